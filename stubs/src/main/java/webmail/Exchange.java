/*
 * Part of the webmail stand-in (see WebmailProxy): one request read by the proxy and the answer a
 * Handler fills in.
 */
package webmail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class Exchange {

	/** Pages are written in this charset (the one the connectors read them with). */
	public static final Charset CHARSET = Charset.defaultCharset();

	// request
	public final Mailbox box;
	public final String method, host, path, query;
	public final boolean https;
	public final byte[] body;
	final Map<String, String> headers = new HashMap<String, String>();
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, String> cookies = new HashMap<String, String>();

	// answer
	int status = 404;
	String reason = "Not Found";
	final List<String[]> out = new ArrayList<String[]>();
	byte[] content = new byte[0];

	Exchange(Mailbox box, String method, String host, String target, boolean https, Map<String, List<String>> headers,
			byte[] body) {
		this.box = box;
		this.method = method;
		this.host = host;
		this.https = https;
		this.body = body;
		int q = target.indexOf('?');
		this.path = q < 0 ? target : target.substring(0, q);
		this.query = q < 0 ? "" : target.substring(q + 1);
		for (Map.Entry<String, List<String>> h : headers.entrySet())
			this.headers.put(h.getKey(), String.join(", ", h.getValue()));
		for (String c : headers.getOrDefault("cookie", List.of()))
			for (String p : c.split(";")) {
				int eq = p.indexOf('=');
				if (eq > 0 && !p.trim().startsWith("$"))
					cookies.put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
			}
		addParams(query);
		if (header("content-type").contains("x-www-form-urlencoded"))
			addParams(new String(body, StandardCharsets.ISO_8859_1));
	}

	private void addParams(String s) {
		for (String p : s.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(p.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
	}

	/** A request header (name in any case; repeated headers joined by ", "), or "". */
	public String header(String name) {
		return headers.getOrDefault(name.toLowerCase(), "");
	}

	/** A query or form parameter, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** A cookie the request carries (all Cookie headers merged), or null. */
	public String cookie(String name) {
		return cookies.get(name);
	}

	/** The login of the session in cookie `name`, or null. */
	public String user(String name) {
		return box.user(cookie(name));
	}

	/** Adds a response header, e.g. Set-Cookie or Content-Disposition. */
	public void header(String name, String value) {
		out.add(new String[] { name, value });
	}

	/** Answers with a status and no body. */
	public void status(int code, String text) {
		status = code;
		reason = text;
	}

	/** 200 with an HTML (or JSON) page, gzipped when the request accepts gzip. */
	public void page(String text) throws IOException {
		page(text, header("accept-encoding").contains("gzip"));
	}

	/** 200 with a page that is always gzipped. */
	public void gzipPage(String text) throws IOException {
		page(text, true);
	}

	private void page(String text, boolean gzip) throws IOException {
		status(200, "OK");
		header("Content-Type", "text/html; charset=" + CHARSET.name());
		content = text.getBytes(CHARSET);
		if (gzip) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (GZIPOutputStream z = new GZIPOutputStream(b)) {
				z.write(content);
			}
			content = b.toByteArray();
			header("Content-Encoding", "gzip");
		}
	}

	/** 200 with a file's bytes as they are (never gzipped). */
	public void file(Path file, String contentType) throws IOException {
		status(200, "OK");
		header("Content-Type", contentType);
		content = Files.readAllBytes(file);
	}

	/** 302 to a location. */
	public void redirect(String location) {
		status(302, "Found");
		header("Location", location);
	}
}
