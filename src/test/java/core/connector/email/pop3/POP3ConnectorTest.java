/*
 * Runs the program's POP3 path end to end against an in-process GreenMail server. Mails are
 * delivered to a mailbox, a ListFiles tab built from a ConnectorFactory connector lists them, and
 * the connector downloads the listed items into a folder. listAndDownload drives both steps and is
 * public and static so that SendEmailTest can read its sent mail back the same way. Results are
 * checked through RecordingDisplayer.messages, the private table read by reflection, the saved
 * files and History. All of these are shared state, which each run clears first.
 */
package core.connector.email.pop3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import core.config.Configuration;
import core.connector.ConnectorFactory;
import core.connector.DownloadableItem;
import core.history.History;

import gui.RecordingDisplayer;
import gui.swing.ListFiles;
import gui.swing.MainGUI;

import java.io.File;
import java.lang.reflect.Field;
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

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import resources.Messages;

/**
 * A POP3 account from login to listing in a ListFiles tab, and the download of the listed mails
 * through ThreadDownload, against GreenMail.
 */
public class POP3ConnectorTest {

	/**
	 * A fresh server is started for each test, so mailboxes never carry over from one test to the
	 * next.
	 */
	private GreenMail greenMail;

	/** Messages are recorded instead of shown; the listing tab needs the main window. */
	@BeforeClass
	public static void startProgram() throws Exception {
		RecordingDisplayer.install();
		Configuration.getInstance().setSawHowToHelp(true);
		// MainGUI.mainGUI is static and may already be set by another test class, since
		// SendEmailTest calls this method too, so the window is built only when missing.
		if (MainGUI.mainGUI == null) {
			SwingUtilities.invokeAndWait(() -> MainGUI.mainGUI = new MainGUI());
		}
	}

	@AfterClass
	public static void stopProgram() {
		RecordingDisplayer.uninstall();
	}

	@Before
	public void start() {
		// Port 0 lets the system choose a free port, which the tests read back through
		// getPop3().getPort().
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3));
		greenMail.start();
	}

	@After
	public void stop() {
		greenMail.stop();
	}

	/**
	 * Polls every 50 ms until any message has been recorded, giving up after 200 rounds (about 10
	 * seconds) without failing; the assertions that follow then see whatever was recorded.
	 */
	private static void awaitMessage() throws InterruptedException {
		for (int i = 0; i < 200 && RecordingDisplayer.messages.isEmpty(); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Logs in to the account as the login dialog does, with History cleared, and downloads every
	 * listed mail into the folder. Returns the listed names; the messages shown stay in
	 * RecordingDisplayer.messages.
	 */
	public static List<String> listAndDownload(int port, String suffix, String login, String password, File folder) throws Exception {
		// History is cleared so that later History checks see only this call's downloads, and
		// messages are cleared so that awaitMessage waits for this listing's message instead of
		// returning at once.
		History.getInstance().clear();
		RecordingDisplayer.messages.clear();
		// Building ListFiles from the factory's connector starts the listing, which ends with a
		// recorded message.
		ListFiles listFiles = new ListFiles(ConnectorFactory.getInstance(new ConnectionDetailsPOP(new ServidorEmailPOP(22, "FreePOPs", "127.0.0.1", suffix, port, false), login, password)));
		awaitMessage();
		// The listed rows sit in a private table read by reflection; column 1 holds the
		// DownloadableItem itself, whose file name is the listed name.
		Field field = ListFiles.class.getDeclaredField("jTableAindaNaoProcessados");
		field.setAccessible(true);
		JTable table = (JTable) field.get(listFiles);
		List<String> names = new ArrayList<String>();
		List<DownloadableItem> items = new ArrayList<DownloadableItem>();
		for (int i = 0; i < table.getRowCount(); i++) {
			items.add((DownloadableItem) table.getValueAt(i, 1));
			names.add(items.get(i).getFileName());
		}
		// With nothing listed, no download starts, so the listing's own message (a login error or
		// no files, for example) is left in RecordingDisplayer.messages for the caller to check.
		if (!items.isEmpty()) {
			folder.mkdirs();
			// Cleared again so that the second wait ends on the download's message rather than the
			// listing's.
			RecordingDisplayer.messages.clear();
			listFiles.getConnector().initDownload(items, folder);
			awaitMessage();
		}
		return names;
	}

	/**
	 * Builds a two-part mail: a text part, then an attachment with the given file name, content
	 * type and transfer encoding. saveChanges fills in the headers before the mail is delivered.
	 */
	private static MimeMessage mail(String subject, String name, byte[] data, String type, String encoding) throws Exception {
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
		mail.setSubject(subject);
		MimeBodyPart text = new MimeBodyPart();
		text.setText("see the file");
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type)));
		file.setFileName(name);
		file.setDisposition(Part.ATTACHMENT);
		// Setting this header forces the chosen encoding on the attachment, so each test picks
		// base64 or quoted-printable.
		file.setHeader("Content-Transfer-Encoding", encoding);
		mail.setContent(new MimeMultipart(text, file));
		mail.saveChanges();
		return mail;
	}

	@Test
	public void listsTheMailsWithAttachmentsAndSavesTheirFilesAsSent() throws Exception {
		GreenMailUser alice = greenMail.setUser("alice@localhost", "alice@localhost", "secret");
		// Fixed seeds give the same random bytes on every run, and 70000 bytes span many base64
		// lines.
		byte[] zip = new byte[70000], jpg = new byte[3000];
		new Random(2).nextBytes(zip);
		new Random(3).nextBytes(jpg);
		// The long line passes 76 characters, so quoted-printable must break it with soft line
		// breaks; it also holds a literal "=" and a Latin-1 letter that must be escaped. Decoding
		// has to give back exactly these bytes, CRLFs included.
		byte[] txt = ("Ol\u00e1,\r\n\r\numa linha longa o bastante para passar de setenta e seis caracteres = quebra suave\r\nfim\r\n")
				.getBytes(StandardCharsets.ISO_8859_1);
		alice.deliver(mail("report", "report.zip.p2m", zip, "application/zip", "base64"));
		// A mail without an attachment, which the listing must leave out.
		MimeMessage plain = new MimeMessage(Session.getInstance(new Properties()));
		plain.setSubject("hello");
		plain.setText("no file here");
		alice.deliver(plain);
		alice.deliver(mail("notes", "notes.txt", txt, "text/plain; charset=ISO-8859-1", "quoted-printable"));
		alice.deliver(mail("photo", "photo.jpg", jpg, "image/jpeg", "base64"));

		File folder = new File("target/pop3-test/" + System.nanoTime());
		// The server entry's suffix completes the login.
		assertEquals(Arrays.asList("report", "notes", "photo"), listAndDownload(greenMail.getPop3().getPort(), "@localhost", "alice", "secret", folder));
		// A single message means the download ended once, with success and no error shown.
		assertEquals(Arrays.asList("info:" + Messages.message.getString("download.alert.downloadCompleted")), RecordingDisplayer.messages);
		// The attachment was named report.zip.p2m but is saved as report.zip, with the .p2m ending
		// removed.
		assertArrayEquals(zip, Files.readAllBytes(new File(folder, "report.zip").toPath()));
		assertArrayEquals(txt, Files.readAllBytes(new File(folder, "notes.txt").toPath()));
		assertArrayEquals(jpg, Files.readAllBytes(new File(folder, "photo.jpg").toPath()));
		// Exactly three files, so nothing was saved for the plain mail.
		assertEquals(3, folder.list().length);
		// History holds the listed names, which here are the mail subjects.
		assertTrue(History.getInstance().contains("report") && History.getInstance().contains("notes") && History.getInstance().contains("photo"));
	}

	@Test
	public void aWrongPasswordEndsInLoginInvalidAndAnEmptyMailboxInNoFiles() throws Exception {
		// The login bob differs from the address; with a null suffix the login is used as given.
		greenMail.setUser("bob@localhost", "bob", "secret");
		File folder = new File("target/pop3-test/none");
		// With the wrong password nothing is listed, so only the listing's error stays recorded.
		listAndDownload(greenMail.getPop3().getPort(), null, "bob", "wrong", folder);
		assertEquals(Arrays.asList("error:" + Messages.exception.getString("coreSocket.loginInvalid")), RecordingDisplayer.messages);
		// The right password on a mailbox with no mails gives the no-files error instead of a
		// listing.
		listAndDownload(greenMail.getPop3().getPort(), null, "bob", "secret", folder);
		assertEquals(Arrays.asList("error:" + Messages.exception.getString("geral.noFiles")), RecordingDisplayer.messages);
	}
}
