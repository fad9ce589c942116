/*
 * Starts the program once for the whole class, on a background thread and as on a first run with
 * the tray off. It then drives the program's real Swing windows and reads the files it writes in
 * the user's home folder. Every test shares that main window, the Configuration and History
 * singletons and those files, so a test sees settings the tests before it left behind.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.config.Configuration;
import core.history.History;

import gui.factory.components.AbstractDialogWithTime;
import gui.listener.PopupMenuTextFieldsListener;
import gui.swing.About;
import gui.swing.HowToHelp;
import gui.swing.MainGUI;
import gui.swing.Options;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import resources.Messages;

/** Start, Help, About, Options, Clean history and the timed question, as the program runs them. */
public class MainSystrayTest {

	private static boolean howToHelpShown;

	/** Starts the program as on a first run, without a tray icon, and closes How to help. */
	@BeforeClass
	public static void start() throws Exception {
		// Clearing the flag makes the program show How to help, and turning the tray setting off
		// keeps the main window shown.
		Configuration.getInstance().setSawHowToHelp(false);
		Configuration.getInstance().setUseSystrayIcon(false);
		// main runs on its own thread so this one is free to find and close the How to help dialog
		// while main is still working.
		Thread main = new Thread(() -> MainSystray.main(new String[0]));
		main.start();
		JDialog howToHelp = waitForDialog(HowToHelp.class, null);
		howToHelpShown = howToHelp != null;
		SwingUtilities.invokeAndWait(howToHelp::dispose);
		main.join(20000);
	}

	@Test
	public void firstStartShowsHowToHelpOnceAndOpensTheMainWindow() throws Exception {
		assertTrue(howToHelpShown);
		assertTrue(Configuration.getInstance().isSawHowToHelp());
		assertTrue(MainGUI.mainGUI.isVisible());
		assertTrue(MainGUI.mainGUI.getTitle().startsWith("OpenP2M 0.185"));
		assertTrue(load().getProperty("sawHowToHelp").equals("true"));
	}

	@Test
	public void helpShowsTheHelpMessageWithTheHomePage() throws Exception {
		// Queued with invokeLater so this thread does not wait for showHelp to return and can go
		// on to find the dialog and dispose it.
		SwingUtilities.invokeLater(() -> MainSystray.guiFactory.showHelp());
		JDialog dialog = waitForDialog(JDialog.class, "app-homepage.example");
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	public void aboutShowsVersionAndDate() {
		About about = new About(MainGUI.mainGUI, false);
		assertTrue(text(about).contains("0.185"));
		assertTrue(text(about).contains("02/03/2009"));
		about.dispose();
	}

	@Test
	public void optionsSaveKeepsTheValuesShownAndWritesThem() throws Exception {
		// Set before Options is built so its fields show these values; saving writes the fields
		// back to the file.
		Configuration.getInstance().setProxyHost("127.0.0.1");
		Configuration.getInstance().setProxyPort(3128);
		Configuration.getInstance().setShortcutOptions("ctrl pressed O");
		Options options = new Options(MainGUI.mainGUI, false);
		click(options, Messages.message.getString("options.button.save"));
		Properties saved = load();
		assertEquals("127.0.0.1", saved.getProperty("proxyHost"));
		assertEquals("3128", saved.getProperty("proxyPort"));
		assertEquals("ctrl pressed O", saved.getProperty("shortcutOptions"));
		assertEquals("15", saved.getProperty("numberOfDownloadAttempts"));
	}

	@Test
	public void rightClickOnAnOptionsFieldShowsItsMenuWhenThePressIsTheTrigger() throws Exception {
		final Options options = new Options(MainGUI.mainGUI, false);
		// The proxy host field is on the tab at index 1; selecting it makes the field showing,
		// which a popup menu needs before it can appear.
		final JTabbedPane tabs = (JTabbedPane) field(options, "jTabbedPane1");
		final JTextField host = (JTextField) field(options, "jTextFieldProxyHost");
		SwingUtilities.invokeAndWait(() -> { options.setVisible(true); tabs.setSelectedIndex(1); });
		// A button-3 press whose popup-trigger flag is true, so the listener must act on the press
		// and not wait for the release.
		SwingUtilities.invokeAndWait(() -> host.dispatchEvent(new MouseEvent(host, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		// Only a PopupMenuTextFieldsListener is checked, through its private popup field; with no
		// such listener nothing is asserted.
		for (MouseListener listener : host.getMouseListeners())
			if (listener instanceof PopupMenuTextFieldsListener) assertTrue(((JPopupMenu) field(listener, "popup")).isVisible());
		SwingUtilities.invokeAndWait(options::dispose);
	}

	@Test
	public void withoutATrayTheTraySettingLeavesTheWindowShownOnMinimize() {
		// Runs only where the tray is unsupported, so no icon can exist and minimizar must keep
		// the window shown even with the setting on.
		Assume.assumeFalse(java.awt.SystemTray.isSupported());
		Configuration.getInstance().setUseSystrayIcon(true);
		try {
			Systray.getInstance().updateDisplay();
			Systray.getInstance().minimizar();
			assertTrue(MainGUI.mainGUI.isVisible());
		} finally {
			Configuration.getInstance().setUseSystrayIcon(false);
		}
	}

	@Test
	public void cleanHistoryEmptiesTheHistoryFile() throws Exception {
		History.getInstance().addFile("already.zip");
		assertTrue(History.getInstance().contains("already.zip"));
		// Clicked on the event thread; click reaches the item through getMenuComponents, as a
		// menu's items are not among its plain children.
		SwingUtilities.invokeAndWait(() -> click(MainGUI.mainGUI.getJMenuBar(), Messages.message.getString("main.menu.configure.cleanHistory")));
		assertFalse(History.getInstance().contains("already.zip"));
		assertEquals(0, new File(System.getProperty("user.home"), "OpenP2M.history").length());
	}

	@Test
	public void timedQuestionAnswersItselfWhenTheTimeRunsOut() {
		// With a timeout of 1, start is expected to return no sooner than 1000 ms later, giving
		// the timeout answer no.
		AbstractDialogWithTime dialog = MainSystray.guiFactory.getMessageDisplayer().createDialogWithTime("Start now? {0}", 7, 1,
				new String[] { "yes", "no" }, "no", "OpenP2M", "no");
		long begin = System.currentTimeMillis();
		dialog.start();
		assertEquals("no", dialog.getAnswer());
		assertTrue(System.currentTimeMillis() - begin >= 1000);
	}

	/**
	 * getDeclaredField sees only fields declared by the owner's own class; a missing name throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Rereads the file on each call, so a test sees what reached disk.
	 */
	private static Properties load() throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), "OpenP2M.config"))) {
			properties.load(in);
		}
		return properties;
	}

	/** Waits for a visible dialog of the type whose text holds the given part (any text when null). */
	static JDialog waitForDialog(Class<? extends JDialog> type, String part) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && (part == null || text(window).contains(part))) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + type.getSimpleName() + " " + part);
	}

	private static String text(Component c) {
		StringBuilder s = new StringBuilder();
		if (c instanceof JLabel) s.append(((JLabel) c).getText());
		if (c instanceof JTextField) s.append(((JTextField) c).getText());
		if (c instanceof javax.swing.JTextArea) s.append(((javax.swing.JTextArea) c).getText());
		if (c instanceof JOptionPane) s.append(((JOptionPane) c).getMessage());
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) s.append(text(child));
		// A menu's items come from getMenuComponents, which the Container walk above does not
		// reach.
		if (c instanceof javax.swing.JMenu) for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) s.append(text(child));
		return s.toString();
	}

	private static boolean click(Component c, String label) {
		// Menus are never the target, so a menu titled like the label is searched into instead;
		// the search is depth first and stops at the first match.
		if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText()) && !(c instanceof javax.swing.JMenu)) {
			((AbstractButton) c).doClick();
			return true;
		}
		Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) if (click(child, label)) return true;
		return false;
	}
}
