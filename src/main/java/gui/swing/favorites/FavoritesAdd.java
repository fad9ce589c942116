/*
 * Modal dialog that asks for a nickname, prefilled with the connector's toString(). It stores the
 * connector's connection details in Favorites under that nickname, trimmed. Add is the root pane's
 * default button, so Enter in the field submits. Escape, Cancel and the frame's close button all
 * dispose the dialog without saving. A failed save shows the exception and leaves the dialog open
 * with the nickname still typed.
 */
package gui.swing.favorites;

import core.connector.Connector;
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
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

/**
 * Asks for a nickname, the connector's name by default, and keeps the connector's account among
 * the favorites under it.
 */
public class FavoritesAdd extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Closes the dialog on Escape. The constructor attaches it to every component, so it works
	 * wherever the focus is.
	 */
	KeyListener keylistener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				dispose();
			}
		}
	};

	private final Connector connector;

	private JButton jButtonAdd;
	private JButton jButtonCancel;
	private JLabel jLabelNickname;
	private JTextField jTextFieldNickname;

	public FavoritesAdd(Frame parent, Connector connector) {
		// The dialog is always modal, whatever the caller wants.
		super(parent, true);
		this.connector = connector;
		initComponents();
		this.setTitle(Messages.message.getString("listFiles.button.addFavorites"));
		// Prefilled only after initComponents, because the field is created there.
		jTextFieldNickname.setText(connector.toString());
		Constantes.addKeyAndContainerListenerRecursively(this, keylistener);
	}

	private void initComponents() {
		jLabelNickname = new JLabel(Messages.message.getString("favorites.label.nickname"));
		// Twenty columns set the field's preferred width, which pack() uses to size the dialog.
		jTextFieldNickname = new JTextField(20);
		jButtonAdd = new JButton(Messages.message.getString("listFiles.button.addFavorites"));
		jButtonCancel = new JButton(Messages.message.getString("geral.cancel"));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getRootPane().setDefaultButton(jButtonAdd);

		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonAddActionPerformed(evt);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// TRAILING alignment lines the buttons up with the right end of the nickname row.
		layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(layout.createSequentialGroup().add(jLabelNickname).addPreferredGap(LayoutStyle.RELATED).add(jTextFieldNickname)).add(layout.createSequentialGroup().add(jButtonAdd).addPreferredGap(LayoutStyle.RELATED).add(jButtonCancel))).addContainerGap());
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelNickname).add(jTextFieldNickname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonAdd).add(jButtonCancel)).addContainerGap());

		pack();
		setLocationRelativeTo(getParent());
	}

	private void jButtonAddActionPerformed(ActionEvent evt) {
		String nick = jTextFieldNickname.getText().trim();
		// An empty or spaces-only nickname is refused, and the dialog stays open for another try.
		if (nick.length() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("favorites.emptyNickname"));
			return;
		}
		try {
			// dispose() is reached only when adicionar does not throw, so an IOException keeps the
			// dialog and the typed nickname.
			Favorites.getInstance().adicionar(nick, connector.getConnectionDetails());
			dispose();
		} catch (IOException e) {
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
		}
	}
}
