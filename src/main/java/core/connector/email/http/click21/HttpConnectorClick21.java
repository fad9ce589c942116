/*
 * Logs in by posting the form with the domain added to the user, detects a refused login by text
 * in the returned page, and then reads numbered inbox pages by GET with the session cookies.
 * getNextFile lists one page per call and increments pagina while a next link appears; connect
 * resets it to 1.
 */
package core.connector.email.http.click21;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorPages;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.File;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector para o Click21 (http://webmail.click21.com.br/).
 * O login leva o dominio, como na conta POP3; a listagem anda pelo numero da pagina, enquanto houver "Proxima".
 */
public class HttpConnectorClick21 extends HttpConnectorPages {

	private static final String WEBMAIL = "http://webmail.click21.com.br/";

	/** Pagina a listar; volta a primeira a cada conexao. */
	private int pagina = 1;

	public HttpConnectorClick21(ConnectionDetails connectionDetails) {
		super(connectionDetails);
		JGoogleAnalytics.trackAsynchronously("Connector HTTP - CLICK21");
	}

	@Override
	public boolean connect() {
		System.out.println("CONECTANDO...");
		if (user.equals("") || passwd.equals(""))
			throw new IllegalStateException("Cannot connect: user and password not specified.");
		PostMethod method = new PostMethod(WEBMAIL + "login.php");
		method.addRequestHeader("Referer", WEBMAIL);
		// The fixed domain is always appended, so a user that already contains it is posted with
		// the domain twice.
		method.addParameter("usuario", user + "@click21.com.br");
		method.addParameter("senha", passwd);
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
		// Only this exact error text means refused; any other page, even an unexpected one, counts
		// as a successful login.
		if (html.contains("Usuario ou senha invalidos"))
			return false;
		pagina = 1;
		status = STATUS_CONNECTED;
		return true;
	}

	@Override
	public int getNumberOfFiles() {
		try {
			String html = get(WEBMAIL + "caixa.php?pasta=INBOX&pagina=1");
			// 20 is the length of "Total de mensagens: "; the count ends at the next "<", and any
			// failure returns 0.
			int ini = html.indexOf("Total de mensagens: ") + 20;
			return Integer.parseInt(html.substring(ini, html.indexOf("<", ini)));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public boolean getNextFile() throws Exception {
		System.out.println("LISTANDO ...");
		String html = get(WEBMAIL + "caixa.php?pasta=INBOX&pagina=" + pagina);
		String[] rows = html.split("<tr class=\"msg\">");
		for (int i = 1; i < rows.length; i++) {
			// A row without the attachment icon is handed to addFile as null, so no mail is listed
			// for it.
			if (!rows[i].contains("anexo.gif")) {
				addFile(null);
				continue;
			}
			// 11 skips "ler.php?id="; the id ends at the next quote and bracket, and the subject
			// runs from there to "</a>".
			int ini = rows[i].indexOf("ler.php?id=") + 11;
			int fim = rows[i].indexOf("\">", ini);
			String id = rows[i].substring(ini, fim);
			String subject = rows[i].substring(fim + 2, rows[i].indexOf("</a>", fim));
			// The size cell's opening tag is 16 characters, and the text up to "</td>" must parse
			// as a long.
			ini = rows[i].indexOf("<td class=\"tam\">") + 16;
			long size = Long.parseLong(rows[i].substring(ini, rows[i].indexOf("</td>", ini)));
			addFile(new Email(subject, id, size));
		}
		// False on the last page, where no "Proxima" link is shown, and pagina is then left
		// unchanged.
		if (!html.contains(">Proxima</a>"))
			return false;
		pagina++;
		return true;
	}

	@Override
	public void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws Exception {
		// Fetches attachment part 2 of the message, sending the message page as Referer.
		saveAttachment(WEBMAIL + "anexo.php?id=" + item.getFileId() + "&parte=2",
				WEBMAIL + "ler.php?id=" + item.getFileId(), item, toFolder, monitorDownloadThread);
	}

	@Override
	public void disconnect() {
		logout(WEBMAIL + "sair.php");
	}
}
