/*
 * Dialog listing the keys of Favorites.getInstance().mapFavorites, one of which can be selected at
 * a time. Open passes the selected nickname and its stored details to JMenuItemFavorites.open and
 * then closes. Remove deletes the favorite through Favorites and reloads the list from the map.
 * The list is a snapshot taken at construction and after each Remove, so changes made elsewhere
 * while it is open do not show until then.
 */
package gui.swing.favorites;

import core.favorites.Favorites;

import gui.MainSystray;
import gui.swing.Constantes;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

/**
 * Lists the favorites by nickname; the selected one can be removed or opened in a listing tab.
 */
public class FavoritesManager extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Closes the dialog on Escape. The constructor attaches it recursively so it works from any
	 * focused component.
	 */
	KeyListener keylistener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				dispose();
			}
		}
	};

	private JButton jButtonClose;
	private JButton jButtonOpen;
	private JButton jButtonRemove;
	private JList jListFavorites;
	private JScrollPane jScrollPaneFavorites;

	public FavoritesManager(Frame parent, boolean modal) {
		// Unlike FavoritesAdd, the caller chooses whether this dialog is modal.
		super(parent, modal);
		initComponents();
		this.setTitle(Messages.message.getString("main.menu.favorites.manager"));
		refreshList();
		Constantes.addKeyAndContainerListenerRecursively(this, keylistener);
	}

	private void refreshList() {
		// toArray copies the keys at this moment, in the map's own iteration order.
		jListFavorites.setListData(Favorites.getInstance().mapFavorites.keySet().toArray());
	}

	private void initComponents() {
		jListFavorites = new JList();
		jScrollPaneFavorites = new JScrollPane(jListFavorites);
		jButtonOpen = new JButton(Messages.message.getString("favorites.button.open"));
		jButtonRemove = new JButton(Messages.message.getString("favorites.button.remove"));
		jButtonClose = new JButton(Messages.message.getString("geral.close"));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Single selection means getSelectedValue names the one favorite that Open or Remove acts
		// on.
		jListFavorites.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jButtonOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonOpenActionPerformed(evt);
			}
		});
		jButtonRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonRemoveActionPerformed(evt);
			}
		});
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The non-resizable button group gives the three buttons one common width. The list, 250
		// wide by default, takes any extra width.
		layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().add(jScrollPaneFavorites, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(jButtonOpen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButtonRemove, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButtonClose, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap());
		// The growing gap before Close pins it to the bottom while Open and Remove stay at the
		// top.
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPaneFavorites, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).add(layout.createSequentialGroup().add(jButtonOpen).addPreferredGap(LayoutStyle.RELATED).add(jButtonRemove).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButtonClose))).addContainerGap());

		pack();
		setLocationRelativeTo(getParent());
	}

	private void jButtonOpenActionPerformed(ActionEvent evt) {
		// getSelectedValue returns null when nothing is selected, and then the click does nothing.
		String nick = (String) jListFavorites.getSelectedValue();
		if (nick != null) {
			// The details are looked up by the same nickname just read from the list, and the
			// dialog closes only after the tab has been requested.
			JMenuItemFavorites.open(nick, Favorites.getInstance().mapFavorites.get(nick));
			dispose();
		}
	}

	private void jButtonRemoveActionPerformed(ActionEvent evt) {
		String nick = (String) jListFavorites.getSelectedValue();
		if (nick != null) {
			try {
				// A failed remove shows the exception, and refreshList still runs, so the list
				// shows whatever the map holds after the attempt.
				Favorites.getInstance().remove(nick);
			} catch (IOException e) {
				MainSystray.guiFactory.getMessageDisplayer().showException(e);
			}
			refreshList();
		}
	}
}
