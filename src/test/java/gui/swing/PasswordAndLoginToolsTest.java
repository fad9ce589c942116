/*
 * Drives the password encryption dialog and the login generator tab by their own buttons.
 * clickAndAnswer runs each click on the event thread and closes any message box the click shows,
 * while onEdt runs other component work there and hands back the result.
 */
package gui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.config.Configuration;
import core.crypto.CryptoUtil;

import gui.MainSystray;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import resources.Messages;

/** File > Encrypt password and Tools > Generate logins, driven through their own components. */
public class PasswordAndLoginToolsTest {

	@Test
	public void encryptPasswordShowsCryptoUtilsTextWarnsOnSpacesAndRefusesEmpty() throws Exception {
		EncryptPasswordGUI dialog = onEdt(() -> new EncryptPasswordGUI(null, false));
		// The first text field in component order is the password and the second shows the result.
		JTextField password = find(dialog, JTextField.class).get(0);
		JTextField encrypted = find(dialog, JTextField.class).get(1);
		AbstractButton encrypt = button(dialog, Messages.message.getString("encryptPassword.button.encrypt"));

		// Two rounds show that encrypting again gives the same digest and shows no message.
		for (int i = 0; i < 2; i++) {
			assertEquals("", clickAndAnswer(() -> password.setText("secret"), encrypt));
			assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", encrypted.getText());
		}
		// A leading space draws a warning, yet the digest of the text, space included, is still
		// shown.
		assertEquals(Messages.exception.getString("encryptPassword.spaceAtBeginningOrEnd"), clickAndAnswer(() -> password.setText(" secret"), encrypt));
		assertEquals(CryptoUtil.MD5(" secret"), encrypted.getText());
		assertEquals(Messages.exception.getString("encryptPassword.insertPassword"), clickAndAnswer(() -> password.setText(""), encrypt));
		assertEquals("", encrypted.getText());
		onEdt(() -> { dialog.dispose(); return null; });
	}

	@Test
	public void generateLoginsTabListsTheLoginsAndClosesWithItsButton() throws Exception {
		Configuration.getInstance().setSawHowToHelp(true);
		JTabbedPane tabs = onEdt(() -> {
			MainGUI.mainGUI = new MainGUI();
			MainGUI.mainGUI.setVisible(true);
			MainSystray.guiFactory.showLoginGenerate();
			return find(MainGUI.mainGUI, JTabbedPane.class).get(0);
		});
		try {
			int before = tabs.getTabCount();
			// The generator tab is the last one, opened by showLoginGenerate.
			LoginGenerateGUI panel = (LoginGenerateGUI) tabs.getComponentAt(before - 1);
			AbstractButton generate = button(panel, Messages.message.getString("generateLogin.button.generate"));
			JTextArea logins = find(panel, JTextArea.class).get(0);

			assertEquals(Messages.exception.getString("generateLogin.insertBaseName"), clickAndAnswer(() -> find(panel, JTextField.class).get(0).setText(" "), generate));
			assertEquals("", clickAndAnswer(() -> {
				find(panel, JTextField.class).get(0).setText("maria");
				// With base maria and 3 in the spinner, the logins run from maria1 to maria3, each
				// ended by a newline.
				find(panel, JSpinner.class).get(0).setValue(3);
			}, generate));
			assertEquals("maria1\nmaria2\nmaria3\n", logins.getText());

			// The X button closes the tab, leaving one fewer tab and the panel without a parent.
			onEdt(() -> { button(panel, "X").doClick(); return null; });
			assertEquals(before - 1, tabs.getTabCount());
			assertEquals(null, panel.getParent());
		} finally {
			// Disposed and cleared so no later code finds this main window.
			onEdt(() -> { MainGUI.mainGUI.dispose(); MainGUI.mainGUI = null; return null; });
		}
	}

	/** Sets the fields, clicks, and returns the text of the message dialog it shows ("" if none), closing it. */
	private static String clickAndAnswer(Runnable fill, AbstractButton button) throws Exception {
		FutureTask<Void> click = new FutureTask<Void>(() -> { fill.run(); button.doClick(); return null; });
		SwingUtilities.invokeLater(click);
		// Up to 50 checks 100 ms apart; the loop stops early once the click has finished without a
		// message box.
		for (int i = 0; i < 50 && !click.isDone(); i++) {
			// This check can run on the event thread while the click is held by a modal message
			// box, since such a box keeps dispatching events.
			JOptionPane pane = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && !find(w, JOptionPane.class).isEmpty())
						return find(w, JOptionPane.class).get(0);
				return null;
			});
			if (pane != null) {
				String message = String.valueOf(pane.getMessage());
				// Setting the pane's value closes its dialog, which lets the click finish; get
				// then passes on, wrapped, anything the click threw.
				onEdt(() -> { pane.setValue(JOptionPane.OK_OPTION); return null; });
				click.get();
				return message;
			}
			Thread.sleep(100);
		}
		click.get();
		return "";
	}

	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	private static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	/**
	 * Must not be called on the event thread, where invokeAndWait throws; get passes on, wrapped
	 * in ExecutionException, anything the task threw.
	 */
	private static <T> T onEdt(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}
}
