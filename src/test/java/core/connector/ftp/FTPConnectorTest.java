/*
 * Runs an FTP account through the program against a MockFtpServer file system with two root files
 * and a subfolder. It covers login and listing in a ListFiles tab, sorting by size, a download
 * through ThreadDownload, and a single end-of-download report. The server, the main window and
 * RecordingDisplayer are set up once for the class. Each test starts a listing with list(), which
 * clears History and the recorded messages and waits for the listing's message. Private tables and
 * the progress bar of ListFiles are read by reflection, and downloaded files are compared byte for
 * byte with the server's contents.
 */
package core.connector.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.config.Configuration;
import core.connector.Connector;
import core.connector.ConnectorFactory;
import core.connector.DownloadableItem;
import core.connector.ThreadDownload;
import core.history.History;

import gui.RecordingDisplayer;
import gui.swing.ListFiles;
import gui.swing.MainGUI;
import gui.swing.jTable.HeaderListener;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import resources.Messages;

/**
 * An FTP account from login to listing in a ListFiles tab, and a download of its files through
 * ThreadDownload, against MockFtpServer.
 */
public class FTPConnectorTest {

	private static FakeFtpServer server;
	/**
	 * Alias of the shared recording list, where each message the program shows lands as "info:" or
	 * "error:" followed by its text.
	 */
	private static final List<String> messages = RecordingDisplayer.messages;
	/**
	 * Filled with seeded random bytes in start, before the server's entries are built from it.
	 */
	private static final byte[] BIG = new byte[300000];
	/**
	 * Mixes CRLF, LF and a lone CR, so any line-end conversion during transfer would change the
	 * saved bytes; it is 15 bytes long.
	 */
	private static final byte[] SMALL = "one\r\ntwo\nthree\r".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		new java.util.Random(7).nextBytes(BIG);
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/sub"));
		fs.add(file("/big.bin", BIG));
		fs.add(file("/small.txt", SMALL));
		// The same contents placed inside the subfolder; the root listing shows sub but not this
		// file.
		fs.add(file("/sub/inner.bin", SMALL));
		server = new FakeFtpServer();
		// Port 0 lets the system choose a port, which the tests read with getServerControlPort.
		server.setServerControlPort(0);
		server.setSystemName("UNIX");
		server.setFileSystem(fs);
		// The account's home folder is the root.
		server.addUserAccount(new UserAccount("alice", "secret", "/"));
		server.start();

		// Every message the program shows is recorded instead of opening a dialog.
		RecordingDisplayer.install();
		Configuration.getInstance().setSawHowToHelp(true);
		// Built on the event dispatch thread as Swing requires, and set even if another test class
		// set it before, because ListFiles tabs use the main window.
		SwingUtilities.invokeAndWait(() -> MainGUI.mainGUI = new MainGUI());
	}

	@AfterClass
	public static void stop() {
		server.stop();
		RecordingDisplayer.uninstall();
	}

	private static FileEntry file(String path, byte[] contents) {
		FileEntry entry = new FileEntry(path);
		entry.setContents(contents);
		return entry;
	}

	private static ListFiles list(String password) throws Exception {
		History.getInstance().clear();
		messages.clear();
		// The last argument is the server folder to list, here the root.
		Connector connector = ConnectorFactory.getInstance(new ConnectionDetailsFTP("alice", password, "localhost", server.getServerControlPort(), "/"));
		ListFiles listFiles = new ListFiles(connector);
		// Waits up to about 10 seconds for the listing's first message.
		awaitMessage();
		return listFiles;
	}

	private static void awaitMessage() throws InterruptedException {
		for (int i = 0; i < 200 && messages.isEmpty(); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Reads a private field of the tab by name through reflection.
	 */
	private static Object field(ListFiles listFiles, String name) throws Exception {
		java.lang.reflect.Field f = ListFiles.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(listFiles);
	}

	private static List<String> names(JTable table) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			// Column 1 holds the item, whose text is its name.
			names.add(table.getValueAt(i, 1).toString());
		}
		return names;
	}

	@Test
	public void loginListsFilesAndFoldersAndSortsBySize() throws Exception {
		ListFiles listFiles = list("secret");
		// Exactly one message, so the listing finished with no error.
		assertEquals(Collections.singletonList("info:" + Messages.message.getString("geral.listCompleted")), messages);

		JTable table = (JTable) field(listFiles, "jTableAindaNaoProcessados");
		// The root holds big.bin, small.txt and sub; inner.bin is not listed.
		assertEquals(3, table.getRowCount());
		JProgressBar bar = (JProgressBar) field(listFiles, "jProgressBarListagem");
		// A full progress bar means the listing counted some work and completed all of it.
		assertTrue(bar.getMaximum() > 0 && bar.getValue() == bar.getMaximum());

		// The size column sorts by the number, not by its text; a second click reverses.
		JTableHeader header = table.getTableHeader();
		// The click point lies two pixels inside the size column's header, so the listener
		// resolves it to column 2.
		Rectangle size = header.getHeaderRect(2);
		MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, size.x + 2, size.y + 2, 1, false);
		// Only a HeaderListener gets the click, called directly with the synthetic event rather
		// than dispatched through Swing.
		for (MouseListener l : header.getMouseListeners()) {
			if (l instanceof HeaderListener) {
				l.mouseClicked(click);
				// Ascending order: sub, then small.txt at 15 bytes, then big.bin at 300000.
				assertEquals(List.of("sub", "small.txt", "big.bin"), names(table));
				l.mouseClicked(click);
				assertEquals(List.of("big.bin", "small.txt", "sub"), names(table));
			}
		}
	}

	@Test
	public void wrongPasswordEndsInLoginInvalid() throws Exception {
		list("wrong");
		assertEquals(Collections.singletonList("error:" + Messages.exception.getString("coreSocket.loginInvalid")), messages);
	}

	@Test
	public void downloadSavesFilesAndKeepsThemInHistory() throws Exception {
		ListFiles listFiles = list("secret");
		JTable notProcessed = (JTable) field(listFiles, "jTableAindaNaoProcessados");
		List<DownloadableItem> items = new ArrayList<DownloadableItem>();
		for (int i = 0; i < notProcessed.getRowCount(); i++) {
			DownloadableItem item = (DownloadableItem) notProcessed.getValueAt(i, 1);
			// Folders are left out, so only the two files are downloaded.
			if (!(item instanceof FTPDirectory)) {
				items.add(item);
			}
		}
		File folder = new File("target/ftp-download");
		folder.mkdirs();

		messages.clear();
		listFiles.getConnector().initDownload(items, folder);
		// The wait ends at the first recorded message, which is the download's end report.
		awaitMessage();

		assertEquals(Collections.singletonList("info:" + Messages.message.getString("download.alert.downloadCompleted")), messages);
		assertArrayEquals(BIG, Files.readAllBytes(new File(folder, "big.bin").toPath()));
		assertArrayEquals(SMALL, Files.readAllBytes(new File(folder, "small.txt").toPath()));
		assertTrue(History.getInstance().contains("big.bin") && History.getInstance().contains("small.txt"));
		// Downloaded rows leave the not-processed table, which keeps only the folder, and move to
		// the processed table.
		assertEquals(List.of("sub"), names(notProcessed));
		assertEquals(2, ((JTable) field(listFiles, "jTableProcessados")).getRowCount());
	}

	@Test
	public void oneThreadDownloadsOneFileAfterAnother() throws Exception {
		// Configuration is a shared singleton, so the old values are saved here and restored in
		// finally for the tests that follow.
		Configuration c = Configuration.getInstance();
		int threads = c.getNumberOfSimultaneousDownloadPerAccount(), attempts = c.getNumberOfDownloadAttempts();
		c.setNumberOfSimultaneousDownloadPerAccount(1);
		// With one thread and one attempt, both files must come through a single thread in turn,
		// with no retry to hide a failure.
		c.setNumberOfDownloadAttempts(1);
		try {
			downloadSavesFilesAndKeepsThemInHistory();
		} finally {
			c.setNumberOfSimultaneousDownloadPerAccount(threads);
			c.setNumberOfDownloadAttempts(attempts);
		}
	}

	@Test
	public void twoThreadsEndingTogetherReportTheEndOnce() throws Exception {
		// Holds every download thread at its first call to hasFileToDownload until the test
		// releases it.
		CountDownLatch hold = new CountDownLatch(1);
		// Both download threads wait at their first look at the queue, so both are still alive
		// when each reports its end.
		Connector connector = new FTPConnector(new ConnectionDetailsFTP("alice", "secret", "localhost", server.getServerControlPort(), "/")) {
			@Override
			public boolean hasFileToDownload() {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
				// After release there is never a file to fetch, so no thread downloads anything.
				return false;
			}
		};
		messages.clear();
		// The tab lists the folder first, as in the other tests, and its message is cleared before
		// the download starts.
		new ListFiles(connector);
		awaitMessage();
		messages.clear();
		List<DownloadableItem> items = new ArrayList<DownloadableItem>();
		// These items are built directly; since hasFileToDownload answers false, neither of them
		// is fetched.
		items.add(new DownloadableItem("big.bin", "0", BIG.length, DownloadableItem.Type.FILE));
		items.add(new DownloadableItem("small.txt", "1", SMALL.length, DownloadableItem.Type.FILE));
		connector.initDownload(items, new File("target/ftp-download"));
		ThreadDownload[] threads = connector.threadDownloads;
		// Both ends are reported by hand while the two threads are still alive and held, the case
		// where each end could find the other thread still running.
		connector.confirmEndOfThisThreadDownload(threads[0], false);
		connector.confirmEndOfThisThreadDownload(threads[1], false);
		// Stopped, the threads report nothing more once they go on.
		for (ThreadDownload td : threads) {
			td.keepAlive = false;
		}
		hold.countDown();
		// One completion message for the two ends, and the connector's progress reports the whole
		// job finished.
		assertEquals(Collections.singletonList("info:" + Messages.message.getString("download.alert.downloadCompleted")), messages);
		assertTrue(connector.doing.isFinished());
	}
}
