/*
 * Posts the login form with a continue address for the basic HTML view, keeps the cookies, and
 * then lists inbox pages by GET. Each getNextFile call lists one page and follows the href of the
 * "Older" link to the next one, so pagina holds a full address, which connect resets to the inbox;
 * getFile fetches one attachment of a conversation.
 */
package core.connector.email.http.gmail;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorPages;
import core.connector.email.http.util.URIUtil;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.File;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector para o Gmail na visao HTML basica (http://mail.google.com/mail/h/).
 * A listagem anda pelas paginas pelo link "Older".
 */
public class HttpConnectorGmail extends HttpConnectorPages {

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

	@Override
	public int getNumberOfFiles() {
		try {
			String html = get(INBOX);
			// On text ending "</b> of <b>120</b>" the offset 11 skips the marker and 120 is
			// parsed; any failure returns 0.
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
			// 8 skips "&amp;th="; the conversation id ends at the next quote and bracket, and the
			// subject runs from there to "</a>".
			int ini = rows[i].indexOf("&amp;th=") + 8;
			int fim = rows[i].indexOf("\">", ini);
			String id = rows[i].substring(ini, fim);
			String subject = rows[i].substring(fim + 2, rows[i].indexOf("</a>", fim));
			// The list page gives no size here, so -1 is passed in its place.
			addFile(new Email(subject, id, -1));
		}
		// The link text is found first; the next step searches backwards from it for the anchor's
		// opening.
		int older = html.indexOf("\">Older &#8250;</a>");
		if (older == -1)
			return false;
		// lastIndexOf finds the nearest "<a href=\"" before the link text, and adding 9 skips that
		// prefix, so the substring is exactly the href.
		pagina = URIUtil.converteLinkParaGet("http://mail.google.com/mail/h/"
				+ html.substring(html.lastIndexOf("<a href=\"", older) + 9, older));
		return true;
	}

	@Override
	public void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws Exception {
		// Requests attachment 0.1 of the conversation with disp=attd, sending the conversation
		// view as Referer.
		saveAttachment("http://mail.google.com/mail/h/?v=att&th=" + item.getFileId() + "&attid=0.1&disp=attd",
				"http://mail.google.com/mail/h/?v=c&th=" + item.getFileId(), item, toFolder, monitorDownloadThread);
	}

	@Override
	public void disconnect() {
		logout("http://mail.google.com/mail/h/?logout");
	}
}
