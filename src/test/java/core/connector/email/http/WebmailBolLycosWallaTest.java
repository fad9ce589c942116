/*
 * Drives the BOL, Lycos and Walla webmail connectors against WebmailStandIn, which serves mailbox
 * folders under target and is set as the Options proxy. Each listing test creates an account of
 * random files, lists it with WebmailStandIn.list, downloads with WebmailStandIn.download and
 * compares names, sizes and bytes with the inbox. Failure cases cover a wrong password, a download
 * folder that does not exist and a wrong image code, the last answered by a helper thread that
 * types into the program's input dialog. The forward helper records each call the connector makes
 * on a listing view and waits for the button re-enable before checking the destination inbox.
 */
package core.connector.email.http;

import static org.junit.Assert.*;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.ConnectorFactory;
import core.connector.ConnectorType;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import gui.RecordingDisplayer;
import gui.factory.components.AbstractDownload;
import gui.factory.components.AbstractListFiles;

import resources.Messages;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** BOL and Walla (login over https), Lycos against the stand-in, and forwarding through ThreadForward. */
public class WebmailBolLycosWallaTest {

	/** The https logins trust the stand-in's key. */
	@BeforeClass
	public static void trustStandIn() throws Exception {
		// Also starts WebmailStandIn, so the proxy and mailbox exist before any test; trustDefault
		// at the end restores the SSLContext saved here.
		WebmailStandIn.trust();
	}

	@AfterClass
	public static void trustDefault() {
		WebmailStandIn.trustDefault();
	}

	private static Connector connector(int code, String login, String password) {
		return ConnectorFactory.getInstance(new ConnectionDetails(code, login, password, ConnectorType.HTTP));
	}

	private static TreeMap<String, DownloadableItem> byName(List<DownloadableItem> items) {
		// A TreeMap keys the items by file name, so iteration follows sorted name order and a name
		// listed twice keeps only its later item.
		TreeMap<String, DownloadableItem> m = new TreeMap<String, DownloadableItem>();
		for (DownloadableItem i : items)
			m.put(i.getFileName(), i);
		return m;
	}

	/** Three mails (two listing pages), listed, listed again on the same connector (Refresh), downloaded. */
	private static void listAndDownload(int code, String login, String... more) throws Exception {
		// Creates f3000.bin, f70000.bin and f900000.bin; each extra name becomes a file whose
		// content is the name itself.
		Path inbox = WebmailStandIn.account(login, "secret", 3000, 70000, 900000);
		for (String name : more)
			Files.write(inbox.resolve(name), name.getBytes());
		Connector c = connector(code, login, "secret");
		TreeMap<String, DownloadableItem> listed = byName(WebmailStandIn.list(c));
		// The sorted inbox names must print exactly like the listed keys: every inbox file is
		// listed and nothing else.
		try (var files = Files.list(inbox)) {
			assertEquals(files.map(p -> p.getFileName().toString()).sorted().toList().toString(), listed.keySet().toString());
		}
		// A second listing on the same connector, as Refresh does, must give the same names.
		assertEquals("refresh lists again", listed.keySet(), byName(WebmailStandIn.list(c)).keySet());
		// Downloaded into a fresh folder, each file must match its inbox bytes.
		File folder = WebmailStandIn.download(c, new ArrayList<DownloadableItem>(listed.values()));
		for (String name : listed.keySet())
			assertArrayEquals(name, Files.readAllBytes(inbox.resolve(name)), Files.readAllBytes(new File(folder, name).toPath()));
	}

	@Test
	public void bolLogsInOverHttpsListsAndDownloads() throws Exception {
		listAndDownload(ConnectorFactory.HTTP_CONNECTOR_BOL, "boluser");
		// For BOL the listed size may differ from the file size by up to 1100 bytes.
		for (DownloadableItem i : WebmailStandIn.list(connector(ConnectorFactory.HTTP_CONNECTOR_BOL, "boluser", "secret")))
			assertEquals(i.getFileName(), Files.size(WebmailStandIn.mailbox.resolve("boluser/inbox/" + i.getFileName())), i.getSize(), 1100);
		// A wrong password lists nothing and ends with the invalid-login message.
		assertEquals(0, WebmailStandIn.list(connector(ConnectorFactory.HTTP_CONNECTOR_BOL, "boluser", "wrong")).size());
		assertEquals(Messages.exception.getString("coreSocket.loginInvalid"), WebmailStandIn.message);
	}

	/** After BOL's passing "no messages" page the listing asks for the same page again. */
	@Test
	public void bolRetriesTheSamePageAfterAnEmptyFolderPage() throws Exception {
		WebmailStandIn.account("bolhiccup", "secret", 1, 2, 3);
		// Adds an empty file named hiccup to the account folder; all three files must still be
		// listed.
		Files.createFile(WebmailStandIn.mailbox.resolve("bolhiccup/hiccup"));
		assertEquals("[f1.bin, f2.bin, f3.bin]", byName(WebmailStandIn.list(connector(ConnectorFactory.HTTP_CONNECTOR_BOL, "bolhiccup", "secret"))).keySet().toString());
	}

	@Test
	public void lycosListsCutSubjectsAndDownloads() throws Exception {
		RecordingDisplayer.install(); // Lycos warns "not finished" before each download
		try {
			// The extra name is longer than twenty characters, yet listAndDownload still requires
			// it listed under its full inbox name.
			listAndDownload(ConnectorFactory.HTTP_CONNECTOR_LYCOS, "lyuser", "a-name-longer-than-twenty.txt");
		} finally {
			RecordingDisplayer.uninstall();
		}
		// Lycos cannot tell a refused login: the first list page does not parse.
		assertEquals(0, WebmailStandIn.list(connector(ConnectorFactory.HTTP_CONNECTOR_LYCOS, "lyuser", "wrong")).size());
		// The assertion shows the whole message when it lacks the exception name.
		assertTrue(WebmailStandIn.message, WebmailStandIn.message.contains("StringIndexOutOfBoundsException"));
	}

	/** A Lycos attachment that cannot be saved is a failed download, not a finished one. */
	@Test
	public void lycosDownloadIntoAMissingFolderFails() throws Exception {
		WebmailStandIn.account("lymissing", "secret", 10);
		Connector c = connector(ConnectorFactory.HTTP_CONNECTOR_LYCOS, "lymissing", "secret");
		DownloadableItem item = WebmailStandIn.list(c).get(0);
		// The folder named missing is never created inside the fresh temporary folder.
		File missing = new File(Files.createTempDirectory(Path.of("target"), "download").toFile(), "missing");
		// The download view answers every call with null.
		AbstractDownload gui = (AbstractDownload) Proxy.newProxyInstance(AbstractDownload.class.getClassLoader(),
				new Class<?>[] { AbstractDownload.class }, (p, m, a) -> null);
		RecordingDisplayer.install();
		try {
			// getFile is called directly here, so the login that WebmailStandIn.download would
			// make is done first.
			assertTrue(c.connect());
			assertThrows(IOException.class, () -> c.getFile(item, missing, gui));
		} finally {
			RecordingDisplayer.uninstall();
		}
	}

	@Test
	public void wallaLogsInOverHttpsListsAndDownloads() throws Exception {
		listAndDownload(ConnectorFactory.HTTP_CONNECTOR_WALLA, "wauser");
		assertEquals(0, WebmailStandIn.list(connector(ConnectorFactory.HTTP_CONNECTOR_WALLA, "wauser", "wrong")).size());
		assertEquals(Messages.exception.getString("coreSocket.loginInvalid"), WebmailStandIn.message);
	}

	/** A wrong code typed for Walla's image fails the download; the error page is not saved as the file. */
	@Test
	public void wallaWrongCodeFailsTheDownload() throws Exception {
		WebmailStandIn.account("wacode", "secret", 10);
		// Adds an empty captcha file to the account folder; the download is then expected to stop
		// at a prompt for the image code.
		Files.createFile(WebmailStandIn.mailbox.resolve("wacode/captcha"));
		Connector c = connector(ConnectorFactory.HTTP_CONNECTOR_WALLA, "wacode", "secret");
		List<DownloadableItem> items = WebmailStandIn.list(c);
		// Polls every 50 ms for a showing dialog whose first component is a JOptionPane asking for
		// input; on the event thread it types "wrong" and presses OK, then ends.
		Thread answer = new Thread(() -> {
			for (;;) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog d && d.isShowing() && d.getContentPane().getComponentCount() > 0
							&& d.getContentPane().getComponent(0) instanceof JOptionPane pane && pane.getWantsInput()) {
						SwingUtilities.invokeLater(() -> {
							pane.setInputValue("wrong");
							pane.setValue(JOptionPane.OK_OPTION);
						});
						return;
					}
				LockSupport.parkNanos(50_000_000);
			}
		});
		// Daemon, so it cannot keep the JVM running if no dialog ever appears.
		answer.setDaemon(true);
		answer.start();
		// The download must throw with exactly this message instead of saving the returned page as
		// the file.
		assertEquals("Code in the image not accepted", assertThrows(Exception.class, () -> WebmailStandIn.download(c, items)).getMessage());
	}

	/** Forwards two marked mails as the Forward button does; the stand-in puts them in bob's inbox. */
	private static List<String> forward(int code, String login, int first, boolean cancel) throws Exception {
		// Two files of sizes first and first + 1, so their names differ and sort in that order.
		Path inbox = WebmailStandIn.account(login, "secret", first, first + 1);
		HttpConnectorBaseWithForwarding c = (HttpConnectorBaseWithForwarding) connector(code, login, "secret");
		List<Email> marked = new ArrayList<Email>();
		for (DownloadableItem i : byName(WebmailStandIn.list(c)).values())
			marked.add((Email) i);
		BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
		// Each call on the listing view is queued as its method name and first argument; when
		// cancelling, the first confirm call stops the forwarding.
		c.setInterfaceListFiles((AbstractListFiles) Proxy.newProxyInstance(AbstractListFiles.class.getClassLoader(),
				new Class<?>[] { AbstractListFiles.class }, (p, m, a) -> {
					calls.add(m.getName() + " " + a[0]);
					if (cancel && m.getName().startsWith("confirm"))
						c.stopForwarding();
					return null;
				}));
		c.startForwarding("bob@x.com", marked, cancel ? 1 : 0);
		List<String> seen = new ArrayList<String>();
		// Waits until the buttons are re-enabled once, or twice when cancelling; a 30-second poll
		// that times out yields null, and call.equals then throws and fails the test.
		for (int ends = cancel ? 2 : 1; ends > 0;) {
			String call = calls.poll(30, TimeUnit.SECONDS);
			seen.add(call);
			if (call.equals("setDownloadForwardingButtonEnable true"))
				ends--;
		}
		// The mails that should have arrived (only the first when cancelled) must match byte for
		// byte in the bob account's inbox.
		for (Email e : marked.subList(0, cancel ? 1 : 2))
			assertArrayEquals(Files.readAllBytes(inbox.resolve(e.getFileName())),
					Files.readAllBytes(WebmailStandIn.mailbox.resolve("bob/inbox/" + e.getFileName())));
		return seen;
	}

	@Test
	public void forwardSendsMarkedMailsToTheDestinationAndStopsWhenCancelled() throws Exception {
		// The destination account holds no files of its own.
		WebmailStandIn.account("bob", "secret");
		// Login and file sizes are derived from the connector code, so the two runs use separate
		// accounts and file names.
		for (int code : new int[] { ConnectorFactory.HTTP_CONNECTOR_WALLA, ConnectorFactory.HTTP_CONNECTOR_LYCOS }) {
			String calls = forward(code, "fw" + code, 1000 + code * 10, false).toString();
			// The first marked mail, named f followed by its size, must have been confirmed.
			assertTrue(calls, calls.contains("confirmProcessOfDownloadableItem f" + (1000 + code * 10) + ".bin"));
			// Progress shows 1/2, and the last two calls are 2/2 and the button re-enable.
			assertTrue(calls, calls.contains(" 1/2, ") && calls.endsWith(" 2/2, setDownloadForwardingButtonEnable true]"));
		}
		// Cancelling with f5000.bin and f5001.bin: stopping at the first confirm means no 2/2
		// report, and the second file never reaches the destination.
		String calls = forward(ConnectorFactory.HTTP_CONNECTOR_WALLA, "fwcancel", 5000, true).toString();
		assertFalse(calls, calls.contains("2/2"));
		assertFalse(Files.exists(WebmailStandIn.mailbox.resolve("bob/inbox/f5001.bin")));
	}
}
