/*
 * Builds the form once and then keeps it in step with the chosen connector type. Each choice
 * reloads the server list and enables either the FTP fields or that list. Login checks that login
 * and password are filled, then packs the fields into the ConnectionDetails class for that type.
 * It gets a connector for them from ConnectorFactory and hands it to the GUI factory before the
 * dialog closes. Cancel, Escape and the close button dispose the dialog without connecting.
 */
package gui.swing;

import core.connector.ConnectionDetails;
import core.connector.ConnectorFactory;
import core.connector.ConnectorType;
import core.connector.email.ServidorEmail;
import core.connector.email.pop3.ConnectionDetailsPOP;
import core.connector.email.pop3.ServidorEmailPOP;
import core.connector.ftp.ConnectionDetailsFTP;

import gui.MainSystray;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.apache.commons.net.ftp.FTP;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

/**
 * Opens an account: FTP (host, port and folder), POP3 or webmail (a server of the list), each with
 * login and password. The account's files are listed in a new tab of the main window.
 */
public class LoginGUI extends JDialog {

	private static final long serialVersionUID = 1L;

	public LoginGUI(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.setTitle(Messages.message.getString("main.menu.file.login"));
		// Called once by hand because the combo box selects its first type before the listener is
		// added, so no event fires. Without this call the fields would not match the type shown
		// until the user picks one.
		jComboBoxTypeActionPerformed(null);
		// keylistener, though declared at the end of the class, is initialized before this
		// constructor body runs, so it is not null here. It is attached after initComponents, so
		// every field already exists.
		Constantes.addKeyAndContainerListenerRecursively(this, keylistener);
		// pack comes after the first server list is loaded, so the combo box width can fit its
		// names. setLocationRelativeTo then centers that final size on the parent.
		pack();
		setLocationRelativeTo(parent);
	}

	private void initComponents() {
		jLabelType = new JLabel(Messages.message.getString("login.label.type"));
		// The list holds every ConnectorType value in declaration order, and the first one is
		// selected when the dialog opens.
		jComboBoxType = new JComboBox(ConnectorType.values());
		jLabelServer = new JLabel(Messages.message.getString("login.label.server"));
		jComboBoxServer = new JComboBox();
		jLabelHost = new JLabel(Messages.message.getString("login.label.host"));
		jTextFieldHost = new JTextField();
		jLabelPort = new JLabel(Messages.message.getString("login.label.port"));
		// Starts at FTP.DEFAULT_PORT (21) and is bounded to the valid port range of 1 to 65535.
		jSpinnerPort = new JSpinner(new SpinnerNumberModel(FTP.DEFAULT_PORT, 1, 65535, 1));
		jLabelFolder = new JLabel(Messages.message.getString("geral.folder"));
		// The listing joins folder names to this path, so it starts and ends with "/".
		jTextFieldFolder = new JTextField("/");
		jLabelLogin = new JLabel(Messages.message.getString("geral.username"));
		jTextFieldLogin = new JTextField();
		jLabelPassword = new JLabel(Messages.message.getString("geral.password"));
		jPasswordField = new JPasswordField();
		jButtonLogin = new JButton(Messages.message.getString("main.menu.file.login"));
		jButtonCancel = new JButton(Messages.message.getString("geral.cancel"));

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The "#" pattern drops the grouping separator, so port 2121 shows as 2121 rather than
		// 2,121.
		jSpinnerPort.setEditor(new JSpinner.NumberEditor(jSpinnerPort, "#"));

		jComboBoxType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jComboBoxTypeActionPerformed(evt);
			}
		});
		jButtonLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonLoginActionPerformed(evt);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Labels go in one column and inputs in a second, 280 pixels wide and growing with the
		// dialog. Only the port spinner keeps a fixed 80-pixel width.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(jLabelType).add(jLabelServer).add(jLabelHost).add(jLabelPort)
								.add(jLabelFolder).add(jLabelLogin).add(jLabelPassword))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(jComboBoxType, 0, 280, Short.MAX_VALUE)
								.add(jComboBoxServer, 0, 280, Short.MAX_VALUE)
								.add(jTextFieldHost, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
								.add(jSpinnerPort, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
								.add(jTextFieldFolder, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
								.add(jTextFieldLogin, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
								.add(jPasswordField, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
								.add(GroupLayout.TRAILING, layout.createSequentialGroup()
										.add(jButtonLogin)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(jButtonCancel)))
						.addContainerGap()));
		// One baseline-aligned row for each label and its input, with a wider unrelated gap before
		// the buttons.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelType).add(jComboBoxType))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelServer).add(jComboBoxServer))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelHost).add(jTextFieldHost))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelPort).add(jSpinnerPort))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelFolder).add(jTextFieldFolder))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelLogin).add(jTextFieldLogin))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelPassword).add(jPasswordField))
						.addPreferredGap(LayoutStyle.UNRELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonLogin).add(jButtonCancel))
						.addContainerGap()));
	}

	/**
	 * FTP takes host, port and folder; POP3 and webmail take a server of their list instead.
	 */
	private void jComboBoxTypeActionPerformed(ActionEvent evt) {
		ConnectorType type = (ConnectorType) jComboBoxType.getSelectedItem();
		if (type == ConnectorType.POP3) {
			// Each change replaces the whole model, so the server box shows the first server of
			// the new list.
			jComboBoxServer.setModel(new DefaultComboBoxModel(ConnectorFactory.getServidoresPOP3()));
		} else if (type == ConnectorType.HTTP) {
			jComboBoxServer.setModel(new DefaultComboBoxModel(ConnectorFactory.getServidoresHTTP()));
		} else {
			// Any type other than POP3 and HTTP gets an empty list.
			jComboBoxServer.setModel(new DefaultComboBoxModel());
		}
		boolean ftp = type == ConnectorType.FTP;
		jComboBoxServer.setEnabled(!ftp);
		jTextFieldHost.setEnabled(ftp);
		jSpinnerPort.setEnabled(ftp);
		jTextFieldFolder.setEnabled(ftp);
	}

	private void jButtonLoginActionPerformed(ActionEvent evt) {
		String login = jTextFieldLogin.getText();
		// getPassword returns a char array, and it becomes a String here because the details
		// classes take the password as text.
		String password = new String(jPasswordField.getPassword());
		// The dialog stays open so the missing field can be filled in.
		if (login.trim().length() == 0 || password.length() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("login.emptyLoginOrPassword"));
			return;
		}

		ConnectionDetails details;
		ConnectorType type = (ConnectorType) jComboBoxType.getSelectedItem();
		// The host is trimmed, but the folder is passed exactly as typed, so its slashes are kept.
		if (type == ConnectorType.FTP) {
			details = new ConnectionDetailsFTP(login, password, jTextFieldHost.getText().trim(), (Integer) jSpinnerPort.getValue(), jTextFieldFolder.getText());
		} else if (type == ConnectorType.POP3) {
			details = new ConnectionDetailsPOP((ServidorEmailPOP) jComboBoxServer.getSelectedItem(), login, password);
		} else {
			// For webmail, only the selected server's code is kept, together with the login, the
			// password and the HTTP type.
			details = new ConnectionDetails(((ServidorEmail) jComboBoxServer.getSelectedItem()).getServerCode(), login, password, ConnectorType.HTTP);
		}
		// The connector is created before dispose, so an exception thrown here leaves the dialog
		// open with its entries intact.
		MainSystray.guiFactory.createListFiles(ConnectorFactory.getInstance(details));
		dispose();
	}

	private JButton jButtonCancel;
	private JButton jButtonLogin;
	private JComboBox jComboBoxServer;
	private JComboBox jComboBoxType;
	private JLabel jLabelFolder;
	private JLabel jLabelHost;
	private JLabel jLabelLogin;
	private JLabel jLabelPassword;
	private JLabel jLabelPort;
	private JLabel jLabelServer;
	private JLabel jLabelType;
	private JPasswordField jPasswordField;
	private JSpinner jSpinnerPort;
	private JTextField jTextFieldFolder;
	private JTextField jTextFieldHost;
	private JTextField jTextFieldLogin;

	/**
	 * KeyAdapter attached to every component of this window: Escape closes it.
	 */
	KeyListener keylistener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent evt) {
			if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
				LoginGUI.this.dispose();
			}
		}
	};
}
