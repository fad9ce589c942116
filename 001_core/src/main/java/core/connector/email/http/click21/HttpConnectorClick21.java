package core.connector.email.http.click21;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBase;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector para o Click21 (http://webmail.click21.com.br/).
 * O login leva o dominio, como na conta POP3; a listagem anda pelo numero da pagina, enquanto houver "Proxima".
 */
public class HttpConnectorClick21 extends HttpConnectorBase {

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
		if (html.contains("Usuario ou senha invalidos"))
			return false;
		pagina = 1;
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
			String html = get(WEBMAIL + "caixa.php?pasta=INBOX&pagina=1");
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
			if (!rows[i].contains("anexo.gif")) {
				addFile(null);
				continue;
			}
			int ini = rows[i].indexOf("ler.php?id=") + 11;
			int fim = rows[i].indexOf("\">", ini);
			String id = rows[i].substring(ini, fim);
			String subject = rows[i].substring(fim + 2, rows[i].indexOf("</a>", fim));
			ini = rows[i].indexOf("<td class=\"tam\">") + 16;
			long size = Long.parseLong(rows[i].substring(ini, rows[i].indexOf("</td>", ini)));
			addFile(new Email(subject, id, size));
		}
		if (!html.contains(">Proxima</a>"))
			return false;
		pagina++;
		return true;
	}

	@Override
	public void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws Exception {
		System.out.println("RECEBENDO ARQUIVO...");
		GetMethod method = new GetMethod(WEBMAIL + "anexo.php?id=" + item.getFileId() + "&parte=2");
		method.addRequestHeader("Referer", WEBMAIL + "ler.php?id=" + item.getFileId());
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
			get(WEBMAIL + "sair.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
		status = STATUS_NOT_INIT;
	}
}
