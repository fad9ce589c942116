package core.connector.email.pop3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import core.connector.DownloadableItem;
import core.util.IOutilsTest;

import gui.factory.components.AbstractListFiles;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.activation.DataHandler;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Listing and download of a POP3 account, against GreenMail. */
public class POP3ConnectorTest {

	private GreenMail greenMail;

	@Before
	public void start() {
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3));
		greenMail.start();
	}

	@After
	public void stop() {
		greenMail.stop();
	}

	public static POP3Connector connector(int port, String suffix, String login, String password) {
		return new POP3Connector(new ConnectionDetailsPOP(new ServidorEmailPOP(22, "FreePOPs", "127.0.0.1", suffix, port, false), login, password));
	}

	/**
	 * Lists the account as the listing thread does, then saves each listed mail into the folder as
	 * a download thread does, and returns the listed names.
	 */
	public static List<String> listAndDownload(POP3Connector connector, File folder) throws Exception {
		List<String> names = new ArrayList<String>();
		List<DownloadableItem> items = new ArrayList<DownloadableItem>();
		connector.setInterfaceListFiles((AbstractListFiles) Proxy.newProxyInstance(POP3ConnectorTest.class.getClassLoader(),
				new Class[] { AbstractListFiles.class }, (p, m, a) -> m.getName().startsWith("add") && items.add((DownloadableItem) a[0]) ? null : null));
		assertTrue(connector.connect());
		connector.getNumberOfFiles();
		while (connector.getNextFile());
		connector.disconnect();
		folder.mkdirs();
		for (DownloadableItem item : items) {
			names.add(item.getFileName());
			if (!connector.isConnected()) {
				assertTrue(connector.connect());
			}
			connector.getFile(item, folder, IOutilsTest.progress());
		}
		connector.disconnect();
		return names;
	}

	private static MimeMessage mail(String subject, String name, byte[] data, String type, String encoding) throws Exception {
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
		mail.setSubject(subject);
		MimeBodyPart text = new MimeBodyPart();
		text.setText("see the file");
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type)));
		file.setFileName(name);
		file.setDisposition(Part.ATTACHMENT);
		file.setHeader("Content-Transfer-Encoding", encoding);
		mail.setContent(new MimeMultipart(text, file));
		mail.saveChanges();
		return mail;
	}

	@Test
	public void listsTheMailsWithAttachmentsAndSavesTheirFilesAsSent() throws Exception {
		GreenMailUser alice = greenMail.setUser("alice@localhost", "alice@localhost", "secret");
		byte[] zip = new byte[70000], jpg = new byte[3000];
		new Random(2).nextBytes(zip);
		new Random(3).nextBytes(jpg);
		byte[] txt = ("Ol\u00e1,\r\n\r\numa linha longa o bastante para passar de setenta e seis caracteres = quebra suave\r\nfim\r\n")
				.getBytes(StandardCharsets.ISO_8859_1);
		alice.deliver(mail("report", "report.zip.p2m", zip, "application/zip", "base64"));
		MimeMessage plain = new MimeMessage(Session.getInstance(new Properties()));
		plain.setSubject("hello");
		plain.setText("no file here");
		alice.deliver(plain);
		alice.deliver(mail("notes", "notes.txt", txt, "text/plain; charset=ISO-8859-1", "quoted-printable"));
		alice.deliver(mail("photo", "photo.jpg", jpg, "image/jpeg", "base64"));

		File folder = new File("target/pop3-test/" + System.nanoTime());
		// The server entry's suffix completes the login.
		assertEquals(Arrays.asList("report", "notes", "photo"), listAndDownload(connector(greenMail.getPop3().getPort(), "@localhost", "alice", "secret"), folder));
		assertArrayEquals(zip, Files.readAllBytes(new File(folder, "report.zip").toPath()));
		assertArrayEquals(txt, Files.readAllBytes(new File(folder, "notes.txt").toPath()));
		assertArrayEquals(jpg, Files.readAllBytes(new File(folder, "photo.jpg").toPath()));
		assertEquals(3, folder.list().length);
	}

	@Test
	public void aWrongPasswordIsRefusedAndAnEmptyMailboxListsNothing() throws Exception {
		greenMail.setUser("bob@localhost", "bob", "secret");
		POP3Connector connector = connector(greenMail.getPop3().getPort(), null, "bob", "wrong");
		assertFalse(connector.connect());
		assertFalse(connector.isConnected());
		connector = connector(greenMail.getPop3().getPort(), null, "bob", "secret");
		assertTrue(connector.connect());
		assertEquals(0, connector.getNumberOfFiles());
		assertFalse(connector.getNextFile());
		assertEquals(0, connector.currentMessageNumber);
		connector.disconnect();
	}
}
