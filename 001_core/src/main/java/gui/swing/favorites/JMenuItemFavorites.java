package gui.swing.favorites;

import core.connector.ConnectionDetails;

import javax.swing.JMenuItem;

public class JMenuItemFavorites extends JMenuItem {

	public JMenuItemFavorites(String nick, ConnectionDetails connectionDetails) {
		throw new UnsupportedOperationException();
	}
}
