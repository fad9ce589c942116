/*
 * Stand-in for the webmail sites of the HTTP connectors (core.connector.email.http.*), which are gone:
 * one small HTTP proxy of our own (JDK classes only). The program reaches it through its Options proxy
 * host/port; it answers each provider's hosts with pages generated from a mailbox folder, in the markup
 * that provider's connector parses (../shared/webmail-standin.md maps them). Nothing is fetched from
 * anywhere else: a host no handler names gets 404.
 *
 * Start: java -cp target/openp2m.jar webmail.WebmailProxy <mailbox> <port> [<keystore>]
 * - <mailbox>/<login>/password holds the password; <mailbox>/<login>/inbox/<file> is one mail with that
 *   file attached (its name is the subject). Files at the top of <mailbox> are not accounts.
 * - http requests come in absolute form (GET http://host/path); https comes as CONNECT host:443, which
 *   is answered 200 and then TLS is terminated here with a key made at start by keytool into <keystore>
 *   (default <mailbox>/webmail.p12, key password "changeit"), for the names of all handlers' hosts. The
 *   program trusts it when started with -Djavax.net.ssl.trustStore=<keystore>.
 * - Connections are kept alive; every answer carries Content-Length.
 *
 * Framework for the handlers (one class per provider):
 * - A Handler names its hosts (hosts()) and answers one request (handle(Exchange x)). Register it with
 *   ONE line in HANDLERS below. Handlers keep no state of their own (the Mailbox keeps the sessions).
 * - Request: x.method, x.host, x.path (no query), x.query, x.https, x.body; x.header(name) (repeated
 *   headers joined; "Accept:: ..." arrives as header "accept"); x.param(name) (query and urlencoded form
 *   body, decoded as ISO-8859-1); x.cookie(name) (all Cookie headers merged, "$Version"-like parts
 *   dropped); x.user(cookieName) = the login of the session in that cookie, or null.
 * - Answer (default 404): x.page(html) 200 text/html, gzipped only when the request accepts gzip;
 *   x.gzipPage(html) always gzipped; x.file(path, contentType) raw bytes, never gzipped;
 *   x.redirect(location) 302; x.status(code, reason); x.header(name, value) adds e.g. Set-Cookie or
 *   Content-Disposition. An exception from handle() answers 500.
 * - Mailbox x.box: login(user, password) -> new session id (alphanumeric) or null when wrong ("a@b"
 *   counts as login "a"); inbox(login) -> mails sorted by name; Mailbox.page(list, n) -> page n (from
 *   0) of Mailbox.PAGE mails; Mailbox.id(mail) / mail(login, id) -> a URI-safe numeric id and back;
 *   forward(mail, destination) copies the mail into the destination's inbox.
 * - Sessions: at login send x.header("Set-Cookie", "NAME=" + session + "; path=/") with a name free of
 *   domain/expires/path/gmt/version/httponly, and never rotate or end it.
 */
package webmail;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WebmailProxy {

	/** The providers, one line each. */
	static final Handler[] HANDLERS = {
			new PopHandler(),
			new OiHandler(),
			new FmailHandler(),
			new BolHandler(),
			new LycosHandler(),
			new WallaHandler(),
			new GmailHandler(),
			new AolHandler(),
			new CentrumHandler(),
			new Click21Handler(),
	};

	public static final String PASSWORD = "changeit";

	private final Map<String, Handler> hosts = new HashMap<String, Handler>();
	private final Mailbox box;
	private final ServerSocket server;
	private final SSLSocketFactory tls;

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java -cp openp2m.jar webmail.WebmailProxy <mailbox> <port> [<keystore>]");
			System.exit(2);
		}
		Path root = Path.of(args[0]);
		Path keystore = args.length > 2 ? Path.of(args[2]) : root.resolve("webmail.p12");
		WebmailProxy p = new WebmailProxy(root, Integer.parseInt(args[1]), keystore);
		System.out.println("webmail stand-in on 127.0.0.1:" + p.getPort() + ", mailbox " + root.toAbsolutePath()
				+ ", trust store " + keystore.toAbsolutePath());
	}

	/** Makes the key, listens on 127.0.0.1:port (0: any free port) and serves until close(). */
	public WebmailProxy(Path mailbox, int port, Path keystore) throws Exception {
		box = new Mailbox(mailbox);
		for (Handler h : HANDLERS)
			for (String host : h.hosts())
				hosts.put(host, h);
		tls = tls(keystore, "dns:" + String.join(",dns:", hosts.keySet()));
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(this::accept, "webmail-proxy").start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	/** A new key for all the hosts; certificates stored unencrypted, so a trust store needs no password. */
	private static SSLSocketFactory tls(Path keystore, String names) throws Exception {
		Files.deleteIfExists(keystore);
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE", "-genkeypair", "-alias", "webmail", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=webmail stand-in", "-ext", "SAN=" + names, "-storetype", "PKCS12", "-keystore", keystore.toString(),
				"-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context.getSocketFactory();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "webmail-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** One connection: requests until it closes; a CONNECT turns it into a TLS tunnel to that host. */
	private void serve(Socket socket) {
		Socket s = socket;
		String tunnel = null;
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = readLine(in)) != null) {
				if (line.isEmpty())
					continue;
				String[] request = line.split(" ");
				Map<String, List<String>> headers = new HashMap<String, List<String>>();
				String h;
				while ((h = readLine(in)) != null && !h.isEmpty()) {
					int colon = h.indexOf(':');
					if (colon > 0)
						headers.computeIfAbsent(h.substring(0, colon).trim().toLowerCase(), k -> new ArrayList<String>())
								.add(h.substring(colon + 1).trim());
				}
				if (request[0].equals("CONNECT")) {
					tunnel = request[1].substring(0, request[1].lastIndexOf(':')).toLowerCase();
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					SSLSocket ssl = (SSLSocket) tls.createSocket(s, tunnel, s.getPort(), true);
					ssl.setUseClientMode(false);
					s = ssl;
					in = new BufferedInputStream(s.getInputStream());
					out = s.getOutputStream();
					continue;
				}
				String target = request[1], host = tunnel;
				if (target.startsWith("http://")) {
					int slash = target.indexOf('/', 7);
					host = slash < 0 ? target.substring(7) : target.substring(7, slash);
					target = slash < 0 ? "/" : target.substring(slash);
				} else if (host == null && headers.containsKey("host"))
					host = headers.get("host").get(0);
				host = String.valueOf(host).toLowerCase().replaceAll(":\\d+$", "");
				List<String> length = headers.getOrDefault("content-length", List.of("0"));
				byte[] body = in.readNBytes(Integer.parseInt(length.get(0)));
				Exchange x = new Exchange(box, request[0], host, target, tunnel != null, headers, body);
				Handler handler = hosts.get(host);
				try {
					if (handler != null)
						handler.handle(x);
				} catch (Exception e) {
					e.printStackTrace();
					x.status(500, "Internal Server Error");
				}
				System.out.println(request[0] + " " + (x.https ? "https://" : "http://") + host + target + " -> " + x.status);
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				answer.write(("HTTP/1.1 " + x.status + " " + x.reason + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				for (String[] header : x.out)
					answer.write((header[0] + ": " + header[1] + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				answer.write(("Content-Length: " + x.content.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				if (!request[0].equals("HEAD"))
					answer.write(x.content);
				answer.writeTo(out);
				out.flush();
				if (x.header("connection").equalsIgnoreCase("close") || x.header("proxy-connection").equalsIgnoreCase("close")
						|| line.endsWith("HTTP/1.0"))
					break;
			}
		} catch (IOException e) {
			// connection gone
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0)
				return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
			if (c != '\r')
				b.write(c);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}
}
