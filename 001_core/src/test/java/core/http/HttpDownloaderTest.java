package core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * A ranged download of a URL in parts, against a local server that honours Range.
 */
public class HttpDownloaderTest {

	@Test
	public void partsAssembleTheWholeFile() throws Exception {
		final byte[] body = new byte[100003];
		new Random(3).nextBytes(body);
		final AtomicInteger ranged = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/file.bin", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int start = 0, end = body.length - 1;
			if (range != null) {
				String[] bounds = range.substring("bytes=".length()).split("-");
				start = Integer.parseInt(bounds[0]);
				end = Math.min(end, Integer.parseInt(bounds[1]));
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
				ranged.incrementAndGet();
			}
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body, start, end - start + 1);
			} catch (java.io.IOException e) {
				// the size probe does not read the body
			}
		});
		server.start();
		try {
			File file = new File("target/http-download.bin");
			file.delete();
			new HttpDownloader("http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin", file, 4);
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof DownloadPart) {
					t.join(10000);
				}
			}
			assertEquals(4, ranged.get());
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop(0);
		}
	}
}
