/*
 * Stand-in for the JDIC tray (not in any registry reached here), over java.awt.SystemTray: the
 * members that the jdic Systray (src/jdic) calls.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray {

	private static final SystemTray systemTray = new SystemTray();

	public static SystemTray getDefaultSystemTray() {
		return systemTray;
	}

	public void addTrayIcon(TrayIcon trayIcon) {
		try {
			java.awt.SystemTray.getSystemTray().add(trayIcon.awtTrayIcon);
		} catch (AWTException | UnsupportedOperationException e) {
			System.err.println("TrayIcon could not be added.");
		}
	}

	public void removeTrayIcon(TrayIcon trayIcon) {
		java.awt.SystemTray.getSystemTray().remove(trayIcon.awtTrayIcon);
	}
}
