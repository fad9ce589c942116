/*
 * Stand-in for the JDIC tray icon (not in any registry reached here), over java.awt.TrayIcon: a
 * Swing popup menu on the platform's popup trigger (press or release), and JDIC's message types
 * 0 info, 1 error, 2 warning, 3 none.
 */
package org.jdesktop.jdic.tray;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TrayIcon {

	final java.awt.TrayIcon awtTrayIcon;

	public TrayIcon(Icon icon, String caption, final JPopupMenu popup) {
		awtTrayIcon = new java.awt.TrayIcon(((ImageIcon) icon).getImage(), caption);
		awtTrayIcon.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup.setInvoker(popup);
					popup.setLocation(e.getX(), e.getY());
					popup.setVisible(true);
				}
			}
		});
	}

	public void addActionListener(ActionListener listener) {
		awtTrayIcon.addActionListener(listener);
	}

	public void displayMessage(String caption, String text, int type) {
		java.awt.TrayIcon.MessageType[] types = { java.awt.TrayIcon.MessageType.INFO, java.awt.TrayIcon.MessageType.ERROR,
				java.awt.TrayIcon.MessageType.WARNING, java.awt.TrayIcon.MessageType.NONE };
		awtTrayIcon.displayMessage(caption, text, types[type]);
	}
}
