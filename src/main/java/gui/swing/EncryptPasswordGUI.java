/*
 * Builds a small form with two labelled text fields and two buttons. Encrypt reads the typed text
 * and refuses it when empty. Otherwise it fills the lower field with the CryptoUtil.MD5 result and
 * warns when the text has spaces at either end. Escape, Close and the window's close button all
 * dispose the dialog. Opening it also reports a usage event through JGoogleAnalytics.
 */
package gui.swing;

import core.crypto.CryptoUtil;
import core.util.JGoogleAnalytics;

import gui.MainSystray;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

/**
 * Dialog that encrypts a typed password with CryptoUtil.MD5 and shows the result in a read-only
 * field, from which it can be copied.
 */
public class EncryptPasswordGUI extends JDialog {

	private static final long	serialVersionUID	= 1L;

	/** Escape closes the dialog from whichever child has focus. */
	KeyListener					keylistener			= new KeyAdapter() {
														public void keyPressed(KeyEvent e) {
															if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
																dispose();
															}
														}
													};

	private JButton				jButtonClose;
	private JButton				jButtonEncrypt;
	private JLabel				jLabelEncryptedPassword;
	private JLabel				jLabelPassword;
	private JTextField			jTextFieldEncryptedPassword;
	private JTextField			jTextFieldPassword;

	public EncryptPasswordGUI(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.setTitle(Messages.message.getString("main.menu.file.encryptPassword"));
		// Runs after initComponents, so the fields and buttons already exist when the Escape
		// listener is attached to them.
		Constantes.addKeyAndContainerListenerRecursively(this, keylistener);
		JGoogleAnalytics.trackAsynchronously("Encrypt Password Feature");
	}

	private void initComponents() {
		jLabelPassword = new JLabel();
		jTextFieldPassword = new JTextField();
		jButtonEncrypt = new JButton();
		jLabelEncryptedPassword = new JLabel();
		jTextFieldEncryptedPassword = new JTextField();
		jButtonClose = new JButton();

		// Closing disposes the dialog rather than hiding it, so a closed dialog is not kept for
		// reuse.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		jLabelPassword.setText(Messages.message.getString("geral.password"));

		jButtonEncrypt.setText(Messages.message.getString("encryptPassword.button.encrypt"));
		jButtonEncrypt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonEncryptActionPerformed(evt);
			}
		});

		jLabelEncryptedPassword.setText(Messages.message.getString("encryptPassword.label.encryptedPassword"));

		// Read-only but selectable, so the result can be copied.
		jTextFieldEncryptedPassword.setEditable(false);

		jButtonClose.setText(Messages.message.getString("geral.close"));
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Labels share one column and fields another. The fields start 260 pixels wide and grow
		// with the window, and the buttons sit right-aligned below them.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabelPassword).add(jLabelEncryptedPassword)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(jTextFieldPassword, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE).add(jTextFieldEncryptedPassword, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(jButtonEncrypt).addPreferredGap(LayoutStyle.RELATED).add(jButtonClose))).addContainerGap()));
		// Each label is aligned with its field on the baseline, and a fixed 20-pixel gap separates
		// the buttons from the second field.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelPassword).add(jTextFieldPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelEncryptedPassword).add(jTextFieldEncryptedPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(20, 20, 20).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonEncrypt).add(jButtonClose)).addContainerGap()));

		// Centered on the screen once pack has given the real size.
		pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		// This uses integer halves of the spare screen space: a 400x150 dialog on a 1280x800
		// screen gets its corner at (440, 325).
		this.setLocation((dim.width - size.width) / 2, (dim.height - size.height) / 2);
	}

	private void jButtonEncryptActionPerformed(ActionEvent evt) {
		String password = jTextFieldPassword.getText();
		// Cleared first, so a refused input never leaves the previous result on screen.
		jTextFieldEncryptedPassword.setText("");
		// Only truly empty text is refused: a text made only of spaces passes, is encrypted, and
		// then triggers the warning.
		if(password.length() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("encryptPassword.insertPassword"));
			return;
		}
		// The password is encrypted exactly as typed, spaces included; the warning only says so.
		jTextFieldEncryptedPassword.setText(CryptoUtil.MD5(password));
		// Comparing lengths before and after trim detects any character up to U+0020 at either
		// end. For example, "pw " gives 3 against 2, so the warning shows.
		if(password.length() != password.trim().length()) {
			MainSystray.guiFactory.getMessageDisplayer().displayWarningMessage(Messages.exception.getString("encryptPassword.spaceAtBeginningOrEnd"));
		}
	}
}
