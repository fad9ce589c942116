package core.connector.email.http.gmail;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBase;
import core.connector.email.http.util.URIUtil;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector para o Gmail na visao HTML basica (http://mail.google.com/mail/h/).
 * A listagem anda pelas paginas pelo link "Older".
 */
public class HttpConnectorGmail extends HttpConnectorBase {

	private static final String INBOX = "http://mail.google.com/mail/h/?s=i";

	/** Pagina a listar; volta a primeira a cada conexao. */
	private String pagina = INBOX;

	public HttpConnectorGmail(ConnectionDetails connectionDetails) {
		super(connectionDetails);
		JGoogleAnalytics.trackAsynchronously("Connector HTTP - GMAIL");
	}

	@Override
	public boolean connect() {
		System.out.println("CONECTANDO...");
		if (user.equals("") || passwd.equals(""))
			throw new IllegalStateException("Cannot connect: user and password not specified.");
		PostMethod method = new PostMethod("http://www.google.com/accounts/ServiceLoginAuth");
		method.addRequestHeader("Referer", "http://www.google.com/accounts/ServiceLogin?service=mail");
		method.addParameter("continue", "http://mail.google.com/mail/h/");
		method.addParameter("service", "mail");
		method.addParameter("Email", user);
		method.addParameter("Passwd", passwd);
		String html;
		try {
			client.executeMethod(method);
			buildCookie(method);
			html = getResponseBodyAsString(method);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			method.releaseConnection();
		}
		// o formulario de login volta com a mensagem de erro
		if (html.contains("errormsg_0_Passwd"))
			return false;
		pagina = INBOX;
		status = STATUS_CONNECTED;
		return true;
	}

	private String get(String url) throws IOException {
		GetMethod method = new GetMethod(url);
		method.addRequestHeader("Accept-Encoding", "gzip, deflate");
		setCookies(method);
		try {
			client.executeMethod(method);
			return getResponseBodyAsString(method);
		} finally {
			method.releaseConnection();
		}
	}

	@Override
	public int getNumberOfFiles() {
		try {
			String html = get(INBOX);
			int ini = html.indexOf("</b> of <b>") + 11;
			return Integer.parseInt(html.substring(ini, html.indexOf("</b>", ini)));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public boolean getNextFile() throws Exception {
		System.out.println("LISTANDO ...");
		String html = get(pagina);
		String[] rows = html.split("<tr class=\"msg\">");
		for (int i = 1; i < rows.length; i++) {
			if (!rows[i].contains("paperclip.gif")) {
				addFile(null);
				continue;
			}
			int ini = rows[i].indexOf("&amp;th=") + 8;
			int fim = rows[i].indexOf("\">", ini);
			String id = rows[i].substring(ini, fim);
			String subject = rows[i].substring(fim + 2, rows[i].indexOf("</a>", fim));
			addFile(new Email(subject, id, -1));
		}
		int older = html.indexOf("\">Older &#8250;</a>");
		if (older == -1)
			return false;
		pagina = URIUtil.converteLinkParaGet("http://mail.google.com/mail/h/"
				+ html.substring(html.lastIndexOf("<a href=\"", older) + 9, older));
		return true;
	}

	@Override
	public void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws Exception {
		System.out.println("RECEBENDO ARQUIVO...");
		GetMethod method = new GetMethod("http://mail.google.com/mail/h/?v=att&th=" + item.getFileId() + "&attid=0.1&disp=attd");
		method.addRequestHeader("Referer", "http://mail.google.com/mail/h/?v=c&th=" + item.getFileId());
		setCookies(method);
		try {
			int statusCode = client.executeMethod(method);
			if (statusCode != 200)
				throw new IOException("HTTP " + statusCode);
			IOutils.saveToFile(item.getFileName(), new BufferedInputStream(method.getResponseBodyAsStream()), toFolder, monitorDownloadThread);
		} finally {
			method.releaseConnection();
		}
	}

	@Override
	public void disconnect() {
		System.out.println("DESCONECTANDO...");
		try {
			get("http://mail.google.com/mail/h/?logout");
		} catch (Exception e) {
			e.printStackTrace();
		}
		status = STATUS_NOT_INIT;
	}
}
