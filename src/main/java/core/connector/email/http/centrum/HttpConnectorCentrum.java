/*
 * Logs in by posting the login form, judges the result by the redirect target, and then lists
 * inbox pages by GET with the session cookies. Paging follows the href of the next link rather
 * than a page number, so pagina holds a whole address, which connect resets to the inbox.
 */
package core.connector.email.http.centrum;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorPages;
import core.connector.email.http.util.URIUtil;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.File;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector para o Centrum (http://mail.centrum.cz/).
 * O login recusado redireciona para a pagina inicial com "err="; a listagem anda pelo link "next".
 */
public class HttpConnectorCentrum extends HttpConnectorPages {

	private static final String INBOX = "http://mail.centrum.cz/index.php?folder=INBOX";

	/** Pagina a listar; volta a primeira a cada conexao. */
	private String pagina = INBOX;

	public HttpConnectorCentrum(ConnectionDetails connectionDetails) {
		super(connectionDetails);
		JGoogleAnalytics.trackAsynchronously("Connector HTTP - CENTRUM");
	}

	@Override
	public boolean connect() {
		System.out.println("CONECTANDO...");
		if (user.equals("") || passwd.equals(""))
			throw new IllegalStateException("Cannot connect: user and password not specified.");
		PostMethod method = new PostMethod("http://mail.centrum.cz/auth.php");
		method.addRequestHeader("Referer", "http://mail.centrum.cz/");
		method.addParameter("ego_user", user);
		method.addParameter("ego_secret", passwd);
		method.addParameter("ego_domain", "centrum.cz");
		Header location;
		try {
			client.executeMethod(method);
			buildCookie(method);
			location = method.getResponseHeader("Location");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			method.releaseConnection();
		}
		// A response with no Location header, or one whose value carries "err=", counts as
		// refused, and the status is left unchanged.
		if (location == null || location.getValue().contains("err="))
			return false;
		pagina = INBOX;
		status = STATUS_CONNECTED;
		return true;
	}

	@Override
	public int getNumberOfFiles() {
		try {
			String html = get(INBOX);
			// 17 is the length of the total span's opening tag; the text up to "</span>" must be a
			// plain integer, or the method returns 0.
			int ini = html.indexOf("<span id=\"total\">") + 17;
			return Integer.parseInt(html.substring(ini, html.indexOf("</span>", ini)));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public boolean getNextFile() throws Exception {
		System.out.println("LISTANDO ...");
		String html = get(pagina);
		String[] rows = html.split("<tr class=\"mail\">");
		for (int i = 1; i < rows.length; i++) {
			// A row whose attachment icon carries this alt text becomes an Email; every other row
			// goes to addFile as null.
			if (!rows[i].contains("alt=\"priloha\"")) {
				addFile(null);
				continue;
			}
			// 12 skips "read.php?id="; the id ends at the next quote and bracket, and the subject
			// runs from there to "</a>".
			int ini = rows[i].indexOf("read.php?id=") + 12;
			int fim = rows[i].indexOf("\">", ini);
			String id = rows[i].substring(ini, fim);
			String subject = rows[i].substring(fim + 2, rows[i].indexOf("</a>", fim));
			ini = rows[i].indexOf("<td class=\"size\">") + 17;
			long size = Long.parseLong(rows[i].substring(ini, rows[i].indexOf("</td>", ini)));
			addFile(new Email(subject, id, size));
		}
		// With no next link this is the last page, so pagina keeps its value and false ends the
		// listing.
		int next = html.indexOf("<a class=\"next\" href=\"");
		if (next == -1)
			return false;
		// 22 is the length of the anchor prefix searched for, so next now points at the first
		// character of the href.
		next += 22;
		// The relative href is joined to the site root and passed through
		// URIUtil.converteLinkParaGet, and the next call fetches the result.
		pagina = URIUtil.converteLinkParaGet("http://mail.centrum.cz/" + html.substring(next, html.indexOf("\"", next)));
		return true;
	}

	@Override
	public void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws Exception {
		// Downloads part 1 of the message, sending its read page as Referer.
		saveAttachment("http://mail.centrum.cz/download.php?id=" + item.getFileId() + "&part=1",
				"http://mail.centrum.cz/read.php?id=" + item.getFileId(), item, toFolder, monitorDownloadThread);
	}

	@Override
	public void disconnect() {
		logout("http://mail.centrum.cz/logout.php");
	}
}
