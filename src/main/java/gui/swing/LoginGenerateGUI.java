/*
 * Builds a panel that turns a base name and a count into numbered logins, one per line, in a
 * read-only text area. The constructor builds and lays out every component before anything else
 * runs. The Generate handler reads the field and the spinner only at click time, and rebuilds the
 * whole text each time. The X button passes this panel to MainGUI.mainGUI.removePane, so the panel
 * expects to be hosted as a pane of that window.
 */
package gui.swing;

import core.util.JGoogleAnalytics;

import gui.MainSystray;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

/**
 * Panel that generates logins from a base name and a count: base1, base2, ... baseN, one a line,
 * in a read-only area from which they can be copied.
 */
public final class LoginGenerateGUI extends JPanel {
	private static final long serialVersionUID = 1L;

	private JButton jButtonClose;
	private JButton jButtonGenerate;
	private JLabel jLabelBaseName;
	private JLabel jLabelNumberOfLogins;
	private JScrollPane jScrollPaneLogins;
	private JSpinner jSpinnerNumberOfLogins;
	private JTextArea jTextAreaLogins;
	private JTextField jTextFieldBaseName;

	public LoginGenerateGUI() {
		initComponents();
		JGoogleAnalytics.trackAsynchronously("Generate Logins Feature");
	}

	private void initComponents() {
		jButtonClose = new JButton();
		jLabelBaseName = new JLabel();
		jTextFieldBaseName = new JTextField();
		jLabelNumberOfLogins = new JLabel();
		// The model starts at 10 and steps by 1 between 1 and 9999. The spinner's editor keeps
		// entries in that range, so the generate loop runs at least once.
		jSpinnerNumberOfLogins = new JSpinner(new SpinnerNumberModel(10, 1, 9999, 1));
		jButtonGenerate = new JButton();
		jTextAreaLogins = new JTextArea();
		jScrollPaneLogins = new JScrollPane(jTextAreaLogins);

		jButtonClose.setText("X");
		// A zero margin keeps the one-character X button small.
		jButtonClose.setMargin(new Insets(0, 0, 0, 0));
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// LoginGenerateGUI.this is needed because a plain this here would be the anonymous
				// listener.
				MainGUI.mainGUI.removePane(LoginGenerateGUI.this);
			}
		});

		jLabelBaseName.setText(Messages.message.getString("generateLogin.label.baseName"));
		jLabelNumberOfLogins.setText(Messages.message.getString("generateLogin.label.numberOfLogins"));

		jButtonGenerate.setText(Messages.message.getString("generateLogin.button.generate"));
		jButtonGenerate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonGenerateActionPerformed(evt);
			}
		});

		// Read-only but selectable, so the logins can be copied.
		jTextAreaLogins.setEditable(false);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// Horizontally, the close button sits at the right edge above a row made of a label, a
		// 175-pixel name field, a label, a 70-pixel spinner and Generate. The scroll pane is below
		// them, 600 wide by default, and takes any extra width.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jButtonClose).add(layout.createSequentialGroup().add(jLabelBaseName).addPreferredGap(LayoutStyle.RELATED).add(jTextFieldBaseName, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jLabelNumberOfLogins).addPreferredGap(LayoutStyle.RELATED).add(jSpinnerNumberOfLogins, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jButtonGenerate)).add(jScrollPaneLogins, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)).addContainerGap()));
		// The input row is aligned on the text baselines. The scroll pane, 400 high by default,
		// takes any extra height.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jButtonClose).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelBaseName).add(jTextFieldBaseName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabelNumberOfLogins).add(jSpinnerNumberOfLogins, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonGenerate)).addPreferredGap(LayoutStyle.RELATED).add(jScrollPaneLogins, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE).addContainerGap()));
	}

	private void jButtonGenerateActionPerformed(ActionEvent evt) {
		// Trimming makes a spaces-only name count as empty and keeps surrounding spaces out of
		// every login.
		String baseName = jTextFieldBaseName.getText().trim();
		// The area is cleared before the check, so a rejected click does not leave an older list
		// on screen.
		jTextAreaLogins.setText("");
		if (baseName.length() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("generateLogin.insertBaseName"));
			return;
		}
		// The model was built from int arguments, so its value is an Integer.
		int numberOfLogins = (Integer) jSpinnerNumberOfLogins.getValue();
		StringBuilder logins = new StringBuilder();
		for (int i = 1; i <= numberOfLogins; i++) {
			// For the base "user" and a count of 3, this builds "user1\nuser2\nuser3\n", with a
			// newline after the last login too.
			logins.append(baseName).append(i).append('\n');
		}
		jTextAreaLogins.setText(logins.toString());
	}
}
