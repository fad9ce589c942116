/*
 * Checks that favorites are written to OpenP2M.favorites in the user's home with encrypted
 * passwords and read back by a fresh Favorites instance. It also checks that they are shown in and
 * removed from the Favorites menu, and that they open from it. Favorites is a singleton writing
 * one file, so each test adds its own nicknames and removes them in finally, and the last removal
 * deletes the file. A reload builds a second instance through the private constructor, which reads
 * the file and the key pair as after a restart. Swing components are read on the event dispatch
 * thread through call(), and menu items and tabs are found by their text.
 */
package core.favorites;

import static org.junit.Assert.*;

import core.config.Configuration;
import core.connector.ConnectionDetails;
import core.connector.ConnectorFactory;
import core.connector.ConnectorType;
import core.connector.email.pop3.ConnectionDetailsPOP;
import core.connector.ftp.ConnectionDetailsFTP;
import core.connector.ftp.FTPConnector;

import gui.MainSystray;
import gui.RecordingDisplayer;
import gui.swing.MainGUI;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import resources.Messages;

/** Favorites kept in the file with RSA-encrypted passwords, and opened from the Favorites menu. */
public class FavoritesTest {

	/**
	 * The favorites file sits in the folder named by the user.home system property.
	 */
	private static final File home = new File(System.getProperty("user.home"));
	private static final File file = new File(home, "OpenP2M.favorites");

	@BeforeClass
	public static void mainWindow() throws Exception {
		home.mkdirs();
		// Starts from no file and an empty map, so favorites from earlier runs do not change the
		// checks.
		file.delete();
		Favorites.getInstance().mapFavorites.clear();
		Configuration.getInstance().setSawHowToHelp(true);
		// The menu belongs to the main window, shown through the systray's factory on the event
		// dispatch thread.
		SwingUtilities.invokeAndWait(() -> MainSystray.guiFactory.showMainGUI());
	}

	@Test
	public void fileRoundTripAndMenu() throws Exception {
		Favorites favorites = Favorites.getInstance();
		// This password holds the field separator ';', so it can only be stored safely if it is
		// encoded.
		favorites.adicionar("home", new ConnectionDetailsFTP("alice", "pa;ss", "127.0.0.1", 2121, "/in"));
		favorites.adicionar("mail", new ConnectionDetailsPOP(ConnectorFactory.getServidorPop(22), "bob", "pop pw"));
		favorites.adicionar("web", new ConnectionDetails(ConnectorFactory.HTTP_CONNECTOR_AOL, "carol", "", ConnectorType.HTTP));
		// Adding a favorite also adds its menu item.
		assertNotNull(call(() -> menuItem("home")));

		String text = new String(Files.readAllBytes(file.toPath()));
		// Neither password appears in clear text in the file.
		assertFalse(text.contains("pa;ss") || text.contains("pop pw"));
		String ftp = text.lines().filter(l -> l.startsWith("FTP;home;alice;")).findFirst().get();
		assertEquals(8, ftp.split(";").length);
		assertTrue(ftp.endsWith(";0;127.0.0.1;2121;/in"));

		// A second instance reads the file and the key pair again, as after a restart.
		Constructor<Favorites> constructor = Favorites.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		// The private constructor gives a second instance alongside the singleton.
		Favorites reloaded = constructor.newInstance();
		ConnectionDetailsFTP home = (ConnectionDetailsFTP) reloaded.mapFavorites.get("home");
		assertEquals("alice pa;ss 127.0.0.1 2121 /in", home.getLogin() + " " + home.getPassword() + " "
				+ home.getServerHost() + " " + home.getServerPort() + " " + home.getServerFilePath());
		ConnectionDetailsPOP mail = (ConnectionDetailsPOP) reloaded.mapFavorites.get("mail");
		// The POP favorite keeps the server code it was added with.
		assertEquals(22, mail.getServer().getServerCode());
		assertEquals("pop pw", mail.getPassword());
		ConnectionDetails web = reloaded.mapFavorites.get("web");
		assertEquals(ConnectorType.HTTP, web.getType());
		assertEquals(ConnectorFactory.HTTP_CONNECTOR_AOL, web.getServerCode());
		// An empty password comes back as "", not null.
		assertEquals("", web.getPassword());

		favorites.remove("home");
		assertNull(call(() -> menuItem("home")));
		favorites.remove("mail");
		favorites.remove("web");
		// Once no favorite is left, the file is deleted.
		assertFalse(file.exists());
	}

	@Test
	public void favoriteKeepsTheFolderItWasAddedAt() throws Exception {
		// The same connector's details are added twice, before and after its folder changes.
		FTPConnector tab = (FTPConnector) ConnectorFactory.getInstance(new ConnectionDetailsFTP("alice", "pw", "127.0.0.1", 21, "/"));
		Favorites.getInstance().adicionar("ftp-root", tab.getConnectionDetails());
		tab.setServerFilePath("/subfolder/");
		Favorites.getInstance().adicionar("ftp-sub", tab.getConnectionDetails());
		try {
			Constructor<Favorites> constructor = Favorites.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			Favorites reloaded = constructor.newInstance();
			// Each reloaded favorite has the folder it had when it was added, so the file holds
			// the values at the time of each add, not values that follow the tab.
			assertEquals("/", ((ConnectionDetailsFTP) reloaded.mapFavorites.get("ftp-root")).getServerFilePath());
			assertEquals("/subfolder/", ((ConnectionDetailsFTP) reloaded.mapFavorites.get("ftp-sub")).getServerFilePath());
		} finally {
			Favorites.getInstance().remove("ftp-root");
			Favorites.getInstance().remove("ftp-sub");
		}
	}

	@Test
	public void openFromMenuItem() throws Exception {
		FakeFtpServer server = new FakeFtpServer();
		server.setServerControlPort(0);
		// The account's home is /in, where report.txt sits.
		server.addUserAccount(new UserAccount("alice", "secret", "/in"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new FileEntry("/in/report.txt", "data"));
		server.setFileSystem(fs);
		server.start();
		// Messages shown by the opened tab are recorded instead of opening dialogs.
		RecordingDisplayer.install();
		try {
			Favorites.getInstance().adicionar("ftp", new ConnectionDetailsFTP("alice", "secret", "127.0.0.1", server.getServerControlPort(), "/in"));
			// Clicking the item on the event dispatch thread opens a tab, titled with the
			// nickname, that lists the favorite's folder.
			SwingUtilities.invokeAndWait(() -> menuItem("ftp").doClick());
			// Polls every 100 ms for up to 100 rounds, about 10 seconds, until report.txt appears
			// in that tab.
			for (int i = 0; i < 100 && !call(() -> listed("ftp", "report.txt")); i++) {
				Thread.sleep(100);
			}
			assertTrue(call(() -> listed("ftp", "report.txt")));
		} finally {
			RecordingDisplayer.uninstall();
			Favorites.getInstance().remove("ftp");
			server.stop();
		}
	}

	@Test
	public void emptyLoginAndFolderReloadInTheirPlaces() throws Exception {
		Favorites.getInstance().adicionar("blank", new ConnectionDetailsFTP("", "pw", "127.0.0.1", 2121, ""));
		try {
			ConnectionDetailsFTP blank = (ConnectionDetailsFTP) reloaded().mapFavorites.get("blank");
			// Brackets make the empty strings visible: login and folder come back empty, and the
			// fields between them stay in their own places.
			assertEquals("[] pw 127.0.0.1 2121 []", "[" + blank.getLogin() + "] " + blank.getPassword() + " "
					+ blank.getServerHost() + " " + blank.getServerPort() + " [" + blank.getServerFilePath() + "]");
		} finally {
			Favorites.getInstance().remove("blank");
		}
	}

	@Test
	public void malformedLineKeepsTheFavoritesAfterIt() throws Exception {
		Favorites favorites = Favorites.getInstance();
		favorites.adicionar("first", new ConnectionDetailsFTP("alice", "pw", "127.0.0.1", 2121, "/"));
		favorites.adicionar("second", new ConnectionDetailsFTP("bob", "pw", "127.0.0.1", 2121, "/"));
		try {
			List<String> lines = Files.readAllLines(file.toPath());
			// A line with too few fields is inserted as the second line of the file.
			lines.add(1, "FTP;broken");
			Files.write(file.toPath(), lines);
			// Reading skips the bad line and still loads the favorite after it.
			assertEquals(Set.of("first", "second"), reloaded().mapFavorites.keySet());
		} finally {
			favorites.remove("first");
			favorites.remove("second");
		}
	}

	/** A second instance reads the file and the key pair again, as after a restart. */
	private static Favorites reloaded() throws Exception {
		Constructor<Favorites> constructor = Favorites.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/**
	 * Finds the Favorites menu by its translated title, then the item whose text is the nickname,
	 * and returns null when there is none. It must run on the event dispatch thread, as it does
	 * through call().
	 */
	private static JMenuItem menuItem(String nick) {
		for (int i = 0; i < MainGUI.mainGUI.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = MainGUI.mainGUI.getJMenuBar().getMenu(i);
			if (menu.getText().equals(Messages.message.getString("main.menu.favorites"))) {
				for (Component c : menu.getMenuComponents()) {
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(nick)) {
						return (JMenuItem) c;
					}
				}
			}
		}
		return null;
	}

	/** Whether a tab with this title lists the file in one of its tables. */
	private static boolean listed(String title, String fileName) {
		// Only the content pane's direct children are searched for the tabbed pane, and the first
		// pane with a tab of this title decides the result.
		for (Component c : MainGUI.mainGUI.getContentPane().getComponents()) {
			if (c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab(title) >= 0) {
				JTabbedPane tabs = (JTabbedPane) c;
				return shows((Container) tabs.getComponentAt(tabs.indexOfTab(title)), fileName);
			}
		}
		return false;
	}

	/**
	 * Searches the container depth first. A JTable matches when column 1 of any row, as text,
	 * equals the name, and String.valueOf turns a null cell into "null".
	 */
	private static boolean shows(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTable) {
				JTable table = (JTable) child;
				for (int row = 0; row < table.getRowCount(); row++) {
					if (text.equals(String.valueOf(table.getValueAt(row, 1)))) {
						return true;
					}
				}
			}
			// A JTable is itself a Container, so its children are also searched after its rows.
			if (child instanceof Container && shows((Container) child, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the task on the event dispatch thread and waits, with the one-element array carrying
	 * the result out of the lambda. A checked exception is wrapped, and invokeAndWait then throws
	 * it inside an InvocationTargetException.
	 */
	private static <T> T call(Callable<T> task) throws Exception {
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The cast is unchecked, so the caller's expected type decides T.
		return (T) result[0];
	}
}
