package gui.listener;

import core.util.OSFunctions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import resources.Messages;

public class PopupMenuTextFieldsListener extends MouseAdapter {

	private JPopupMenu popup;
	/**
	 * Static, so every instance shares the last text component that got a mouse press or release.
	 * The menu actions act on that component.
	 */
	private static JTextComponent jtextComponentOrigem;

	ActionListener copy = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			OSFunctions.setClipboard(jtextComponentOrigem.getSelectedText());
		}
	};
	ActionListener paste = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Replaces the whole text with the clipboard, not just the selection or the caret
			// position.
			jtextComponentOrigem.setText(OSFunctions.getClipboard());
		}
	};
	ActionListener selectAll = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			jtextComponentOrigem.selectAll();
		}
	};

	public PopupMenuTextFieldsListener() {
		popup = new JPopupMenu();
		
		JMenuItem menuItemCopy = new JMenuItem(Messages.message.getString("geral.copy"));
		menuItemCopy.addActionListener(copy);
		popup.add(menuItemCopy); 
		JMenuItem menuItemPaste = new JMenuItem(Messages.message.getString("geral.paste"));
		menuItemPaste.addActionListener(paste);
		popup.add(menuItemPaste);
		JMenuItem menuItemSelectAll = new JMenuItem(Messages.message.getString("geral.selectAll"));
		menuItemSelectAll.addActionListener(selectAll);
		popup.add(menuItemSelectAll);
	}

	/** The popup trigger comes on press on some platforms and on release on others. */
	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if(e.getSource() instanceof JTextComponent) {
			// The target is recorded on every press and release, even when no menu is shown.
			jtextComponentOrigem = (JTextComponent) e.getSource();
			if(e.isPopupTrigger()) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
