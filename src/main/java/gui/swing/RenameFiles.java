/*
 * Swing panel that renames, in one folder, the files whose names begin and end with given texts,
 * swapping those texts for new ones while keeping the middle of each name. Browse fills the folder
 * field and stores the folder in the configuration. List rebuilds the file list and the table
 * together, and records the start and end texts it used. Rename reads the ticked checkbox column,
 * maps each row back to its File by index, and cuts the recorded lengths from each name. List must
 * run before Rename, because Rename works only on what the last listing produced.
 */
package gui.swing;

import core.config.Configuration;
import core.util.JGoogleAnalytics;

import gui.MainSystray;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

public final class RenameFiles extends JPanel {
	private static final long serialVersionUID = -8717299772344957452L;

	/**
	 * Kept parallel to the table model: entry i is the File shown in row i, and the table shows
	 * only its name. Rename maps rows to files by this index, and nothing here sets a row sorter
	 * that could reorder rows.
	 */
	private List<File> files = new ArrayList<File>();

	/** The old start and end texts of the last listing; renaming cuts their lengths. */
	private String listedStart = "", listedEnd = "";

	protected JButton jButtonBroswe;
	private JButton jButtonClose;
	private JButton jButtonList;
	private JButton jButtonRename;
	private JCheckBox jCheckBoxSelectAll;
	private JLabel jLabelFiles;
	private JLabel jLabelFolder;
	private JLabel jLabelNewEndOfFiles;
	private JLabel jLabelNewStartOfFiles;
	private JLabel jLabelNumberOfFiles;
	private JLabel jLabelOldEndOfFiles;
	private JLabel jLabelOldStartOfFiles;
	private JScrollPane jScrollPaneFiles;
	private JTable jTableFiles;
	private JTextField jTextFieldFolder;
	private JTextField jTextFieldNewEndOfFiles;
	private JTextField jTextFieldNewStartOfFiles;
	private JTextField jTextFieldOldEndOfFiles;
	private JTextField jTextFieldOldStartOfFiles;

	/**
	 * Appends to the list and to the table in one call, so the two stay in step; each new row
	 * starts unticked.
	 */
	private void addFile(File f) {
		files.add(f);
		
		Object[] row = new Object[3];
		row[0] = Boolean.FALSE;
		row[1] = f.getName();

		((DefaultTableModel) jTableFiles.getModel()).addRow(row);

		// Runs once per added file, so listing N files makes N tracking calls.
		JGoogleAnalytics.trackAsynchronously("Rename Files Feature");
	}

	/** Creates new form RenameFiles */
	public RenameFiles() {
		// Must run first, because the lines below use the table it creates.
		initComponents();
		// With auto-resize off, the column widths of 10 and 635 stay as set, and a wider table
		// scrolls sideways inside the scroll pane.
		jTableFiles.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTableFiles.getTableHeader().setFont(Constantes.unicodeFontBold);
		jTableFiles.setFont(Constantes.unicodeFontPlain);
		jTableFiles.getColumnModel().getColumn(0).setPreferredWidth(10);
		jTableFiles.getColumnModel().getColumn(1).setPreferredWidth(635);
	}

	private void initComponents() {
		jScrollPaneFiles = new JScrollPane();
		jTableFiles = new JTable();
		jButtonClose = new JButton();
		jLabelFolder = new JLabel();
		jTextFieldFolder = new JTextField();
		jButtonBroswe = new JButton();
		jLabelOldStartOfFiles = new JLabel();
		jTextFieldOldStartOfFiles = new JTextField();
		jLabelOldEndOfFiles = new JLabel();
		jTextFieldOldEndOfFiles = new JTextField();
		jButtonList = new JButton();
		jLabelFiles = new JLabel();
		jCheckBoxSelectAll = new JCheckBox();
		jLabelNumberOfFiles = new JLabel();
		jLabelNewStartOfFiles = new JLabel();
		jTextFieldNewStartOfFiles = new JTextField();
		jLabelNewEndOfFiles = new JLabel();
		jTextFieldNewEndOfFiles = new JTextField();
		jButtonRename = new JButton();

		setPreferredSize(new Dimension(800, 570));

		// Column 0 is an editable Boolean, which JTable draws as a checkbox; column 1 is the
		// read-only file name. Both arrays are indexed by column, so they must stay the same
		// length as the header array.
		jTableFiles.setModel(new DefaultTableModel(new Object[][] {}, new String[] { " ", "Arquivo" }) {
			Class[] types = new Class[] { Boolean.class, Object.class };
			boolean[] canEdit = new boolean[] { true, false };

			@Override
			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		// Swaps the fixed header text for the localized one; column 0 keeps its blank header.
		jTableFiles.getColumnModel().getColumn(1).setHeaderValue(Messages.message.getString("geral.file"));
		// Space toggles the checkboxes of the selected rows, so rows can be ticked without the
		// mouse.
		jTableFiles.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				jTableFilesKeyPressed(evt);
			}
		});
		jScrollPaneFiles.setViewportView(jTableFiles);

		jButtonClose.setText("X");
		jButtonClose.setMargin(new Insets(0, 0, 0, 0));
		jButtonClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});

		// Each fixed text here is overwritten at once by the localized message on the next line,
		// so only the message text is ever shown.
		jLabelFolder.setText("Pasta:");
		jLabelFolder.setText(Messages.message.getString("geral.folder"));
		// Disabled, so the folder can be set only through the Browse dialog, never typed in.
		jTextFieldFolder.setEnabled(false);

		jButtonBroswe.setText("Procurar...");
		jButtonBroswe.setText(Messages.message.getString("geral.browse"));
		jButtonBroswe.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jButtonBrosweActionPerformed(evt);
			}
		});

		jLabelOldStartOfFiles.setText("Início do nome dos arquivos:");
		jLabelOldStartOfFiles.setText(Messages.message.getString("renameFiles.label.fileStarts"));

		jLabelOldEndOfFiles.setText("Final do nome dos arquivos:");
		jLabelOldEndOfFiles.setText(Messages.message.getString("renameFiles.label.fileEnds"));

		jButtonList.setText("Listar");
		jButtonList.setText(Messages.message.getString("renameFiles.button.list"));
		jButtonList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jButtonListActionPerformed(evt);
			}
		});

		jLabelFiles.setText("Arquivos");
		jLabelFiles.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelFiles.setText(Messages.message.getString("renameFiles.label.files"));

		jCheckBoxSelectAll.setText("Selecionar Todos?");
		jCheckBoxSelectAll.setText(Messages.message.getString("geral.selectAll"));
		jCheckBoxSelectAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jCheckBoxSelectAllActionPerformed(evt);
			}
		});

		// Fills the message pattern with the count, here 0, since nothing is listed until List
		// runs.
		jLabelNumberOfFiles.setText("Arquivos: 0");
		jLabelNumberOfFiles.setText(MessageFormat.format(Messages.message.getString("renameFiles.label.numberOfFiles"),
				String.valueOf(0)));

		jLabelNewStartOfFiles.setText("Novo início:");
		jLabelNewStartOfFiles.setText(Messages.message.getString("renameFiles.label.newFileStarts"));

		jLabelNewEndOfFiles.setText("Novo final:");
		jLabelNewEndOfFiles.setText(Messages.message.getString("renameFiles.label.newFileEnds"));

		jButtonRename.setText("Renomear");
		jButtonRename.setText(Messages.message.getString("renameFiles.button.rename"));
		jButtonRename.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				jButtonRenameActionPerformed(evt);
			}
		});

		// Fixed gaps such as 386/365 around the files label and 354/371 around the Rename button
		// keep those two parts roughly centred in the 800-pixel-wide panel.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(GroupLayout.TRAILING,
										layout.createSequentialGroup()
												.add(layout
														.createParallelGroup(GroupLayout.TRAILING)
														.add(GroupLayout.LEADING,
																layout.createSequentialGroup()
																		.add(jLabelOldStartOfFiles)
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(jTextFieldOldStartOfFiles, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE))
														.add(GroupLayout.LEADING,
																layout.createSequentialGroup()
																		.add(jLabelFolder)
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(jTextFieldFolder, GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE)
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(jButtonBroswe).addPreferredGap(LayoutStyle.RELATED)))
												.add(10, 10, 10))
								.add(GroupLayout.TRAILING,
										layout.createSequentialGroup().add(jButtonClose).addContainerGap())))
				.add(GroupLayout.TRAILING,
						layout.createSequentialGroup().add(386, 386, 386).add(jLabelFiles, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE).add(365, 365, 365))
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jLabelNewEndOfFiles)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jTextFieldNewEndOfFiles, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(605, Short.MAX_VALUE))
				.add(layout
						.createSequentialGroup()
						.add(354, 354, 354)
						.add(jButtonRename, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(371, 371, 371))
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.add(jScrollPaneFiles, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
										.addContainerGap())
								.add(layout
										.createSequentialGroup()
										.add(layout
												.createParallelGroup(GroupLayout.LEADING)
												.add(layout
														.createSequentialGroup()
														.add(jLabelOldEndOfFiles).add(7, 7, 7)
														.add(jTextFieldOldEndOfFiles, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.RELATED).add(jButtonList))
												.add(layout
														.createSequentialGroup()
														.add(jLabelNewStartOfFiles).addPreferredGap(LayoutStyle.RELATED)
														.add(jTextFieldNewStartOfFiles, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))).add(
										415, 415, 415)).add(
								layout.createSequentialGroup().add(jCheckBoxSelectAll).addPreferredGap(LayoutStyle.RELATED, 600, Short.MAX_VALUE)
										.add(jLabelNumberOfFiles).add(32, 32, 32)))));
		// Top to bottom: close button, folder row, old-start row, old-end row with List, files
		// label, table (the only part that grows vertically), select-all with count, new start,
		// new end, then Rename.
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.add(jButtonClose)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(jLabelFolder)
								.add(jTextFieldFolder, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonBroswe))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(jLabelOldStartOfFiles)
								.add(jTextFieldOldStartOfFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(jTextFieldOldEndOfFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(jButtonList).add(jLabelOldEndOfFiles))
						.addPreferredGap(LayoutStyle.RELATED).add(jLabelFiles).add(7, 7, 7)
						.add(jScrollPaneFiles, GroupLayout.DEFAULT_SIZE, 321, Short.MAX_VALUE).addPreferredGap(LayoutStyle.UNRELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jCheckBoxSelectAll).add(jLabelNumberOfFiles)).addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelNewStartOfFiles).add(jTextFieldNewStartOfFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelNewEndOfFiles).add(jTextFieldNewEndOfFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED).add(jButtonRename).add(12, 12, 12)));
	}

	/**
	 * Clears the list and the table before anything else, so after an error or an empty folder
	 * both are empty and the label shows 0.
	 */
	private void jButtonListActionPerformed(ActionEvent evt) {
		// Remove todos os arquivos existentes
		this.files.clear();

		// Removing row 0 again and again empties the model whatever its size.
		DefaultTableModel modelo = (DefaultTableModel) jTableFiles.getModel();
		while (modelo.getRowCount() > 0)
			modelo.removeRow(0);

		// Verifica se a pasta foi preenchida
		if (jTextFieldFolder.getText().trim().length() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("listaArquivosGUI.escolhaPasta"));
		} else {
			// A name must both start and end with the texts; an empty text matches every name.
			// Subfolders whose names match are listed too, since only the name is checked.
			FilenameFilter filter = new FilenameFilter() {
				@SuppressWarnings("synthetic-access")
				public boolean accept(File dir, String name) {
					return name.endsWith(jTextFieldOldEndOfFiles.getText()) && name.startsWith(jTextFieldOldStartOfFiles.getText());
				}
			};

			// Saved here because Rename cuts these lengths even if the user edits the old-text
			// fields after listing.
			listedStart = jTextFieldOldStartOfFiles.getText();
			listedEnd = jTextFieldOldEndOfFiles.getText();
			// This local array hides the field only inside this block; addFile still appends to
			// the field.
			File[] files = new File(jTextFieldFolder.getText()).listFiles(filter);
			// null when the folder no longer exists or cannot be read; the label then shows 0.
			for (int i = 0; files != null && i < files.length; i++) {
				addFile(files[i]);
			}
		}

		// Here files is the field again, so the count equals the number of rows added by this
		// listing.
		jLabelNumberOfFiles.setText(MessageFormat.format(Messages.message.getString("renameFiles.label.numberOfFiles"),
				String.valueOf(files.size())));
	}

	/**
	 * Each selected row flips on its own; a null value counts as unticked and becomes TRUE.
	 * Example: selected rows ticked, unticked, unticked become unticked, ticked, ticked.
	 */
	private void jTableFilesKeyPressed(KeyEvent evt) {

		if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
			int[] selectedRows = jTableFiles.getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) {
				Boolean value = (Boolean) jTableFiles.getValueAt(selectedRows[i], 0);
				if ((value != null) && value)
					jTableFiles.setValueAt(Boolean.FALSE, selectedRows[i], 0);
				else
					jTableFiles.setValueAt(Boolean.TRUE, selectedRows[i], 0);
			}
		}
	}

	/**
	 * Renames the ticked files one by one, and stops at the first failure.
	 */
	@SuppressWarnings("synthetic-access")
	private void jButtonRenameActionPerformed(ActionEvent evt) {
		List<File> selectedFiles = new ArrayList<File>();

		// Row index equals list index, because addFile fills both in the same order.
		for (int row = 0; row < jTableFiles.getRowCount(); row++) {
			Boolean value = (Boolean) jTableFiles.getValueAt(row, 0);

			if ((value != null) && value)
				selectedFiles.add(files.get(row));
		}

		// With nothing ticked, an error is shown and no file is touched.
		if (selectedFiles.size() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("listaArquivosGUI.escolhaArquivo"));
			return;
		}

		int startLength = listedStart.length();
		int endLength = listedEnd.length();

		for (File oldFile : selectedFiles) {
			String name = oldFile.getName();

			// The old start and end lengths are those used when listing, whatever the fields hold
			// now. Example: start "img_", end ".jpg", name "img_001.jpg"
			// (11 chars) gives substring(4, 7) = "001"; with new start "photo-" and new end
			// ".jpeg" the result is "photo-001.jpeg".
			String oldMiddleName = name.substring(startLength, name.length() - endLength);
			String newName = jTextFieldNewStartOfFiles.getText() + oldMiddleName + jTextFieldNewEndOfFiles.getText();

			// Uses the old file's parent, so the renamed file stays in the listed folder.
			File newFile = new File(oldFile.getParent(), newName);
			
			try {
				// renameTo reports failure by returning false. The loop then stops: files before
				// this one stay renamed, and the rest are not tried. The table and list are not
				// refreshed here, so rows keep their old names until List is pressed again.
				if(!oldFile.renameTo(newFile)) {
					MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(
							MessageFormat.format(Messages.exception.getString("renameFiles.couldNotRename"), oldFile.getName()));
					return;
				}
			}
			catch(SecurityException e) {
				// Raised when a security manager denies the rename; it is shown, and the remaining
				// files are skipped just as on a false return.
				MainSystray.guiFactory.getMessageDisplayer().showException(e);
				return;
			}
		}
	}

	private void jButtonCloseActionPerformed(ActionEvent evt) {
		// Removes this panel from the main window; its list and table go with it.
		MainGUI.mainGUI.removePane(this);
	}

	private void jButtonBrosweActionPerformed(ActionEvent evt) {
		Configuration config = Configuration.getInstance();

		// Opens at the last folder stored in the configuration, and allows folders only.
		JFileChooser openFolderFileDialog = new JFileChooser(config.getLastChoosenFolderRename());
		openFolderFileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int result = openFolderFileDialog.showOpenDialog(this);
		switch (result) {
		case JFileChooser.APPROVE_OPTION:
			File choosenPath = openFolderFileDialog.getSelectedFile();

			// Saved to the configuration at once, so the next Browse opens in this folder.
			config.setLastChoosenFolderRename(choosenPath);
			config.saveConfiguration();

			// Only fills the field; the table changes when List is pressed.
			jTextFieldFolder.setText(choosenPath.getAbsolutePath());
			break;

		// Cancel leaves the folder field and the table as they were.
		case JFileChooser.CANCEL_OPTION:
			break;

		// Covers any other result, such as JFileChooser.ERROR_OPTION, and shows the same "choose a
		// folder" error as a blank folder on List.
		default:
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("listaArquivosGUI.escolhaPasta"));
			break;
		}
	}

	/**
	 * Copies the checkbox state into every row, so unchecking it clears all ticks, including those
	 * set one by one. Rows listed later start unticked whatever the checkbox shows.
	 */
	private void jCheckBoxSelectAllActionPerformed(ActionEvent evt) {
		boolean selected = jCheckBoxSelectAll.isSelected();

		for (int i = 0; i < jTableFiles.getRowCount(); i++) {
			// The boolean is autoboxed to Boolean, matching the Boolean class declared for column
			// 0.
			jTableFiles.setValueAt(selected, i, 0);
		}
	}
}
