package core.connector.email.smtp;

import core.util.ConverteNomeArquivo;
import core.util.ThreadBase;

import gui.MainSystray;
import gui.factory.components.AbstractSendEmail;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.Context;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;
import javax.swing.SwingUtilities;

/**
 * Sends each file in a mail of its own to the destination, through the given SMTP server or, by
 * Direct Send, to the destination domain's mail host. The file goes attached, base64, under its
 * name plus ConverteNomeArquivo.SUFIXO_P2M; the subject is its name.
 */
public class SendEmail extends ThreadBase {

	/** Null for Direct Send. */
	private String smtpServer;
	private String username;
	private String password;
	private boolean isSSL;
	private String destination;
	private ArrayList<File> files;
	private AbstractSendEmail gui;

	/** 25, or 465 with SSL. */
	int port;

	public SendEmail(String destination, ArrayList<File> files, AbstractSendEmail gui) {
		this(null, null, null, false, destination, files, gui);
	}

	/**
	 * The server authenticates the user when a user name is given.
	 */
	public SendEmail(String smtpServer, String username, String password, boolean isSSL, String destination, ArrayList<File> files, AbstractSendEmail gui) {
		this.smtpServer = smtpServer;
		this.username = username;
		this.password = password;
		this.isSSL = isSSL;
		this.destination = destination;
		// gui.confirmUpload removes each sent file from the caller's list, so a copy is walked.
		this.files = new ArrayList<File>(files);
		this.gui = gui;
		this.port = isSSL ? 465 : 25;
	}

	/**
	 * Stops between files once keepAlive is cleared. An error is shown and ends the sending; the
	 * files not confirmed stay pending.
	 */
	public void run() {
		Transport transport = null;
		try {
			String host = smtpServer != null ? smtpServer : getMailHost(destination.substring(destination.indexOf('@') + 1));
			Session session = Session.getInstance(new Properties());
			transport = session.getTransport(isSSL ? "smtps" : "smtp");
			// Without a user name no login is tried (javax.mail would log in as the system user).
			boolean login = username != null && username.length() > 0;
			transport.connect(host, port, login ? username : null, login ? password : null);
			for (final File file : files) {
				if (!keepAlive) {
					break;
				}
				MimeMessage message = new MimeMessage(session);
				message.setFrom(new InternetAddress(username != null && username.contains("@") ? username : destination));
				message.setRecipients(Message.RecipientType.TO, destination);
				message.setSubject(file.getName());
				MimeBodyPart anexo = new MimeBodyPart();
				anexo.attachFile(file, "application/octet-stream", "base64");
				// Written whole on one line, as IOutils.salvarArquivoConvertendo reads it back:
				// setFileName would split and fold a long name.
				anexo.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + ConverteNomeArquivo.SUFIXO_P2M + "\"");
				message.setContent(new MimeMultipart(anexo));
				message.saveChanges();
				transport.sendMessage(message, message.getAllRecipients());
				// confirmUpload changes the tab's tables.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						gui.confirmUpload(file);
					}
				});
			}
		} catch (Exception e) {
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
		} finally {
			try {
				if (transport != null) {
					transport.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The domain's MX host of lowest preference, or the domain itself when it has no MX record or
	 * the lookup fails. Asks DNS through JNDI, so a java.naming.provider.url system property
	 * (dns://host:port) chooses the name server.
	 */
	static String getMailHost(String domain) {
		try {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
			Attribute mx = new InitialDirContext(env).getAttributes(domain, new String[] { "MX" }).get("MX");
			String host = domain;
			int preference = Integer.MAX_VALUE;
			// Each value reads "<preference> <host>.".
			for (int i = 0; mx != null && i < mx.size(); i++) {
				String[] record = mx.get(i).toString().split(" ");
				if (Integer.parseInt(record[0]) < preference) {
					preference = Integer.parseInt(record[0]);
					host = record[1].endsWith(".") ? record[1].substring(0, record[1].length() - 1) : record[1];
				}
			}
			return host;
		} catch (Exception e) {
			e.printStackTrace();
			return domain;
		}
	}
}
