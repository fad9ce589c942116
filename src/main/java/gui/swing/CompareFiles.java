/*
 * Dialog that lets the user pick two files and compares them on a background thread while showing
 * progress. Both path fields are read-only and are filled only through the browse buttons, which
 * open at the folder remembered in the configuration. Compare checks that both paths are
 * non-blank, disables the compare and browse buttons, and passes the two files and this dialog to
 * a ThreadCompare. Escape or Close disposes the dialog, and Close also clears the thread's
 * keepAlive flag.
 */
package gui.swing;

import core.config.Configuration;
import core.util.JGoogleAnalytics;
import core.util.ThreadCompare;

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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

public class CompareFiles extends JDialog implements AbstractProgressableGUI {

	/**
	 * Null until the first comparison starts; each Compare replaces it with a new thread.
	 */
	private ThreadCompare threadCompare;

	private static final long	serialVersionUID	= 1L;

	/**
	 * Disposes the dialog on Escape; the constructor attaches it to the dialog and to every child
	 * component.
	 */
	KeyListener						keylistener				= new KeyAdapter() {
																public void keyPressed(KeyEvent e) {
																	if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
																		dispose();
																	}
																}
															};

	private JButton					jButtonBrowseFile1;
	private JButton					jButtonBrowseFile2;
	private JButton					jButtonClose;
	private JButton					jButtonCompare;
	private JLabel					jLabelFile1;
	private JLabel					jLabelFile2;
	private JProgressBar			jProgressBar1;
	private JTextField				jTextFieldFile1;
	private JTextField				jTextFieldFile2;

	public CompareFiles(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.setTitle(Messages.message.getString("main.menu.tools.compareFiles"));
		// Must run after initComponents, since the recursive walk reaches only components already
		// added to the dialog.
		Constantes.addKeyAndContainerListenerRecursively(this, keylistener);
		JGoogleAnalytics.trackAsynchronously("Compare Files Feature");
	}

	/**
	 * JProgressBar takes int bounds, so the long progress value is cast before use.
	 */
	public void setMaximumProgress(long maximumProgress) {
		this.jProgressBar1.setMaximum((int) maximumProgress);
	}

	public void setCurrentProgress(long currentProgress) {
		this.jProgressBar1.setValue((int) currentProgress);
	}

	/**
	 * Close is left out, so it stays usable while a comparison runs.
	 */
	public void setButtonsStatus(boolean enabled) {
		jButtonCompare.setEnabled(enabled);
		jButtonBrowseFile1.setEnabled(enabled);
		jButtonBrowseFile2.setEnabled(enabled);
	}

	private void initComponents() {

		jLabelFile1 = new JLabel();
		jLabelFile2 = new JLabel();
		jTextFieldFile1 = new JTextField();
		jButtonBrowseFile1 = new JButton();
		jTextFieldFile2 = new JTextField();
		jButtonBrowseFile2 = new JButton();
		jProgressBar1 = new JProgressBar();
		jButtonCompare = new JButton();
		jButtonClose = new JButton();

		// Closing the window releases the dialog instead of hiding it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The literal is replaced at once by the localized bundle text; the same pattern repeats
		// for each label and button below.
		jLabelFile1.setText("Arquivo 1:");
		jLabelFile1.setText(Messages.message.getString("geral.file") + " 1:");

		jLabelFile2.setText("Arquivo 2:");
		jLabelFile2.setText(Messages.message.getString("geral.file") + " 2:");

		// Read-only, so a path gets in only through the browse button, and a cancelled browse
		// blanks it.
		jTextFieldFile1.setEditable(false);

		jButtonBrowseFile1.setText("Browse...");
		jButtonBrowseFile1.setText(Messages.message.getString("geral.browse"));
		jButtonBrowseFile1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonBrowseFile1ActionPerformed(evt);
			}
		});

		jTextFieldFile2.setEditable(false);

		jButtonBrowseFile2.setText("Browse...");
		jButtonBrowseFile2.setText(Messages.message.getString("geral.browse"));
		jButtonBrowseFile2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonBrowseFile2ActionPerformed(evt);
			}
		});

		jProgressBar1.setStringPainted(true);

		jButtonCompare.setText("Comparar");
		jButtonCompare.setText(Messages.message.getString("compareFiles.compare"));
		jButtonCompare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCompareActionPerformed(evt);
			}
		});

		jButtonClose.setText("Fechar");
		jButtonClose.setText(Messages.message.getString("geral.close"));
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Labels and path fields form the left column, with the progress bar and the Compare and
		// Close buttons aligned under the second field; the browse buttons sit in their own
		// right-hand column, 6 pixels away.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(jLabelFile1).addPreferredGap(LayoutStyle.RELATED).add(jTextFieldFile1, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED)).add(layout.createSequentialGroup().add(jLabelFile2).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(jProgressBar1, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE).add(jTextFieldFile2, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(jButtonCompare, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE).add(128, 128, 128).add(jButtonClose, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE))))).add(6, 6, 6).add(layout.createParallelGroup(GroupLayout.LEADING).add(jButtonBrowseFile1).add(jButtonBrowseFile2)).addContainerGap()));
		// Vertically: the two file rows on shared baselines, a 20-pixel gap, the progress bar, a
		// stretchable gap, then the button row.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelFile1).add(jTextFieldFile1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonBrowseFile1)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jTextFieldFile2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonBrowseFile2).add(jLabelFile2)).add(20, 20, 20).add(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonClose).add(jButtonCompare)).addContainerGap()));

		// pack must come first so getSize returns the laid-out size used for centering. For
		// example, a 400x200 dialog on a 1920x1080 screen goes to (760, 440).
		pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		this.setLocation((dim.width - size.width) / 2, (dim.height - size.height) / 2);
	}

	private void jButtonCompareActionPerformed(ActionEvent evt) {
		// Blank or whitespace-only paths, such as those a cancelled browse leaves, stop here with
		// an error and no thread is started.
		if((jTextFieldFile1.getText().trim().length() == 0) || (jTextFieldFile2.getText().trim().length() == 0)) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("listaArquivosGUI.escolhaArquivo"));
		} else {
			// Buttons are disabled before the thread starts, so the files or a second comparison
			// cannot be triggered from them while this one runs.
			setButtonsStatus(false);

			this.threadCompare = new ThreadCompare(new File(jTextFieldFile1.getText()), new File(jTextFieldFile2.getText()), this);
			this.threadCompare.start();
		}
	}

	private void jButtonCloseActionPerformed(ActionEvent evt) {
		// Null when no comparison was started; otherwise the thread's keepAlive flag is cleared
		// before the dialog goes away.
		if(this.threadCompare != null) {
			this.threadCompare.keepAlive = false;
		}
		this.dispose();
	}

	private void jButtonBrowseFile2ActionPerformed(ActionEvent evt) {
		Configuration config = Configuration.getInstance();
		JFileChooser fileChooser = new JFileChooser(config.getLastChoosenFolderCompare());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Cancelling or closing the chooser clears the field, so a stale path from an earlier pick
		// is not compared.
		if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			jTextFieldFile2.setText("");
			return;
		}

		// The chosen file's folder becomes the start folder for both choosers next time and is
		// saved through the configuration at once.
		config.setLastChoosenFolderCompare(fileChooser.getSelectedFile().getParentFile().getAbsoluteFile());
		config.saveConfiguration();

		jTextFieldFile2.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

	/**
	 * Same steps as the second chooser, applied to the first field.
	 */
	private void jButtonBrowseFile1ActionPerformed(ActionEvent evt) {
		Configuration config = Configuration.getInstance();
		JFileChooser fileChooser = new JFileChooser(config.getLastChoosenFolderCompare());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			jTextFieldFile1.setText("");
			return;
		}

		config.setLastChoosenFolderCompare(fileChooser.getSelectedFile().getParentFile().getAbsoluteFile());
		config.saveConfiguration();

		jTextFieldFile1.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}

}
