package core.connector.email.http;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.util.IOutils;

import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Base dos conectores cujos sites respondem paginas simples por GET: busca uma pagina com os
 * cookies da sessao, salva um anexo e faz o logout.
 */
public abstract class HttpConnectorPages extends HttpConnectorBase {

	public HttpConnectorPages(ConnectionDetails connectionDetails) {
		super(connectionDetails);
	}

	protected String get(String url) throws IOException {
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

	/** Salva o anexo do endereco com o nome listado; outra resposta que nao 200 e um erro. */
	protected void saveAttachment(String url, String referer, DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws IOException {
		System.out.println("RECEBENDO ARQUIVO...");
		GetMethod method = new GetMethod(url);
		method.addRequestHeader("Referer", referer);
		setCookies(method);
		try {
			int statusCode = client.executeMethod(method);
			if (statusCode != HttpStatus.SC_OK)
				throw new IOException("HTTP " + statusCode);
			IOutils.saveToFile(item.getFileName(), new BufferedInputStream(method.getResponseBodyAsStream()), toFolder, monitorDownloadThread);
		} finally {
			method.releaseConnection();
		}
	}

	protected void logout(String url) {
		System.out.println("DESCONECTANDO...");
		try {
			get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		status = STATUS_NOT_INIT;
	}
}
