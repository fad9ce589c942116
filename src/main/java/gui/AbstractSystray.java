package gui;

import core.config.Configuration;

import gui.swing.MainGUI;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class AbstractSystray {

	/**
	 * Message type codes for displaySystrayMessage; any other value falls through to
	 * displayMessage.
	 */
	public final static int INFORMATION_MESSAGE = 1;
	public final static int ERROR_MESSAGE = 0;
	public final static int WARNING_MESSAGE = 2;

	/** Activate the system tray icon */
	public abstract void activateTrayIcon();

	/** Remove the system tray icon */
	public abstract void deactivateTrayIcon();

	/** Updates icon of the system tray */
	public final void updateDisplay() {
		// The setting is read on every call, so calling this after the option changes adds or
		// removes the icon to match.
		if (Configuration.getInstance().isUseSystrayIcon())
			activateTrayIcon();
		else
			deactivateTrayIcon();
	}

	public abstract void minimizar();

	/** Displays a information message in the system tray icon */
	public abstract void displayInfoMessage(String message);

	/** Displays a error message in the system tray icon */
	public abstract void displayErrorMessage(String message);

	/** Displays a warning message in the system tray icon */
	public abstract void displayWarningMessage(String message);

	/** Displays a message in the system tray icon */
	public abstract void displayMessage(String message);

	/** Displays in the system tray, a specific message type */
	public void displaySystrayMessage(String message, int messageType) {
		// An unknown type is not rejected; it is shown as a plain message.
		switch (messageType) {
		case ERROR_MESSAGE:
			displayErrorMessage(message);
			break;
		case INFORMATION_MESSAGE:
			displayInfoMessage(message);
			break;
		case WARNING_MESSAGE:
			displayWarningMessage(message);
			break;
		default:
			displayMessage(message);
			break;
		}
	}

	public abstract boolean isTrayIconON();

	/**
	 * Toggles the main window from the tray. MainGUI.mainGUI must already be set by showMainGUI,
	 * or this fails with a null reference.
	 */
	public class SystrayActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			MainGUI.mainGUI.setVisible(!MainGUI.mainGUI.isVisible());
			if (MainGUI.mainGUI.isVisible()) {
				Toolkit t = Toolkit.getDefaultToolkit();

				// Prefers maximized and falls back to normal; if neither state is supported, the
				// current state is kept.
				if (t.isFrameStateSupported(Frame.MAXIMIZED_BOTH))
					MainGUI.mainGUI.setExtendedState(Frame.MAXIMIZED_BOTH);
				else if (t.isFrameStateSupported(Frame.NORMAL))
					MainGUI.mainGUI.setExtendedState(Frame.NORMAL);

				MainGUI.mainGUI.setVisible(true);
			}
		}
	}
}
