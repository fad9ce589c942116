/*
 * Checks HttpDownloader against a JDK HttpServer on a free port that serves a 100003-byte random
 * body at /file.bin. Each test picks a handler: one that honours Range and counts ranged requests,
 * one that ignores ranges, one that answers 404, and one that requires a cookie. download() starts
 * the downloader with 4 parts, joins its DownloadPart threads and returns the saved file, which is
 * compared byte for byte with the body.
 */
package core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.junit.Test;

/**
 * A ranged download of a URL in parts, against a local server that honours Range, and whole
 * downloads from servers that do not.
 */
public class HttpDownloaderTest {

	/**
	 * 100003 is not a multiple of 4, so four parts cannot all be the same size.
	 */
	private static final byte[] BODY = new byte[100003];

	static {
		new Random(3).nextBytes(BODY);
	}

	@Test
	public void partsAssembleTheWholeFile() throws Exception {
		final AtomicInteger ranged = new AtomicInteger();
		HttpServer server = start(ranges(ranged));
		try {
			byte[] file = download(server, HttpDownloader.getNewClient());
			// Exactly 4 requests carried Range, one per part; requests without Range are not
			// counted.
			assertEquals(4, ranged.get());
			assertArrayEquals(BODY, file);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sizeProbeGivesBackItsConnection() throws Exception {
		HttpServer server = start(ranges(new AtomicInteger()));
		try {
			HttpClient client = HttpDownloader.getNewClient();
			// With one connection per host, each part request has to wait for the size probe's
			// connection to be given back, and a complete download shows that it was.
			client.getHttpConnectionManager().getParams().setDefaultMaxConnectionsPerHost(1);
			assertArrayEquals(BODY, download(server, client));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void serverWithoutRangesGivesOneWholeDownload() throws Exception {
		HttpServer server = start(exchange -> {
			// Never honours Range: every request gets 200 and the whole body.
			exchange.getResponseHeaders().set("Accept-Ranges", "none");
			sendWhole(exchange, 200, BODY);
		});
		try {
			assertArrayEquals(BODY, download(server, HttpDownloader.getNewClient()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void errorPageIsNotSavedAsTheFile() throws Exception {
		HttpServer server = start(exchange -> sendWhole(exchange, 404, "Not found".getBytes()));
		try {
			// readAllBytes needs the file to exist, so the downloader leaves an empty file and
			// writes none of the error page into it.
			assertEquals(0, download(server, HttpDownloader.getNewClient()).length);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void wholeDownloadUsesTheCallersClient() throws Exception {
		HttpServer server = start(exchange -> {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			boolean known = cookie != null && cookie.contains("session=1");
			sendWhole(exchange, known ? 200 : 403, known ? BODY : "Forbidden".getBytes());
		});
		try {
			HttpClient client = HttpDownloader.getNewClient();
			client.getState().addCookie(new Cookie("127.0.0.1", "session", "1", "/", null, false));
			assertArrayEquals(BODY, download(server, client));
		} finally {
			server.stop(0);
		}
	}

	private static HttpServer start(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The default executor runs handlers on one thread, so a pool lets the parts' requests be
		// served at the same time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/file.bin", handler);
		server.start();
		return server;
	}

	/** Serves BODY, honouring Range and counting the ranged requests. */
	private static HttpHandler ranges(final AtomicInteger ranged) {
		return exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int start = 0, end = BODY.length - 1;
			if (range != null) {
				// A header such as "bytes=0-24999" gives start 0 and end 24999, answered with 206,
				// Content-Range "bytes 0-24999/100003" and 25000 bytes; an end past the last byte
				// is clamped to 100002.
				String[] bounds = range.substring("bytes=".length()).split("-");
				start = Integer.parseInt(bounds[0]);
				end = Math.min(end, Integer.parseInt(bounds[1]));
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + BODY.length);
				ranged.incrementAndGet();
			}
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			// The declared length is exactly the number of bytes written below.
			exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(BODY, start, end - start + 1);
			} catch (IOException e) {
				// the size probe does not read the body
			}
		};
	}

	private static void sendWhole(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		} catch (IOException e) {
			// the size probe does not read the body
		}
	}

	/** Downloads the server's file in 4 parts where it can and waits for the parts. */
	private static byte[] download(HttpServer server, HttpClient client) throws Exception {
		File file = new File("target/http-download.bin");
		file.delete();
		// The constructor starts the download, and the loop below then waits for its parts.
		new HttpDownloader("http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin", file, 4, client);
		// Only threads still alive are listed, so a part that has already finished needs no join;
		// each join waits up to 10 seconds.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof DownloadPart) {
				t.join(10000);
			}
		}
		return Files.readAllBytes(file.toPath());
	}
}
