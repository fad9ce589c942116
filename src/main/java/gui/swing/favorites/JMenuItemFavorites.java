package gui.swing.favorites;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.ConnectorFactory;

import gui.MainSystray;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A favorite of the Favorites menu: choosing it opens the account in a listing tab, as
 * Favorites.openAll does for each favorite.
 */
public class JMenuItemFavorites extends JMenuItem {

	private static final long serialVersionUID = 1L;

	public JMenuItemFavorites(final String nick, final ConnectionDetails connectionDetails) {
		super(nick);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				open(nick, connectionDetails);
			}
		});
	}

	/** Opens one favorite in a new listing tab titled with its nickname. */
	static void open(String nick, ConnectionDetails connectionDetails) {
		Connector conn = ConnectorFactory.getInstance(connectionDetails.copy());
		conn.setNickname(nick);

		MainSystray.guiFactory.createListFiles(conn);
	}
}
