/*
 * Dialog showing the program's name, version and last-change date, with its home page beside the
 * logo. The Close button and the Escape key both dispose it.
 */
package gui.swing;

import core.Constantes;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.Messages;

/**
 * The program's version, date and home page.
 */
public class About extends JDialog {

	private static final long serialVersionUID = 1L;

	public About(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle(Messages.message.getString("main.menu.help.about"));
		// Unqualified, Constantes is core.Constantes here because of the import, while the logo is
		// taken from gui.swing.Constantes. The HTML puts the home page on a second line.
		JLabel text = new JLabel("<html><b>OpenP2M " + Constantes.versao + "</b> - " + Constantes.dataUltimaModificacao
				+ "<br>" + Constantes.OPENP2M_HOME_PAGE + "</html>", gui.swing.Constantes.logoOpen, JLabel.LEFT);
		text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JButton jButtonClose = new JButton(Messages.message.getString("geral.close"));
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(jButtonClose);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		gui.swing.Constantes.addKeyAndContainerListenerRecursively(this, new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
		// pack has to come before setLocationRelativeTo, since centering over the parent uses the
		// packed size.
		pack();
		setLocationRelativeTo(parent);
	}
}
