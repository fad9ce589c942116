/*
 * Logs in by posting the login form, keeps the session cookies from that response, and then reads
 * the inbox's numbered pages by GET through HttpConnectorPages. getNumberOfFiles reads the total
 * from page 1, while getNextFile lists one page per call and moves pagina on while a next link is
 * shown. getFile and disconnect rely on the cookies that connect stored.
 */
package core.connector.email.http.aol;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorPages;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.File;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector para o AOL Mail na versao Lite (http://webmail.aol.com/Lite/).
 * A listagem anda pelas paginas pelo numero da pagina, enquanto houver "Next".
 */
public class HttpConnectorAOL extends HttpConnectorPages {

	private static final String LITE = "http://webmail.aol.com/Lite/";

	/** Pagina a listar; volta a primeira a cada conexao. */
	private int pagina = 1;

	public HttpConnectorAOL(ConnectionDetails connectionDetails) {
		super(connectionDetails);
		JGoogleAnalytics.trackAsynchronously("Connector HTTP - AOL");
	}

	@Override
	public boolean connect() {
		System.out.println("CONECTANDO...");
		if (user.equals("") || passwd.equals(""))
			throw new IllegalStateException("Cannot connect: user and password not specified.");
		PostMethod method = new PostMethod("http://my.screenname.aol.com/_cqr/login/login.psp");
		method.addRequestHeader("Referer", "http://webmail.aol.com/");
		method.addParameter("sitedomain", "sns.webmail.aol.com");
		method.addParameter("loginId", user);
		method.addParameter("password", passwd);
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
		// Only this error text in the returned page means a refused login; any other body counts
		// as success. Resetting pagina makes a new listing start again at page 1.
		if (html.contains("Invalid Screen Name or Password"))
			return false;
		pagina = 1;
		status = STATUS_CONNECTED;
		return true;
	}

	@Override
	public int getNumberOfFiles() {
		try {
			String html = get(LITE + "MsgList.aspx?folder=Inbox&page=1");
			// For "Inbox (42)" the offset 7 skips the label and the text up to ")" parses as 42;
			// any failure here makes the method return 0.
			int ini = html.indexOf("Inbox (") + 7;
			return Integer.parseInt(html.substring(ini, html.indexOf(")", ini)));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public boolean getNextFile() throws Exception {
		System.out.println("LISTANDO ...");
		String html = get(LITE + "MsgList.aspx?folder=Inbox&page=" + pagina);
		String[] rows = html.split("<tr class=\"msg\">");
		// Element 0 is the text before the first message row, so rows start at 1; a row without
		// the attachment icon is still handed to addFile, as null.
		for (int i = 1; i < rows.length; i++) {
			if (!rows[i].contains("attach.gif")) {
				addFile(null);
				continue;
			}
			// The id lies between "&amp;uid=" (9 characters) and the next quote and bracket; the
			// subject runs from there to "</a>", and the size is the text inside the size cell,
			// whose opening tag is 17 characters.
			int ini = rows[i].indexOf("&amp;uid=") + 9;
			int fim = rows[i].indexOf("\">", ini);
			String id = rows[i].substring(ini, fim);
			String subject = rows[i].substring(fim + 2, rows[i].indexOf("</a>", fim));
			ini = rows[i].indexOf("<td class=\"size\">") + 17;
			long size = Long.parseLong(rows[i].substring(ini, rows[i].indexOf("</td>", ini)));
			addFile(new Email(subject, id, size));
		}
		// On the last page this returns false and pagina stays put; otherwise the next call reads
		// the following page.
		if (!html.contains(">Next &gt;</a>"))
			return false;
		pagina++;
		return true;
	}

	@Override
	public void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws Exception {
		// The same message id builds both the address of attachment part 2 and the read page sent
		// as Referer.
		saveAttachment(LITE + "Attachment.aspx?folder=Inbox&uid=" + item.getFileId() + "&part=2",
				LITE + "MsgRead.aspx?folder=Inbox&uid=" + item.getFileId(), item, toFolder, monitorDownloadThread);
	}

	@Override
	public void disconnect() {
		logout(LITE + "Logout.aspx");
	}
}
