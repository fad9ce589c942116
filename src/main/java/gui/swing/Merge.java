/*
 * Dialog that joins the segments described by a Split descriptor. The user picks the descriptor
 * and an output file, and may give a password. Merge then disables the input buttons and starts a
 * ThreadMerge, passing this dialog as its AbstractProgressableGUI, so the thread can drive the
 * progress bar and the buttons through the three interface methods. The thread is kept in a field
 * so that Close can clear its keepAlive flag before disposing. Both file choosers open in the
 * folder remembered for Split in Configuration, and both save the chosen folder back at once.
 */
package gui.swing;

import core.compress.zip.ThreadMerge;
import core.compress.zip.ThreadSplit;
import core.config.Configuration;
import core.util.JGoogleAnalytics;

import gui.MainSystray;
import gui.factory.components.AbstractProgressableGUI;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

/**
 * GUI for the Merge functionality: joins the segments described by a descriptor made by Split.
 */
public class Merge extends JDialog implements AbstractProgressableGUI {
	/**
	 * Stays null until the first valid Merge click, which is why Close checks it before
	 * signalling.
	 */
	private ThreadMerge threadMerge;

	private static final long serialVersionUID = 1L;

	public Merge(Frame parent, boolean modal) {
		// Components are built before the title and the key listener are set, because the
		// recursive listener setup walks the finished component tree.
		super(parent, modal);

		initComponents();
		this.setTitle(Messages.message.getString("main.menu.tools.merge"));

		// The Escape listener goes on every child component so it fires wherever the focus is.
		Constantes.addKeyAndContainerListenerRecursively(this, keylistener);

		JGoogleAnalytics.trackAsynchronously("Merge Feature");
	}

	@Override
	public void setMaximumProgress(long maximum) {
		// JProgressBar holds int values, so the long maximum is narrowed with a cast.
		jProgressBar1.setMaximum((int) maximum);
	}

	@Override
	public void setCurrentProgress(long value) {
		// Narrowed to int in the same way as the maximum, so the value stays on the bar's scale.
		jProgressBar1.setValue((int) value);
	}

	/**
	 * jButtonMergeActionPerformed calls this with false before the thread starts. Nothing else in
	 * this dialog calls it with true.
	 */
	@Override
	public void setButtonsStatus(boolean enabled) {
		// The Close button stays usable so it can stop a running merge.
		jButtonMerge.setEnabled(enabled);
		jButtonBrowseFileIn.setEnabled(enabled);
		jButtonBrowseFileOut.setEnabled(enabled);
	}

	private void initComponents() {
		jLabelFileIn = new JLabel(Messages.message.getString("splitMerge.label.fileIn"));
		jTextFieldFileIn = new JTextField();
		jButtonBrowseFileIn = new JButton(Messages.message.getString("geral.browse"));
		jLabelFileOut = new JLabel(Messages.message.getString("splitMerge.label.folderOut"));
		jTextFieldFileOut = new JTextField();
		jButtonBrowseFileOut = new JButton(Messages.message.getString("geral.browse"));
		jLabelPassword = new JLabel(Messages.message.getString("geral.password"));
		jTextFieldPassword = new JTextField();
		jLabelProgress = new JLabel(Messages.message.getString("geral.progress"));
		jProgressBar1 = new JProgressBar();
		jButtonMerge = new JButton(Messages.message.getString("splitMerge.button.merge"));
		jButtonClose = new JButton(Messages.message.getString("geral.close"));

		// Closing from the window frame disposes the dialog without going through
		// jButtonCloseActionPerformed.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The path fields cannot be typed into, so paths come only from the choosers. The Merge
		// check therefore only has to catch fields that are empty or were cleared by a cancelled
		// browse.
		jTextFieldFileIn.setEditable(false);
		jTextFieldFileOut.setEditable(false);
		// Paints the completion text on the bar, based on the maximum and value set through the
		// interface methods.
		jProgressBar1.setStringPainted(true);

		jButtonBrowseFileIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonBrowseFileInActionPerformed(evt);
			}
		});
		jButtonBrowseFileOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonBrowseFileOutActionPerformed(evt);
			}
		});
		jButtonMerge.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonMergeActionPerformed(evt);
			}
		});
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Three columns: labels, then fields and bar, then the browse buttons. Merge and Close
		// share the middle column, kept apart by a gap of at least 200 that can grow.
		layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabelFileIn).add(jLabelFileOut).add(jLabelPassword).add(jLabelProgress))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.LEADING)
						.add(jTextFieldFileIn, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
						.add(jTextFieldFileOut, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
						.add(jTextFieldPassword, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
						.add(jProgressBar1, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
						.add(layout.createSequentialGroup().add(jButtonMerge).addPreferredGap(LayoutStyle.RELATED, 200, Short.MAX_VALUE).add(jButtonClose)))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.LEADING).add(jButtonBrowseFileIn).add(jButtonBrowseFileOut))
				.addContainerGap());
		// Each row is baseline-aligned. Fixed gaps of 20 and 19 pixels set the progress row apart
		// from the fields and the buttons.
		layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap()
				.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelFileIn).add(jTextFieldFileIn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonBrowseFileIn))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelFileOut).add(jTextFieldFileOut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonBrowseFileOut))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelPassword).add(jTextFieldPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.add(20, 20, 20)
				.add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabelProgress).add(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.add(19, 19, 19)
				.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonMerge).add(jButtonClose))
				.addContainerGap());

		// pack() must run first so getSize() returns the real size. For example, on a 1920x1080
		// screen a 500x300 dialog is placed at (710, 390).
		pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		this.setLocation((dim.width - size.width) / 2, (dim.height - size.height) / 2);
	}

	private void jButtonMergeActionPerformed(ActionEvent evt) {
		// Either path missing stops the merge before any button is disabled, so the dialog stays
		// usable.
		if (jTextFieldFileIn.getText().trim().length() == 0 || jTextFieldFileOut.getText().trim().length() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(
					Messages.exception.getString("listaArquivosGUI.escolhaArquivo"));
			return;
		}

		// Disabling Merge before start() keeps a second click from starting another thread on the
		// same files.
		setButtonsStatus(false);

		// An empty field means the segments were split without a password.
		String password = jTextFieldPassword.getText();
		// Only an exactly empty field becomes null. The field is not trimmed, so a password made
		// only of spaces is passed as typed.
		if (password.length() == 0) {
			password = null;
		}

		// The fields hold the absolute paths set by the choosers.
		this.threadMerge = new ThreadMerge(new File(jTextFieldFileIn.getText()), new File(jTextFieldFileOut.getText()),
				password, this);
		// start() returns at once, so the merge runs while the dialog keeps handling events.
		this.threadMerge.start();
	}

	private void jButtonCloseActionPerformed(ActionEvent evt) {
		// Clearing keepAlive asks the running merge to stop; the dialog closes either way.
		if (this.threadMerge != null) {
			// Only signals the thread. The flag is written on the event thread, and dispose()
			// follows without waiting for the thread to end.
			this.threadMerge.keepAlive = false;
		}
		dispose();
	}

	private void jButtonBrowseFileInActionPerformed(ActionEvent evt) {
		Configuration config = Configuration.getInstance();
		// Merge shares the folder remembered by Split, where the segments usually are.
		JFileChooser fileChooser = new JFileChooser(config.getLastChoosenFolderSplit());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// The description shows the suffix after a '*'. FileNameExtensionFilter compares
		// extensions without their leading dot, so substring(1) passes the suffix minus its first
		// character.
		fileChooser.setFileFilter(new FileNameExtensionFilter("*" + ThreadSplit.DESCRIPTOR_SUFFIX,
				ThreadSplit.DESCRIPTOR_SUFFIX.substring(1)));
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			// A cancelled choice clears the field, so Merge then refuses to run until a file is
			// chosen again.
			this.jTextFieldFileIn.setText("");
			return;
		}
		// The parent folder is remembered and saved right away, so the next chooser, here or in
		// Split, opens there.
		config.setLastChoosenFolderSplit(fileChooser.getSelectedFile().getParentFile().getAbsoluteFile());
		config.saveConfiguration();

		this.jTextFieldFileIn.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	private void jButtonBrowseFileOutActionPerformed(ActionEvent evt) {
		Configuration config = Configuration.getInstance();
		// Uses the same remembered folder as the input chooser, so both usually open where the
		// segments are.
		JFileChooser fileChooser = new JFileChooser(config.getLastChoosenFolderSplit());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// A save dialog lets the user type the name of a file that does not exist yet.
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			this.jTextFieldFileOut.setText("");
			return;
		}
		config.setLastChoosenFolderSplit(fileChooser.getSelectedFile().getParentFile().getAbsoluteFile());
		config.saveConfiguration();

		this.jTextFieldFileOut.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	private JButton jButtonBrowseFileIn;
	private JButton jButtonBrowseFileOut;
	private JButton jButtonClose;
	private JButton jButtonMerge;
	private JLabel jLabelFileIn;
	private JLabel jLabelFileOut;
	private JLabel jLabelPassword;
	private JLabel jLabelProgress;
	private JProgressBar jProgressBar1;
	private JTextField jTextFieldFileIn;
	private JTextField jTextFieldFileOut;
	private JTextField jTextFieldPassword;

	/**
	 * KeyAdapter attached to every components of this window
	 */
	KeyListener keylistener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent evt) {
			// If pressed ESCAPE, we close the window
			if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
				// Merge.this names the dialog, since a plain this here would be the adapter.
				Merge.this.dispose();
			}
		}
	};
}
