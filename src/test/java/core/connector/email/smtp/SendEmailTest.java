/*
 * Checks that SendEmail sends each file in its own mail and tells the Send e-mail tab of each file
 * sent. Sending goes through an SMTP server with or without login, or directly to a domain's mail
 * host. Each test runs GreenMail with SMTP and POP3 on free ports and gives SendEmail a Tab whose
 * pending list is the very list the sender works through. The sender then runs as a thread that
 * the test waits for. Sent mail is read back with POP3ConnectorTest.listAndDownload and compared
 * byte for byte with the originals, and a small UDP name server serves MX answers for the
 * direct-send test.
 */
package core.connector.email.smtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import core.connector.email.pop3.POP3ConnectorTest;

import gui.RecordingDisplayer;
import gui.factory.components.AbstractSendEmail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sending files by e-mail, read back through POP3, against GreenMail; messages are recorded. */
public class SendEmailTest {

	private GreenMail greenMail;
	/**
	 * JUnit makes a new instance for each test, so each test gets its own folder, named by the
	 * clock, and its own Tab.
	 */
	private File folder = new File("target/smtp-test/" + System.nanoTime());

	/** Stands for the Send e-mail tab: confirmUpload moves the file out of the list it gave. */
	private static class Tab implements AbstractSendEmail {
		/**
		 * This same list object is handed to SendEmail, so removals made here are what both the
		 * sender and the test see.
		 */
		ArrayList<File> pending = new ArrayList<File>();
		List<File> sent = new ArrayList<File>();
		/**
		 * Set once any confirmation arrives off the event dispatch thread; the first test expects
		 * it to stay false.
		 */
		boolean offEventThread;
		SendEmail sender;
		/**
		 * When the count of sent files reaches this number, keepAlive on the sender is cleared so
		 * it stops before the next file. The default 0 never matches, because sent holds at least
		 * one file when checked.
		 */
		int stopAfter;

		public void confirmUpload(File file) {
			offEventThread |= !SwingUtilities.isEventDispatchThread();
			pending.remove(file);
			sent.add(file);
			if (sent.size() == stopAfter) {
				sender.keepAlive = false;
			}
		}
	}

	@BeforeClass
	public static void startProgram() throws Exception {
		POP3ConnectorTest.startProgram();
	}

	@AfterClass
	public static void stopProgram() {
		POP3ConnectorTest.stopProgram();
	}

	@Before
	public void start() throws Exception {
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		greenMail.start();
		greenMail.setUser("alice@localhost", "alice", "secret");
		folder.mkdirs();
	}

	@After
	public void stop() {
		greenMail.stop();
	}

	private File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeded with the size, so a file's contents depend only on its length; size 0 gives an
		// empty file.
		new Random(size).nextBytes(data);
		return Files.write(new File(folder, name).toPath(), data).toFile();
	}

	private Tab tab = new Tab();

	private void send(int port, SendEmail sender) throws Exception {
		tab.sender = sender;
		// The port is given through the field, as neither constructor used here takes one. start
		// runs the sender as its own thread, and join waits up to 20 seconds for it to end.
		sender.port = port;
		sender.start();
		sender.join(20000);
	}

	/** Through the SMTP server, logging in when a user is given. */
	private void send(int port, String user, File... files) throws Exception {
		tab.pending.addAll(Arrays.asList(files));
		// The password "secret" and the sender alice@localhost are fixed, and tab is both the
		// listener and the owner of the list.
		send(port, new SendEmail("127.0.0.1", user, "secret", false, "alice@localhost", tab.pending, tab));
	}

	@Test
	public void eachFileArrivesInItsOwnMailAndComesBackByPop3AsSent() throws Exception {
		// The name has spaces and is longer than one header line, so it must come through the mail
		// headers' encoding or folding intact.
		String longName = "a rather long file name with spaces, longer than one header line.zip";
		File[] files = { file(longName, 60000), file("b.txt", 500), file("empty.dat", 0) };
		send(greenMail.getSmtp().getPort(), "alice", files);
		// One confirmation per file, in the order the files were given.
		assertEquals(Arrays.asList(files), tab.sent);
		assertTrue(tab.pending.isEmpty());
		assertFalse(tab.offEventThread);

		File back = new File(folder, "back");
		// Each file comes back under its own name, so each went out in a separate mail with that
		// file attached; the empty file arrives too.
		assertEquals(Arrays.asList(longName, "b.txt", "empty.dat"),
				POP3ConnectorTest.listAndDownload(greenMail.getPop3().getPort(), null, "alice", "secret", back));
		for (File file : files) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(back, file.getName()).toPath()));
		}
	}

	@Test
	public void withoutAUserNameNoLoginIsTriedAndSendingStopsWhenKeepAliveIsCleared() throws Exception {
		// Stops the sender after the first confirmation.
		tab.stopAfter = 1;
		// No user name: sent without logging in (GreenMail refuses a wrong login).
		send(greenMail.getSmtp().getPort(), "", file("a.bin", 10), file("b.bin", 20));
		// Only a.bin was delivered, because clearing keepAlive kept b.bin from being sent.
		assertEquals(1, greenMail.getReceivedMessages().length);
		assertEquals(Arrays.asList(new File(folder, "b.bin")), tab.pending);
	}

	@Test
	public void anUnreachableServerShowsAnErrorAndLeavesTheFilesPending() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once yields a port that was just free and now
		// has no listener, so connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		RecordingDisplayer.messages.clear();
		send(closedPort, "alice", file("a.bin", 10));
		// One error message is shown, and the file stays pending because confirmUpload was never
		// called.
		assertEquals(1, RecordingDisplayer.messages.size());
		assertEquals(1, tab.pending.size());
	}

	@Test
	public void directSendGoesToTheMxHostOfLowestPreferenceOrElseToTheDomainItself() throws Exception {
		DatagramSocket dns = dns();
		// Points the JNDI DNS provider at the fake server; the property is cleared in finally so
		// that later lookups resolve as usual.
		System.setProperty("java.naming.provider.url", "dns://127.0.0.1:" + dns.getLocalPort());
		try {
			// The fake server sends mx2 with preference 20 first and mx1 with preference 10
			// second, so getting mx1 shows that the lowest preference wins, not the first answer.
			assertEquals("mx1.p2m.test", SendEmail.getMailHost("p2m.test"));
			// nomx.test has no record, so the domain itself becomes the mail host.
			assertEquals("nomx.test", SendEmail.getMailHost("nomx.test"));
			tab.pending.add(file("d.bin", 30));
			// The constructor without host or login is the direct send; send points it at
			// GreenMail's SMTP port, and the one mail that arrives shows that d.bin went out.
			send(greenMail.getSmtp().getPort(), new SendEmail("alice@localhost", tab.pending, tab));
			assertTrue(tab.pending.isEmpty());
			assertEquals(1, greenMail.getReceivedMessages().length);
		} finally {
			System.clearProperty("java.naming.provider.url");
			dns.close();
		}
	}

	/** A name server on a local port: p2m.test has two MX hosts, any other name does not exist. */
	private static DatagramSocket dns() throws Exception {
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					// 512 bytes is the usual size limit of a DNS message over UDP.
					byte[] q = new byte[512];
					DatagramPacket packet = new DatagramPacket(q, q.length);
					socket.receive(packet);
					StringBuilder name = new StringBuilder();
					// The question name starts right after the 12-byte header as length-prefixed
					// labels ended by a zero byte. For p2m.test these are 3 then "p2m", 4 then
					// "test", and end stops on the zero.
					int end = 12;
					for (; q[end] != 0; end += q[end] + 1) {
						name.append(name.length() > 0 ? "." : "").append(new String(q, end + 1, q[end]));
					}
					boolean known = name.toString().equals("p2m.test");
					ByteArrayOutputStream r = new ByteArrayOutputStream();
					// The reply header copies the query's ID from its first two bytes and gives
					// one question, with two answers for p2m.test and none otherwise. The flag
					// bytes differ so that any other name is reported as not existing.
					r.write(new byte[] { q[0], q[1], (byte) 0x81, (byte) (known ? 0x80 : 0x83), 0, 1, 0, (byte) (known ? 2 : 0), 0, 0, 0, 0 });
					// Echoes the question: the name up to and including its zero byte, plus the
					// four bytes after it.
					r.write(q, 12, end + 5 - 12);
					if (known) {
						answer(r, 20, "mx2.p2m.test");
						answer(r, 10, "mx1.p2m.test");
					}
					socket.send(new DatagramPacket(r.toByteArray(), r.size(), packet.getSocketAddress()));
				}
			} catch (Exception e) {
				// closed
			}
		});
		// As a daemon thread it never keeps the JVM alive, and its loop ends when closing the
		// socket makes receive throw.
		thread.setDaemon(true);
		thread.start();
		return socket;
	}

	/**
	 * Appends one MX answer: a pointer back to the question name at offset 12, the MX type, class
	 * IN, a 60-second TTL, the data length, the preference, and then the host as length-prefixed
	 * labels ending in zero.
	 */
	private static void answer(ByteArrayOutputStream r, int preference, String host) throws Exception {
		ByteArrayOutputStream name = new ByteArrayOutputStream();
		for (String label : host.split("\\.")) {
			name.write(label.length());
			name.write(label.getBytes());
		}
		name.write(0);
		// The data length is 2 bytes of preference plus the encoded name; for mx1.p2m.test the
		// name takes 1+3+1+3+1+4+1 = 14 bytes, giving 16.
		r.write(new byte[] { (byte) 0xC0, 12, 0, 15, 0, 1, 0, 0, 0, 60, 0, (byte) (2 + name.size()), 0, (byte) preference });
		name.writeTo(r);
	}
}
