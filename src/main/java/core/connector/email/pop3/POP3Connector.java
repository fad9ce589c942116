package core.connector.email.pop3;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.MimeMessage;

import org.apache.commons.net.io.Util;
import org.apache.commons.net.pop3.POP3Client;
import org.apache.commons.net.pop3.POP3SClient;

/**
 * A POP3 account. Listing examines one message per getNextFile call and lists the mails that
 * carry an attachment (multipart/mixed), with the message number as id; download saves the
 * attachment through IOutils.salvarArquivoConvertendo.
 */
public class POP3Connector extends Connector {

	/** POP3SClient with implicit SSL when the server entry says SSL. */
	private POP3Client pop3;

	/** From the mailbox status; stays 0 until getNumberOfFiles() runs. */
	private int numberOfMessages;

	public POP3Connector(ConnectionDetailsPOP connectionDetails) {
		this.connectionDetails = connectionDetails;
		pop3 = connectionDetails.getServer().isSsl() ? new POP3SClient(true) : new POP3Client();
		JGoogleAnalytics.trackAsynchronously("Connector POP3");
	}

	/**
	 * The login takes the server entry's suffix when it has one. A refused login closes the
	 * connection, so isConnected() is false afterwards.
	 */
	public boolean connect() {
		System.out.println("CONECTANDO...");
		ConnectionDetailsPOP d = (ConnectionDetailsPOP) connectionDetails;
		ServidorEmailPOP server = d.getServer();
		String login = server.getLoginSuffix() == null ? d.getLogin() : d.getLogin() + server.getLoginSuffix();
		try {
			pop3.connect(server.getHost(), server.getPort());
			if (pop3.login(login, d.getPassword())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		disconnect();
		return false;
	}

	public void disconnect() {
		System.out.println("DESCONECTANDO");
		try {
			pop3.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		return pop3.isConnected();
	}

	public ConnectionDetails getConnectionDetails() {
		return connectionDetails;
	}

	/**
	 * Counts every message, with or without attachment; 0 when the status cannot be read.
	 */
	public int getNumberOfFiles() {
		try {
			numberOfMessages = pop3.status().number;
		} catch (Exception e) {
			e.printStackTrace();
			numberOfMessages = 0;
		}
		return numberOfMessages;
	}

	/**
	 * Message numbers count from 1, so the next one is currentMessageNumber + 1, which addFile
	 * advances. Only the headers are fetched (TOP n 0).
	 */
	public boolean getNextFile() throws Exception {
		if (currentMessageNumber >= numberOfMessages) {
			return false;
		}
		int n = currentMessageNumber + 1;
		long size = pop3.listMessage(n).size;
		StringWriter top = new StringWriter();
		Util.copyReader(pop3.retrieveMessageTop(n, 0), top);
		MimeMessage headers = new MimeMessage(null, new ByteArrayInputStream(top.toString().getBytes(StandardCharsets.ISO_8859_1)));
		if (headers.isMimeType("multipart/mixed")) {
			addFile(new Email(headers.getSubject() == null ? "" : headers.getSubject(), String.valueOf(n), size));
		} else {
			addFile(null);
		}
		return currentMessageNumber < numberOfMessages;
	}

	public void getFile(DownloadableItem item, File toFolder, AbstractDownload download) throws Exception {
		System.out.println("BAIXANDO ARQUIVO...");
		BufferedReader reader = new BufferedReader(pop3.retrieveMessage(Integer.parseInt(item.getFileId())));
		try {
			IOutils.salvarArquivoConvertendo(reader, toFolder, download);
		} finally {
			// Reads the rest of the message, so the session is ready for the next command.
			reader.close();
		}
	}

	public boolean canSort() {
		return true;
	}

	/** One POP3 session answers one retrieval at a time. */
	public boolean canDownloadSimultaneously() {
		return false;
	}
}
