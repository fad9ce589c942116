/*
 * Builds the right-click menu for a file table whose column 0 holds a Boolean mark per row. The
 * items are chosen once, in the constructor, from the state at that moment. Invert is always
 * offered. Going up a folder is offered only for an FTP connector whose path has a parent. Marking
 * the mouse-selected rows is offered only when rows are selected. The actions edit the table cells
 * in place, or change the connector's path and ask the list to refresh.
 */
package gui.listener;

import core.connector.ftp.FTPConnector;

import gui.factory.components.AbstractListFiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import resources.Messages;

public class PopupMenuListFilesListener extends JPopupMenu {

	private JTable tableFiles;
	private AbstractListFiles listFiles;

	ActionListener invertSelection = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			for(int i = 0; i < tableFiles.getRowCount(); i++) {
				if((Boolean) tableFiles.getValueAt(i, 0)) {
					tableFiles.setValueAt(Boolean.FALSE, i, 0);
				} else {
					tableFiles.setValueAt(Boolean.TRUE, i, 0);
				}
			}
		}
	};
	
	/**
	 * Moves the FTP path up one level. After making sure the path ends in a slash, it keeps
	 * everything up to and including the second-to-last slash: "/a/b" becomes "/a/b/", the slashes
	 * at 4 and 2 give "/a/". The list is then reloaded from the new path.
	 */
	ActionListener back = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			FTPConnector connector = ((FTPConnector) listFiles.getConnector());
			
			String currentPath = connector.getServerFilePath();
			
			if (!currentPath.endsWith("/")) {
				currentPath += "/";
			}
			
			connector.setServerFilePath(currentPath.substring(0, currentPath.lastIndexOf('/', currentPath.lastIndexOf('/') - 1) + 1));
			listFiles.refreshList();
		}
	};
	
	ActionListener markFilesSelectedByMouse = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			int[] selectedItems = tableFiles.getSelectedRows();
			for (int i = 0; i < selectedItems.length; i++) {
				tableFiles.setValueAt(Boolean.TRUE, selectedItems[i], 0);
			}
		}
	};
	
	public PopupMenuListFilesListener(JTable tableFiles, AbstractListFiles listFiles) {
		this.tableFiles = tableFiles;
		this.listFiles = listFiles;

		/* [START] Menu options creation */
		JMenuItem menuItemInvertSelection = new JMenuItem(Messages.message.getString("geral.invertSelection"));
		menuItemInvertSelection.addActionListener(invertSelection);
		add(menuItemInvertSelection); 
		
		if (this.listFiles.getConnector() instanceof FTPConnector) {
			String currentPath = ((FTPConnector) this.listFiles.getConnector()).getServerFilePath();
			
			if (!currentPath.endsWith("/")) {
				currentPath += "/";
			}
			
			int lastSlashIndex = currentPath.lastIndexOf('/');
			int penultimateSlashIndex = currentPath.lastIndexOf('/', lastSlashIndex - 1);
			
			// Offered only when the path has at least two slashes, so there is a parent to go to.
			// For "/" the search before index 0 returns -1 and no item is added.
			if (lastSlashIndex != penultimateSlashIndex && penultimateSlashIndex != -1) {
				JMenuItem menuItemBack = new JMenuItem(Messages.message.getString("geral.back"));
				menuItemBack.addActionListener(back);
				add(menuItemBack); 
			}
		}
		
		if (tableFiles.getSelectedRows().length != 0) {
			JMenuItem menuItemMarkFilesSelectedByMouse = new JMenuItem(Messages.message.getString("geral.markFilesSelectedByMouse"));
			menuItemMarkFilesSelectedByMouse.addActionListener(markFilesSelectedByMouse); 
			add(menuItemMarkFilesSelectedByMouse); 
		}
	}
}
