/*
 * Builds a Swing panel for emailing local files. The user picks files into a pending table, enters
 * a destination address, chooses direct or SMTP sending, and presses Send to hand the pending list
 * to a newly started SendEmail. Each table is backed by a DefaultTableModel whose rows stay
 * index-aligned with a parallel ArrayList of File, so every add or remove updates both together.
 * confirmUpload moves one file from the pending side to the sent side. Cancel and close only clear
 * the keepAlive flag of the most recent sender, and close also asks MainGUI to remove this panel.
 */
package gui.swing;

import core.config.Configuration;
import core.connector.email.smtp.SendEmail;
import core.util.JGoogleAnalytics;

import gui.MainSystray;
import gui.factory.components.AbstractSendEmail;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

/**
 * Implements AbstractSendEmail; confirmUpload is its public entry for marking one pending file as
 * sent.
 */
public class SendEmailGUI extends JPanel implements AbstractSendEmail {

	private static final long serialVersionUID = -8609806828327039837L;

	/**
	 * Pending files in the same order as the rows of jTableAindaNaoEnviado; index i here is row i
	 * there, which the remove methods and the Remove button rely on.
	 */
	private ArrayList<File> arquivosAindaNaoEnviados;
	/**
	 * Files already sent, index-aligned with the rows of jTableEnviado in the same way as the
	 * pending list.
	 */
	private ArrayList<File> arquivosEnviados;

	/**
	 * Owner panel container, used only by the close button to remove this panel.
	 */
	private MainGUI main;
	/**
	 * Most recent sender created by Send; null until the first send and replaced on each later
	 * click, so Cancel and Close reach only the latest one.
	 */
	private SendEmail sendMail;

	private JButton jButtonAdicionarArquivo;
	private JButton jButtonCancelar;
	private JButton jButtonFechar;
	private JButton jButtonRemoverArquivo;
	private JButton jButtonSend;
	private JCheckBox jCheckBoxIsSSL;
	/**
	 * Send-mode selector: index 0 is direct send and index 1 is SMTP; the send handler compares
	 * the selected item with the exact string added at index 0.
	 */
	private JComboBox jComboBox1;
	private JLabel jLabelAindaNaoEnviados;
	private JLabel jLabelDestino;
	private JLabel jLabelEnviados;
	private JLabel jLabelSMTPServer;
	private JLabel jLabelSendType;
	private JLabel jLabelSenha;
	private JLabel jLabelUsuario;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTable jTableAindaNaoEnviado;
	private JTable jTableEnviado;
	private JTextField jTextFieldDestino;
	private JTextField jTextFieldSMTPServer;
	private JTextField jTextFieldSenha;
	private JTextField jTextFieldUsuario;

	public SendEmailGUI(MainGUI main) {
		// initComponents must run first because it creates the tables and combo box configured
		// below and attaches the combo listener, so the first addItem, which selects that item,
		// already fires a SELECTED event for index 0 and hides the SMTP fields.
		initComponents();

		this.jComboBox1.addItem("Direct Send");
		this.jComboBox1.addItem("With SMTP");

		// With auto-resize off the columns keep their preferred widths, 670 plus 70 = 740 pixels,
		// which fits inside the scroll pane's 760-pixel preferred width; a wider panel leaves
		// blank space instead of stretching the columns.
		jTableAindaNaoEnviado.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTableAindaNaoEnviado.getTableHeader().setFont(Constantes.unicodeFontBold);
		jTableAindaNaoEnviado.setFont(Constantes.unicodeFontPlain);
		jTableAindaNaoEnviado.getColumnModel().getColumn(0).setPreferredWidth(670);
		jTableAindaNaoEnviado.getColumnModel().getColumn(1).setPreferredWidth(70);

		jTableEnviado.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTableEnviado.getTableHeader().setFont(Constantes.unicodeFontBold);
		jTableEnviado.setFont(Constantes.unicodeFontPlain);
		jTableEnviado.getColumnModel().getColumn(0).setPreferredWidth(670);
		jTableEnviado.getColumnModel().getColumn(1).setPreferredWidth(70);

		// Both lists start empty, matching the empty table models set in initComponents.
		arquivosAindaNaoEnviados = new ArrayList<File>();
		arquivosEnviados = new ArrayList<File>();

		this.main = main;

		// Send Google Analytics a message saying that the feature has been open
		JGoogleAnalytics.trackAsynchronously("Upload Files Feature");
	}

	/**
	 * Appends the file to the pending list and a row to the pending table in one call, keeping the
	 * two index-aligned; the row shows the absolute path and the byte length formatted by
	 * Constantes.formatter. There is no duplicate check, so adding the same file twice gives two
	 * rows, and a nonexistent file reports length 0.
	 */
	public void adicionarArquivoAindaNaoEnviado(File arquivo) {
		arquivosAindaNaoEnviados.add(arquivo);
		Object[] dados = new Object[2];
		dados[0] = arquivo.getAbsoluteFile().toString();
		dados[1] = Constantes.formatter.format(arquivo.length());
		DefaultTableModel tb = (DefaultTableModel) jTableAindaNaoEnviado.getModel();
		tb.addRow(dados);
	}

	/**
	 * Finds the first entry equal to the file (File.equals compares paths) and removes that index
	 * from the table model and the list; the file must be present, since indexOf then returns -1
	 * and removeRow(-1) throws ArrayIndexOutOfBoundsException.
	 */
	public void removerArquivoAindaNaoEnviado(File arquivo) {
		int indice = arquivosAindaNaoEnviados.indexOf(arquivo);
		DefaultTableModel tb = (DefaultTableModel) jTableAindaNaoEnviado.getModel();
		tb.removeRow(indice);
		arquivosAindaNaoEnviados.remove(indice);
	}

	/**
	 * Same as adicionarArquivoAindaNaoEnviado but appends to the sent list and the sent table.
	 */
	public void adicionarArquivoEnviado(File arquivo) {
		arquivosEnviados.add(arquivo);
		Object[] dados = new Object[2];
		dados[0] = arquivo.getAbsoluteFile().toString();
		dados[1] = Constantes.formatter.format(arquivo.length());
		DefaultTableModel tb = (DefaultTableModel) jTableEnviado.getModel();
		tb.addRow(dados);
	}

	/**
	 * Mirror of removerArquivoAindaNaoEnviado for the sent side, with the same requirement that
	 * the file be present.
	 */
	public void removerArquivoEnviado(File arquivo) {
		int indice = arquivosEnviados.indexOf(arquivo);
		DefaultTableModel tb = (DefaultTableModel) jTableEnviado.getModel();
		tb.removeRow(indice);
		arquivosEnviados.remove(indice);
	}

	/**
	 * Removal runs first, so a file missing from the pending list throws before anything is added
	 * to the sent side.
	 */
	public void confirmUpload(File file) {
		removerArquivoAindaNaoEnviado(file);
		adicionarArquivoEnviado(file);
	}

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		jTableAindaNaoEnviado = new JTable();
		jButtonSend = new JButton();
		jButtonCancelar = new JButton();
		jComboBox1 = new JComboBox();
		jTextFieldSMTPServer = new JTextField();
		jTextFieldUsuario = new JTextField();
		jTextFieldSenha = new JTextField();
		jCheckBoxIsSSL = new JCheckBox();
		jLabelSMTPServer = new JLabel();
		jLabelUsuario = new JLabel();
		jLabelSenha = new JLabel();
		jLabelSendType = new JLabel();
		jTextFieldDestino = new JTextField();
		jLabelDestino = new JLabel();
		jScrollPane2 = new JScrollPane();
		jTableEnviado = new JTable();
		jLabelAindaNaoEnviados = new JLabel();
		jLabelEnviados = new JLabel();
		jButtonAdicionarArquivo = new JButton();
		jButtonRemoverArquivo = new JButton();
		jButtonFechar = new JButton();

		// 780 by 570 pixels is the panel's preferred size; the fixed gaps and widths in the layout
		// below are chosen to fit inside it.
		setPreferredSize(new Dimension(780, 570));

		// Both columns hold strings, and no cell of the pending table is editable in place; types
		// and canEdit are indexed by column, so they must grow with the header array if a column
		// is added.
		jTableAindaNaoEnviado.setModel(new DefaultTableModel(new Object[][] {

		}, new String[] {

		"Arquivo", "Tamanho" }) {
			Class[] types = new Class[] { String.class, String.class };
			boolean[] canEdit = new boolean[] { false, false };

			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		// Headers are set to localized strings after setModel, because setting a model rebuilds
		// the columns and would discard header values set earlier.
		jTableAindaNaoEnviado.getColumnModel().getColumn(0).setHeaderValue(Messages.message.getString("geral.file"));
		jTableAindaNaoEnviado.getColumnModel().getColumn(1).setHeaderValue(Messages.message.getString("geral.size"));
		// Key presses on this table go to jTableAindaNaoEnviadoKeyPressed, which acts only on the
		// space bar.
		jTableAindaNaoEnviado.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTableAindaNaoEnviadoKeyPressed(evt);
			}
		});
		jScrollPane1.setViewportView(jTableAindaNaoEnviado);

		// Each button and label first gets a fixed Portuguese text and then the localized one from
		// Messages, and only the second text is shown.
		jButtonSend.setText("Enviar");
		jButtonSend.setText(Messages.message.getString("sendEmail.send"));
		jButtonSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSendActionPerformed(evt);
			}
		});

		jButtonCancelar.setText("Cancelar");
		jButtonCancelar.setText(Messages.message.getString("geral.cancel"));
		jButtonCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCancelarActionPerformed(evt);
			}
		});

		// Selection changes in the send-mode box show or hide the SMTP fields through
		// jComboBox1ItemStateChanged.
		jComboBox1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				jComboBox1ItemStateChanged(evt);
			}
		});

		// An empty border and zero insets remove the padding around the SSL checkbox.
		jCheckBoxIsSSL.setText("SSL?");
		jCheckBoxIsSSL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBoxIsSSL.setMargin(new Insets(0, 0, 0, 0));

		jLabelSMTPServer.setText("Endereço SMTP:");
		jLabelSMTPServer.setText(Messages.message.getString("sendEmail.smptServerAddress"));

		jLabelUsuario.setText("Usuário:");
		jLabelUsuario.setText(Messages.message.getString("geral.username"));

		jLabelSenha.setText("Senha:");
		jLabelSenha.setText(Messages.message.getString("geral.password"));

		jLabelSendType.setText("Forma de Envio:");
		jLabelSendType.setText(Messages.message.getString("sendEmail.sendType"));

		jLabelDestino.setText("Destino:");
		jLabelDestino.setText(Messages.message.getString("sendEmail.to"));

		// The sent table has the same string columns but no isCellEditable override, so
		// DefaultTableModel's default leaves its cells editable.
		jTableEnviado.setModel(new DefaultTableModel(new Object[][] {

		}, new String[] {

		"Arquivo", "Tamanho" }) {
			Class[] types = new Class[] { String.class, String.class };

			public Class getColumnClass(int columnIndex) {
				return types[columnIndex];
			}
		});
		jTableEnviado.getColumnModel().getColumn(0).setHeaderValue(Messages.message.getString("geral.file"));
		jTableEnviado.getColumnModel().getColumn(1).setHeaderValue(Messages.message.getString("geral.size"));
		jTableEnviado.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTableEnviadoKeyPressed(evt);
			}
		});
		jScrollPane2.setViewportView(jTableEnviado);

		jLabelAindaNaoEnviados.setText("Ainda Não Enviados");
		jLabelAindaNaoEnviados.setText(Messages.message.getString("sendEmail.notSent"));

		jLabelEnviados.setText("Enviados");
		jLabelEnviados.setText(Messages.message.getString("sendEmail.sent"));

		jButtonAdicionarArquivo.setText("Adicionar Arquivo");
		jButtonAdicionarArquivo.setText(Messages.message.getString("sendEmail.addFile"));
		jButtonAdicionarArquivo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonAdicionarArquivoActionPerformed(evt);
			}
		});

		jButtonRemoverArquivo.setText("Remover Arquivo");
		jButtonRemoverArquivo.setText(Messages.message.getString("sendEmail.removeFile"));
		jButtonRemoverArquivo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonRemoverArquivoActionPerformed(evt);
			}
		});

		// The close button is a bare "X" with no margin; the layout gives it a fixed 21-pixel
		// width and pushes it to the right end of the SMTP server row with a stretchable gap.
		jButtonFechar.setText("X");
		jButtonFechar.setActionCommand("Fechar");
		jButtonFechar.setMargin(new Insets(0, 0, 0, 0));
		jButtonFechar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonFecharActionPerformed(evt);
			}
		});

		// The horizontal group stacks rows as parallel branches, each a sequence of fixed gaps and
		// components; for example, one branch is a 204-pixel gap, Send, a 39-pixel gap, then
		// Cancel.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				204,
																				204,
																				204)
																		.add(
																				jButtonSend)
																		.add(
																				39,
																				39,
																				39)
																		.add(
																				jButtonCancelar))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				321,
																				321,
																				321)
																		.add(
																				jLabelEnviados))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				189,
																				189,
																				189)
																		.add(
																				jButtonAdicionarArquivo)
																		.add(
																				52,
																				52,
																				52)
																		.add(
																				jButtonRemoverArquivo,
																				GroupLayout.PREFERRED_SIZE,
																				140,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																GroupLayout.TRAILING,
																layout
																		.createSequentialGroup()
																		.addContainerGap()
																		.add(
																				jScrollPane1,
																				GroupLayout.DEFAULT_SIZE,
																				760,
																				Short.MAX_VALUE))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				340,
																				340,
																				340)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.TRAILING)
																						.add(
																								jLabelAindaNaoEnviados)
																						.add(
																								jCheckBoxIsSSL)))
														.add(
																layout
																		.createSequentialGroup()
																		.addContainerGap()
																		.add(
																				jScrollPane2,
																				GroupLayout.DEFAULT_SIZE,
																				760,
																				Short.MAX_VALUE))
														.add(
																layout
																		.createSequentialGroup()
																		.addContainerGap()
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								jLabelSendType)
																						.add(
																								jLabelDestino))
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								jComboBox1,
																								GroupLayout.PREFERRED_SIZE,
																								190,
																								GroupLayout.PREFERRED_SIZE)
																						.add(
																								jTextFieldDestino,
																								GroupLayout.PREFERRED_SIZE,
																								190,
																								GroupLayout.PREFERRED_SIZE))
																		.add(
																				17,
																				17,
																				17)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								jLabelSMTPServer)
																						.add(
																								jLabelUsuario)
																						.add(
																								jLabelSenha))
																		.add(
																				24,
																				24,
																				24)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								jTextFieldSenha,
																								GroupLayout.PREFERRED_SIZE,
																								280,
																								GroupLayout.PREFERRED_SIZE)
																						.add(
																								GroupLayout.TRAILING,
																								layout
																										.createSequentialGroup()
																										.add(
																												jTextFieldSMTPServer,
																												GroupLayout.PREFERRED_SIZE,
																												280,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.RELATED,
																												68,
																												Short.MAX_VALUE)
																										.add(
																												jButtonFechar,
																												GroupLayout.PREFERRED_SIZE,
																												21,
																												GroupLayout.PREFERRED_SIZE))
																						.add(
																								jTextFieldUsuario,
																								GroupLayout.PREFERRED_SIZE,
																								280,
																								GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
		// Vertical order from the top: the SMTP rows beside the send-mode and destination rows,
		// the SSL box, the pending label, the pending table (preferred 160, grows with the panel),
		// the add and remove buttons, a 15-pixel gap, the sent label, the sent table fixed at 120,
		// Send and Cancel, and a 60-pixel bottom gap.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.BASELINE)
																						.add(
																								jLabelSMTPServer,
																								GroupLayout.PREFERRED_SIZE,
																								15,
																								GroupLayout.PREFERRED_SIZE)
																						.add(
																								jTextFieldSMTPServer,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.add(
																								jLabelSendType)
																						.add(
																								jComboBox1,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.BASELINE)
																						.add(
																								jLabelUsuario)
																						.add(
																								jTextFieldUsuario,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.add(
																								jLabelDestino)
																						.add(
																								jTextFieldDestino,
																								GroupLayout.PREFERRED_SIZE,
																								20,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.BASELINE)
																						.add(
																								jLabelSenha)
																						.add(
																								jTextFieldSenha,
																								GroupLayout.PREFERRED_SIZE,
																								20,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				jCheckBoxIsSSL,
																				GroupLayout.PREFERRED_SIZE,
																				20,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				jLabelAindaNaoEnviados))
														.add(jButtonFechar))
										.add(2, 2, 2)
										.add(
												jScrollPane1,
												GroupLayout.DEFAULT_SIZE,
												160,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																jButtonRemoverArquivo,
																GroupLayout.DEFAULT_SIZE,
																25,
																Short.MAX_VALUE)
														.add(
																jButtonAdicionarArquivo))
										.add(15, 15, 15).add(jLabelEnviados)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												jScrollPane2,
												GroupLayout.PREFERRED_SIZE,
												120,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																jButtonCancelar,
																GroupLayout.PREFERRED_SIZE,
																25,
																GroupLayout.PREFERRED_SIZE)
														.add(jButtonSend)).add(
												60, 60, 60)));
	}

	/**
	 * On the space bar, toggles a Boolean in column 0 of every selected row, turning TRUE into
	 * FALSE and FALSE or null into TRUE; all other keys are ignored.
	 */
	private void jTableEnviadoKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
			int selectedRows[] = jTableEnviado.getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) {
				Boolean isChecked = (Boolean) jTableEnviado.getValueAt(
						selectedRows[i], 0);
				if (isChecked != null && isChecked) {
					jTableEnviado.setValueAt(Boolean.FALSE, selectedRows[i], 0);
				} else {
					jTableEnviado.setValueAt(Boolean.TRUE, selectedRows[i], 0);
				}
			}
		}
	}

	/**
	 * Same space-bar toggle as jTableEnviadoKeyPressed, applied to the selected rows of the
	 * pending table.
	 */
	private void jTableAindaNaoEnviadoKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
			int selectedRows[] = jTableAindaNaoEnviado.getSelectedRows();
			for (int i = 0; i < selectedRows.length; i++) {
				Boolean isChecked = (Boolean) jTableAindaNaoEnviado.getValueAt(
						selectedRows[i], 0);
				if (isChecked != null && isChecked) {
					jTableAindaNaoEnviado.setValueAt(Boolean.FALSE,
							selectedRows[i], 0);
				} else {
					jTableAindaNaoEnviado.setValueAt(Boolean.TRUE,
							selectedRows[i], 0);
				}
			}
		}
	}

	/**
	 * Only clears the public keepAlive flag on the latest sender and does not wait for it; when no
	 * send has started, sendMail is null and nothing happens.
	 */
	private void jButtonCancelarActionPerformed(ActionEvent evt) {
		if (sendMail != null)
			sendMail.keepAlive = false;
	}

	/**
	 * Removes this panel from the main window first, then clears the latest sender's keepAlive
	 * flag in the same way as Cancel.
	 */
	private void jButtonFecharActionPerformed(ActionEvent evt) {
		main.removePane(this);
		if (sendMail != null)
			sendMail.keepAlive = false;
	}

	/**
	 * getSelectedRow returns -1 when nothing is selected, so an error message is shown instead of
	 * indexing the list with -1.
	 */
	private void jButtonRemoverArquivoActionPerformed(ActionEvent evt) {
		if (jTableAindaNaoEnviado.getSelectedRow() == -1) {
			MainSystray.guiFactory.getMessageDisplayer()
					.displayErrorMessage(
							Messages.exception
									.getString("listaArquivosGUI.escolhaArquivo"));
			return;
		}
		// The selected row is used directly as a list index, which holds because rows and list
		// entries are always added and removed together; with several rows selected,
		// getSelectedRow gives the lowest, so only that one is removed.
		int selectedRow = jTableAindaNaoEnviado.getSelectedRow();
		removerArquivoAindaNaoEnviado(arquivosAindaNaoEnviados.get(selectedRow));
	}

	/**
	 * A blank destination (spaces only count as blank) is rejected before an empty pending list;
	 * each failure shows a localized error and returns without creating a sender.
	 */
	private void jButtonSendActionPerformed(ActionEvent evt) {
		String destino = jTextFieldDestino.getText();
		if (destino.trim().length() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(
					Messages.exception
							.getString("sendEmail.insertDestinationEmail"));
			return;
		}
		if (arquivosAindaNaoEnviados.size() == 0) {
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(
					Messages.exception
							.getString("listaArquivosGUI.escolhaArquivo"));
			return;
		}
		System.out.println(jComboBox1.getSelectedItem());
		// The selected item is compared with the literal "Direct Send", so renaming that combo
		// entry in the constructor would route every send through the SMTP branch.
		if (jComboBox1.getSelectedItem().equals("Direct Send"))
			sendMail = new SendEmail(destino, arquivosAindaNaoEnviados, this);
		else {
			// All three SMTP settings are trimmed, the password included, so leading or trailing
			// spaces typed there never reach SendEmail.
			String smtpServer = jTextFieldSMTPServer.getText().trim();
			String username = jTextFieldUsuario.getText().trim();
			String password = jTextFieldSenha.getText().trim();
			boolean isSSL = jCheckBoxIsSSL.isSelected();
			sendMail = new SendEmail(smtpServer, username, password, isSSL,
					destino, arquivosAindaNaoEnviados, this);
		}
		// Both branches pass the pending list object itself, the same one this panel's remove
		// methods shrink; start is called only after sendMail is assigned, so Cancel and Close
		// already see the new sender.
		sendMail.start();
	}

	private void jComboBox1ItemStateChanged(ItemEvent evt) {
		// Only SELECTED events are handled; the DESELECTED event fired for the previous item would
		// otherwise run the toggle a second time on every change.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			// SMTP fields are only shown when sending through an SMTP server
			boolean isSelected = (jComboBox1.getSelectedIndex() != 0);

			// Example: choosing "With SMTP" gives index 1, so the server, user and password fields
			// with their labels and the SSL box become visible; choosing "Direct Send" gives index
			// 0 and hides all seven again.
			jTextFieldSMTPServer.setVisible(isSelected);
			jLabelSMTPServer.setVisible(isSelected);
			jTextFieldUsuario.setVisible(isSelected);
			jLabelUsuario.setVisible(isSelected);
			jTextFieldSenha.setVisible(isSelected);
			jLabelSenha.setVisible(isSelected);
			jCheckBoxIsSSL.setVisible(isSelected);
		}
	}

	private void jButtonAdicionarArquivoActionPerformed(ActionEvent evt) {
		// Configuration is a shared singleton; the last upload folder is read from it so the
		// chooser opens there, and it is written back after a choice.
		Configuration config = Configuration.getInstance();

		JFileChooser fc = new JFileChooser(config.getLastChoosenFolderUpload());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(true);
		int returnVal = fc.showOpenDialog(null);
		// Closing or cancelling the chooser counts as a failure and shows an error message before
		// returning with no files added.
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			MainSystray.guiFactory.getMessageDisplayer()
					.displayErrorMessage(
							Messages.exception
									.getString("listaArquivosGUI.escolhaPasta"));
			return;
		}
		// getSelectedFile is one of the chosen files, so its parent becomes the remembered folder;
		// the setting is saved at once, before any file is added.
		config.setLastChoosenFolderUpload(fc.getSelectedFile()
				.getParentFile().getAbsoluteFile());
		config.saveConfiguration();
		// Every selected file is appended in the order the chooser returns, and each one becomes
		// both a list entry and a table row.
		File[] files = fc.getSelectedFiles();
		for (int i = 0; i < files.length; i++)
			adicionarArquivoAindaNaoEnviado(files[i]);
	}
}
