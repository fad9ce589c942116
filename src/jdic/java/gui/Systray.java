/*
 * Provides one shared tray icon for the main window through the JDIC tray library, created lazily
 * by getInstance. activateTrayIcon must run before the message methods, because they use the
 * static icon it creates. The icon's popup has a close item that asks the main window to close
 * with confirmation. minimizar hides the main window only while an icon exists and the
 * configuration enables the tray. deactivateTrayIcon shows the window again, removes the icon and
 * drops the singleton, so the next getInstance builds a fresh instance.
 */
package gui;

import core.config.Configuration;

import gui.swing.Constantes;
import gui.swing.MainGUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

import resources.Messages;

public class Systray extends AbstractSystray {

	private static Systray systray;

	private static TrayIcon trayIcon = null;

	private Systray() {

		// The version dialog appears once per instance, at construction, and only when the runtime
		// version string starts with "1.6".
		String java = System.getProperty("java.version");
		// notify users running a 1.6 version
		if (java.startsWith("1.6")) {

			JOptionPane.showMessageDialog(MainGUI.mainGUI, "Your Java version is: '" + java + "'. For users with Java 1.6 or higher please use '" + "http://updates.example/download/OpenP2M6.jnlp" + "' and enjoy more features");

		}

	}

	public static synchronized AbstractSystray getInstance() {

		if (systray == null) {

			systray = new Systray();

		}

		return systray;

	}

	@SuppressWarnings("nls")
	public final void activateTrayIcon() {

		// jdic
		SystemTray tray = SystemTray.getDefaultSystemTray();

		JPopupMenu popup = new JPopupMenu("OpenP2M");

		JMenuItem item = new JMenuItem(Messages.message.getString("geral.close"));
		popup.add(item);
		trayIcon = new TrayIcon(Constantes.logoOpen, "OpenP2M", popup);

		tray.addTrayIcon(trayIcon);

		trayIcon.addActionListener(new SystrayActionListener());

		item.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				MainGUI.mainGUI.closeWithConfirmation();

			}

		});

	}

	public final void deactivateTrayIcon() {

		if (trayIcon != null) {

			MainGUI.mainGUI.setVisible(true);

			SystemTray.getDefaultSystemTray().removeTrayIcon(trayIcon);
			trayIcon = null;

			// Clearing the singleton also makes isTrayIconON return false until getInstance is
			// called again.
			systray = null;

		}

	}

	public void minimizar() {

		if (trayIcon != null) {

			if (Configuration.getInstance().isUseSystrayIcon()) {

				MainGUI.mainGUI.setVisible(false);

			}

		}

	}

	public void displayErrorMessage(String msg) {

		trayIcon.displayMessage("OpenP2M", msg, 1);

	}

	public void displayWarningMessage(String msg) {

		trayIcon.displayMessage("OpenP2M", msg, 2);

	}

	public void displayMessage(String msg) {

		trayIcon.displayMessage("OpenP2M", msg, 3);

	}

	public void displayInfoMessage(String msg) {

		trayIcon.displayMessage("OpenP2M", msg, 0);

	}

    public boolean isTrayIconON() {

	return ((systray != null) && (Configuration.getInstance().isUseSystrayIcon()));

    }

}
