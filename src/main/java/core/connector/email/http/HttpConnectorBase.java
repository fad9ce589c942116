/*
 * Base class for connectors that talk to webmail over HTTP. It builds one Commons HttpClient with
 * a pooled multithreaded connection manager, a socket timeout and an optional proxy taken from
 * Configuration, and it tracks the connection status. It also keeps its own cookie map.
 * buildCookie parses Set-Cookie headers into that map, and cookiesToString turns the map into a
 * header value. setCookies sends that value as a Cookie header and turns off HttpClient's own
 * cookie handling for that request, so the map decides which cookies go out.
 */
package core.connector.email.http;

import core.config.Configuration;
import core.connector.ConnectionDetails;
import core.connector.Connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Implementacao de um modelo de HttpConnector para ser utilizada na
 * implementacao dos HttpConnectors
 */
public abstract class HttpConnectorBase extends Connector {

	protected static final String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.1; pt-BR; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6";
	/**
	 * The states are ordered, and isConnected treats any value of STATUS_CONNECTED or higher as
	 * connected.
	 */
	protected static final int STATUS_NOT_INIT = 0, STATUS_INITED = 1,
			STATUS_CONNECTED = 2;
	protected String user;
	protected String passwd;

	protected HttpClient client;
	protected int status = STATUS_NOT_INIT;

	// define o user agent padrao do httpclient
	static {
		// The static block sets this once, when the class loads and before any client is created.
		System.getProperties().setProperty("httpclient.useragent", USER_AGENT);
	}

	public HttpConnectorBase(ConnectionDetails connectionDetails) {
		this.connectionDetails = connectionDetails;

		// obtenho o login e a senha
		this.user = connectionDetails.getLogin();
		this.passwd = connectionDetails.getPassword();

		MultiThreadedHttpConnectionManager mm = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams params = mm.getParams();
		// The pool allows 10 connections per host and 30 in total, which lets several requests run
		// at once, as canDownloadSimultaneously reports.
		params.setDefaultMaxConnectionsPerHost(10);
		params.setMaxTotalConnections(30);
		mm.setParams(params);

		client = new HttpClient(mm);
		Configuration config = Configuration.getInstance();

		// utilizo o mesmo valor do timeout para a leitura dos bytes do socket.
		HttpClientParams httpParams = client.getParams();
		// politica de cookie compativel
		httpParams.setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// The configured timeout is in seconds, so 30 becomes 30000 ms.
		httpParams.setSoTimeout(config.getTimeoutTime() * 1000);
		client.setParams(httpParams);

		// Caso seja utilizado um servidor proxy entao eh necessario setar os
		// valores de servidor proxy e de porta caso a senha seja necessaria
		// entao ira ser configurada/
		if (config.getProxyHost() != null
				&& config.getProxyHost().trim().length() != 0) {
			// eh utilizado um valor de proxy
			client.getHostConfiguration().setProxy(config.getProxyHost(),
					config.getProxyPort());

			// verifica se eh necessaria a utiliza de senha
			if (config.getProxyUsername() != null
					&& config.getProxyUsername().trim().length() != 0) {
				// With preemptive authentication the proxy credentials go out with the first
				// request instead of after the proxy asks for them.
				client.getParams().setAuthenticationPreemptive(true);
				UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
						config.getProxyUsername(), config.getProxyPassword());
				client.getState()
						.setProxyCredentials(
								new AuthScope(config.getProxyHost(), config
										.getProxyPort()), creds);
			}
		}
	}

	/**
	 * Retorna se o mesmo estah conectado ou nao
	 * 
	 * @return se estah conectado ou nao.
	 */
	public final boolean isConnected() {
		if (status >= STATUS_CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	public HttpClient getHttpClient() {
		return client;
	}

	public ConnectionDetails getConnectionDetails() {
		return connectionDetails;
	}


	public boolean canSort() {
		return true;
	}
	
	public boolean canDownloadSimultaneously() {
		return true;
	}	

	public static final String getResponseBodyAsString(HttpMethod method)
			throws IOException {
		String contentEncoding = null;
		Header contentEncodingHeader = method
				.getResponseHeader("Content-Encoding");
		contentEncoding = contentEncodingHeader == null ? null
				: contentEncodingHeader.getValue();
		// contains also matches values such as "x-gzip", which are sent to the gzip reader as
		// well.
		if (contentEncoding != null && contentEncoding.contains("gzip")) {
			return getGZIPResponseBodyAsString(method);
		} else {
			StringBuilder content = new StringBuilder();
			// No charset is given, so the platform default decoding is used. Lines are rejoined
			// with "\n", so CRLF becomes LF and every line, the last included, ends with a
			// newline. An empty body gives "".
			BufferedReader bufRead = new BufferedReader(new InputStreamReader(
					method.getResponseBodyAsStream()));
			String readLine = null;

			while ((readLine = bufRead.readLine()) != null) {
				content.append(readLine).append("\n");
			}
			return content.toString();
		}
	}

	private static final String getGZIPResponseBodyAsString(HttpMethod method)
			throws IOException {
		StringBuilder content = new StringBuilder();
		GZIPInputStream gstream = new GZIPInputStream(method
				.getResponseBodyAsStream());
		BufferedReader bufRead = new BufferedReader(new InputStreamReader(
				gstream));
		String readLine = null;

		while ((readLine = bufRead.readLine()) != null) {
			content.append(readLine).append("\n");
		}
		bufRead.close();
		return content.toString();
	}

	// cookie ==========================================================================

	HashMap<String, String> cookies = new HashMap<String, String>();

	public void setCookies(HttpMethod post, String cookies) {
		// Ignoring cookies stops HttpClient from adding cookies from its own state, so only the
		// header passed in is sent.
		post.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
		post.addRequestHeader("Cookie", cookies);
	}

	public void setCookies(HttpMethod post) {
		setCookies(post, cookiesToString());
	}

	public void clearCookie() {
		// Assigning a new map discards all stored cookies.
		cookies = new HashMap<String, String>();
	}

	public String GetCookie(String name) {
		return cookies.get(name);
	}

	public void addCookie(String name, String value) {
		cookies.put(name, value);
	}

	public String buildCookie(HttpMethod get) {
		return buildCookie(get.getResponseHeader("set-cookie"));
	}

	public String buildCookie(Header header) {
		if (header != null && header.getValue() != null) {
			// Splitting on "," separates several cookies in one header. For example, "a=1; Path=/,
			// b=2; HttpOnly" yields the parts "a=1", "Path=/", "b=2" and "HttpOnly", and only a
			// and b are stored.
			String valores[] = header.getValue().split(",");

			for (int i = 0, size = valores.length; i < size; i++) {
				String cookie[] = valores[i].split(";");
				for (String cook : cookie) {
					// These checks look for the word anywhere in the part, so a cookie whose name
					// or value contains one of these words is skipped as well.
					if (cook.toLowerCase().contains("domain"))
						continue;
					if (cook.toLowerCase().contains("expires"))
						continue;
					if (cook.toLowerCase().contains("path"))
						continue;
					if (cook.toLowerCase().contains("gmt"))
						continue;
					if (cook.toLowerCase().contains("version"))
						continue;
					if (cook.toLowerCase().contains("httponly"))
						continue;

					int sepIdex = cook.indexOf("=");
					// atributos sem valor (ex.: Secure) sao ignorados
					if (sepIdex < 0)
						continue;
					// Splitting at the first "=" keeps values that contain "=" whole. A name that
					// already exists is overwritten with the trimmed new value.
					String name = cook.substring(0, sepIdex);
					String value = cook.substring(sepIdex + 1);
					cookies.put(name.trim(), value.trim());
				}
			}
		}
		// The result covers every stored cookie, not only the ones parsed from this header.
		return cookiesToString();
	}

	public void removeCookie(String cookie) {
		cookies.remove(cookie);
	}

	public String cookiesToString() {

		StringBuilder sb = new StringBuilder();
		for (Iterator<String> iter = cookies.keySet().iterator(); iter
				.hasNext();) {
			String name = iter.next();
			String value = cookies.get(name);
			// HashMap order is unspecified. Entries are joined with "; " and have no trailing
			// separator, and an empty map gives "".
			sb.append(name + "=" + value);
			if (iter.hasNext())
				sb.append("; ");
		}
		return sb.toString();
	}

}
