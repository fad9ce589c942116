/*
 * Shows a tabbed settings dialog that copies values from the Configuration instance into Swing
 * widgets, lets the user edit them, and on Save writes each widget back into that same instance,
 * calls saveConfiguration and disposes the window. The constructor must run initComponents before
 * loading values, because every widget field is null until then. The language and theme combo
 * boxes are filled in array order, so at save time a selected index maps straight back into
 * core.Constantes.locales or UIManager.getInstalledLookAndFeels. Shortcut fields are read-only and
 * are filled by key handlers with KeyStroke text. Closing with Esc or the window button disposes
 * without writing anything.
 */
package gui.swing;

import core.config.Configuration;

import gui.MainSystray;
import gui.listener.PopupMenuTextFieldsListener;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import resources.Messages;

/**
 * JDialog que mostra a caixa de diálogo para definir as configurações do programa.
 * Possui um método construtor que obtêm a instância das configurações para carregar os valores atuais para a tela.
 * Ao clicar em salvar (método {@link #jButtonSaveActionPerformed(java.awt.event.ActionEvent)}) os dados
 * atuais da caixa de dialogo são lidas novamente e salvas na instância das configurações.
 */
public final class Options extends javax.swing.JDialog
{
	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 3808300916741969405L;

	/**
	 * Listens for Esc and closes the dialog through fechar, which only disposes, so edits made so
	 * far are dropped and the Configuration instance is left untouched. The constructor hands this
	 * listener to Constantes.addKeyAndContainerListenerRecursively after all widgets exist.
	 */
	KeyListener keylistener = new KeyAdapter()
	{
		// Tests only the key code and ignores modifiers, so Shift+Esc or Ctrl+Esc also closes the
		// dialog.
		@Override
		public void keyPressed(KeyEvent event)
		{
			//Se apertar Esc
			if(event.getKeyCode() == KeyEvent.VK_ESCAPE) fechar();
		}
	};

	/**
	 * Assigned once in the constructor, after initComponents. The constructor reads from this same
	 * object and the Save handler writes back into it, so widget edits reach it only when Save
	 * runs.
	 */
	private Configuration configuracao;

	/**
	 * Método construtor da classe.
	 * @param parent Frame pai dessa janela (de onde ela é chamada).
	 * @param modal Flag que indica se é modal ou não.
	 */
	public Options(java.awt.Frame parent, boolean modal)
	{
		// With modal true, showing the dialog blocks input to the other windows until the dialog
		// is disposed.
		super(parent, modal);

		// Must come first: every widget field below is null until initComponents creates it, so
		// loading values before this call would throw a NullPointerException.
		initComponents();

		// Kept in a field so the Save handler writes back into the same object the widgets were
		// loaded from.
		configuracao = Configuration.getInstance();

		// Replaces the initial value 15 that the spinner model got in initComponents. The value is
		// boxed as an Integer because the Save handler casts getValue() back to Integer.
		jSpinnerNumberOfDownloadAttempts.setValue(new Integer(configuracao.getNumberOfDownloadAttempts()));
		// Replaces the model's initial 10. The model's bounds (5 to 999) apply to the spinner's
		// arrows and editor, and this call supplies the stored value.
		jSpinnerTimeBetweenDownloadAttempts.setValue(new Integer(configuracao.getTimeBetweenAttempts()));
		// The account and per-account spinners both start at 3 in their models (range 1 to 99),
		// and these two calls overwrite that with the stored numbers.
		jSpinnerNumberOfAccountsToSimultaneouslyDownload.setValue(new Integer(configuracao.getNumberOfAccountsToSimultaneouslyDownload()));
		jSpinnerNumberOfSimultaneousDownloadPerAccount.setValue(new Integer(configuracao.getNumberOfSimultaneousDownloadPerAccount()));
		// The four download checkboxes take their selected state directly from the matching
		// boolean getters. Save reads isSelected() back in the same order.
		jCheckBoxTurnOffAfterDownload.setSelected(configuracao.isTurnOffAfterDownload());
		jCheckBoxTurnOffOnError.setSelected(configuracao.isTurnOffOnError());
		jCheckBoxCloseAfterDownload.setSelected(configuracao.isCloseAfterDownload());
		jCheckBoxBeepOnDownloadError.setSelected(configuracao.isBeepOnDownloadError());
		// These three path fields are disabled in initComponents, so the text loaded here can
		// later change only through the matching Browse button, which either sets an absolute path
		// or clears the field.
		jTextFieldOpenFileAfterEachDownload.setText(configuracao.getOpenFileAfterEachDownload());
		jTextFieldOpenFileAfterAllDownloads.setText(configuracao.getOpenFileAfterAllDownloads());
		jTextFieldOpenFileAfterListing.setText(configuracao.getOpenFileAfterListing());
		// Host, username and password are loaded as stored. Save trims all three before writing
		// them back, so a stored "  host  " comes back as "host".
		jTextFieldProxyHost.setText(configuracao.getProxyHost());
		// setValue goes through the DecimalFormat("#") formatter, so a port of 3128 is shown as
		// "3128" with no grouping separator, and Integer.parseInt in the Save handler can read
		// that text back.
		jFormattedTextFieldProxyPort.setValue(new Integer(configuracao.getProxyPort()));
		jTextFieldProxyUsername.setText(configuracao.getProxyUsername());
		// setText on a JPasswordField shows the stored password masked. Save reads it again with
		// getPassword().
		jPasswordFieldProxyPassword.setText(configuracao.getProxyPassword());
		// Timeout spinner. Its model was built with the range 5 to 999 and initial 10, and this
		// call replaces the 10 with the stored value.
		jSpinnerTimeout.setValue(new Integer(configuracao.getTimeoutTime()));

		//Insere os itens que aparecem na combobox de idiomas.
		for(int i=0; i<core.Constantes.locales.length; i++)
			this.jComboBoxLanguage.addItem(core.Constantes.locales[i].getDisplayLanguage() + " - " + core.Constantes.locales[i].getDisplayLanguage(Locale.ENGLISH));

		//Pega o idioma atual e se igual a um dos itens do combobox então seta o índice para ele.
		for(int i=0; i<core.Constantes.locales.length; i++)
			if(core.Constantes.locales[i].getLanguage().equals(configuracao.getLanguage()))
				this.jComboBoxLanguage.setSelectedIndex(i);

		//Insere os itens que aparecem na combobox de temas.
		UIManager.LookAndFeelInfo[] installedLookAndFeels = UIManager.getInstalledLookAndFeels();
		// Adds the installed look-and-feel names in array order, so combo index i matches array
		// index i. The matching loop below has no break, so if several class names matched, the
		// last one would stay selected. Save fetches the installed list again and indexes it with
		// the selected index, which relies on the list having the same order both times.
		for(int i=0; i<installedLookAndFeels.length; i++)
		{
			// The combo shows the display name, such as "Metal", while the configuration stores
			// the class name, such as javax.swing.plaf.metal.MetalLookAndFeel. That is why
			// matching and saving go through the array index and never through the combo text.
			this.jComboBoxTheme.addItem(installedLookAndFeels[i].getName());
		}

		//Pega o tema atual e se igual a um dos itens do combobox então seta o índice para ele.
		for(int i=0; i<installedLookAndFeels.length; i++)
			if(configuracao.getTheme().equals(installedLookAndFeels[i].getClassName()))
				this.jComboBoxTheme.setSelectedIndex(i);

		//Seta o status da caixa de seleção para usar ou não o ícone na bandeja do systray.
		this.jCheckBoxUseSystrayIcon.setSelected(configuracao.isUseSystrayIcon());

		//Seta todos os atalhos.
		this.jTextFieldShortcutLogin.setText(configuracao.getShortcutLogin());
		// Shortcuts are copied as plain strings with no parsing. Values written by this dialog are
		// in the KeyStroke.toString form the key handlers produce, for example "ctrl pressed L".
		this.jTextFieldShortcutEncryptPassword.setText(configuracao.getShortcutEncryptPassword());
		this.jTextFieldShortcutUploadFiles.setText(configuracao.getShortcutUploadFile());

		// Exit shortcut, which is the last of the four rows in the File menu panel.
		this.jTextFieldShortcutExit.setText(configuracao.getShortcutExit());

		// The five Tools menu shortcuts, in the order their rows appear in the Tools panel.
		this.jTextFieldShortcutSplitFiles.setText(configuracao.getShortcutSplitFile());
		this.jTextFieldShortcutMergeFiles.setText(configuracao.getShortcutMergeFiles());
		this.jTextFieldShortcutCompareFiles.setText(configuracao.getShortcutCompareFiles());
		this.jTextFieldShortcutGenerateLogins.setText(configuracao.getShortcutGenerateLogins());
		this.jTextFieldShortcutRenameFiles.setText(configuracao.getShortcutRenameFiles());

		// The two shortcuts shown in the Favorites panel.
		this.jTextFieldShortcutFavoritesManager.setText(configuracao.getShortcutFavoritesManager());
		this.jTextFieldShortcutFavoritesOpenAll.setText(configuracao.getShortcutFavoritesOpenAll());

		// The two shortcuts in the Configure panel. One of them is the shortcut for this dialog
		// itself.
		this.jTextFieldShortcutOptions.setText(configuracao.getShortcutOptions());
		this.jTextFieldShortcutCleanHistory.setText(configuracao.getShortcutCleanHistory());

		// The title uses the same message key as the Options label in the Configure shortcuts
		// panel.
		setTitle(Messages.message.getString("main.menu.configure.options"));

		// Done last, once every component has been created and placed, so that the Esc listener is
		// passed along with the dialog's finished component tree.
		Constantes.addKeyAndContainerListenerRecursively(this, keylistener);
	}

	/**
	 * Fecha a janela atual.
	 */
	private final void fechar() { this.dispose(); }

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// All widgets are created before any are configured or laid out, because the GroupLayout
		// calls further down refer to them by field.
		jButtonSave = new JButton();
		jTabbedPane1 = new JTabbedPane();
		jPanelDownload = new JPanel();
		jLabelNumberOfDownloadAttempts = new JLabel();
		// Model arguments: initial value 15, minimum 1, maximum 9999, step 1. The constructor
		// overwrites the initial value.
		jSpinnerNumberOfDownloadAttempts = new JSpinner(new SpinnerNumberModel(15, 1, 9999, 1));
		jLabelTimeBetweenDownloadAttempts = new JLabel();
		// Initial 10, range 5 to 999, step 1. The timeout spinner uses the same model values.
		jSpinnerTimeBetweenDownloadAttempts = new JSpinner(new SpinnerNumberModel(10, 5, 999, 1));
		jLabelNumberOfAccountsToSimultaneouslyDownload = new JLabel();
		// Initial 3, range 1 to 99, step 1. The per-account spinner below is built with identical
		// arguments.
		jSpinnerNumberOfAccountsToSimultaneouslyDownload = new JSpinner(new SpinnerNumberModel(3, 1, 99, 1));
		jCheckBoxTurnOffAfterDownload = new JCheckBox();
		jCheckBoxTurnOffOnError = new JCheckBox();
		jCheckBoxCloseAfterDownload = new JCheckBox();
		jCheckBoxBeepOnDownloadError = new JCheckBox();
		jLabelOpenFileAfterEachDownload = new JLabel();
		jTextFieldOpenFileAfterEachDownload = new JTextField();
		jButtonBrowserOpenFileAfterEachDownload = new JButton();
		jLabelOpenFileAfterListing = new JLabel();
		jTextFieldOpenFileAfterListing = new JTextField();
		jButtonBrowserOpenFileAfterListing = new JButton();
		jTextFieldOpenFileAfterAllDownloads = new JTextField();
		jLabelOpenFileAfterAllDownloads = new JLabel();
		jButtonBrowserOpenFileAfterAllDownloads = new JButton();
		jLabelNumberOfSimultaneousDownloadPerAccount = new JLabel();
		// Same model values as the accounts spinner: initial 3, range 1 to 99, step 1.
		jSpinnerNumberOfSimultaneousDownloadPerAccount = new JSpinner(new SpinnerNumberModel(3, 1, 99, 1));
		jPanelConnection = new JPanel();
		jLabelTimeout = new JLabel();
		// Timeout model: initial 10, range 5 to 999, step 1.
		jSpinnerTimeout = new JSpinner(new SpinnerNumberModel(10, 5, 999, 1));
		jPanelProxy = new JPanel();
		jPasswordFieldProxyPassword = new JPasswordField();
		jTextFieldProxyUsername = new JTextField();
		// The "#" pattern formats whole numbers without grouping separators, so an Integer set
		// through setValue shows as plain digits that Integer.parseInt can read.
		jFormattedTextFieldProxyPort = new JFormattedTextField(new java.text.DecimalFormat("#"));
		jTextFieldProxyHost = new JTextField();
		jLabelProxyHost = new JLabel();
		jLabelProxyPort = new JLabel();
		jLabelProxyUsername = new JLabel();
		jLabelProxyPassword = new JLabel();
		jPanelMisc = new JPanel();
		// The diamond infers JComboBox<String> from the field type. Items are added in the
		// constructor, not here.
		jComboBoxLanguage = new JComboBox<>();
		jLabelLanguage = new JLabel();
		jLabelTheme = new JLabel();
		jComboBoxTheme = new JComboBox<>();
		jCheckBoxUseSystrayIcon = new JCheckBox();
		// Only the shortcuts panel is placed in a scroll pane, because it stacks four menu panels
		// and can be taller than the tab area.
		jScrollPane1 = new JScrollPane();
		jPanelShortcuts = new JPanel();
		/* Menu Arquivo */
		jPanelMenuFile = new JPanel();
		// File menu rows: each label is paired with a read-only field that records a key stroke.
		jLabelLogin = new JLabel();
		jTextFieldShortcutLogin = new JTextField();
		jLabelEncryptPassword = new JLabel();
		jTextFieldShortcutEncryptPassword = new JTextField();
		jLabelUploadFiles = new JLabel();
		jTextFieldShortcutUploadFiles = new JTextField();
		jLabelExit = new JLabel();
		jTextFieldShortcutExit = new JTextField();
		/* Menu Ferramentas */
		jPanelMenuTools = new JPanel();
		jLabelSplitFiles = new JLabel();
		jTextFieldShortcutSplitFiles = new JTextField();
		jLabelMergeFiles = new JLabel();
		jTextFieldShortcutMergeFiles = new JTextField();
		jLabelCompareFiles = new JLabel();
		jTextFieldShortcutCompareFiles = new JTextField();
		jLabelGenerateLogins = new JLabel();
		jTextFieldShortcutGenerateLogins = new JTextField();
		jLabelRenameFiles = new JLabel();
		jTextFieldShortcutRenameFiles = new JTextField();
		/* Menu Favoritos */
		jPanelMenuFavorites = new JPanel();
		jLabelFavoritesManager = new JLabel();
		jTextFieldShortcutFavoritesManager = new JTextField();
		jLabelFavoritesOpenAll = new JLabel();
		jTextFieldShortcutFavoritesOpenAll = new JTextField();
		/* Menu Configurar */
		jPanelMenuConfigure = new JPanel();
		jLabelOptions = new JLabel();
		jTextFieldShortcutOptions = new JTextField();
		jLabelCleanHistory = new JLabel();
		jTextFieldShortcutCleanHistory = new JTextField();

		// Closing from the title bar disposes the dialog without calling the Save handler, so it
		// drops edits just as Esc does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Each Portuguese literal in this method is replaced at once by the Messages text on the
		// next line. Only the second setText is ever shown, and the literal only fixes the text in
		// between.
		jButtonSave.setText("Salvar");
		jButtonSave.setText(Messages.message.getString("options.button.save"));
		// Forwards clicks to jButtonSaveActionPerformed. It is the only path that writes widget
		// values into the configuration.
		jButtonSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonSaveActionPerformed(evt);
			}
		});

		// Same literal-then-Messages pattern. The label text shown comes from the resource key.
		jLabelNumberOfDownloadAttempts.setText("Número máximo de tentativas:");
		jLabelNumberOfDownloadAttempts.setText(Messages.message.getString("options.label.numberOfDownloadAttempts"));

		jLabelTimeBetweenDownloadAttempts.setText("Tempo entre tentativas:");
		jLabelTimeBetweenDownloadAttempts.setText(Messages.message.getString("options.label.timeBetweenDownloadAttempts"));

		jLabelNumberOfAccountsToSimultaneouslyDownload.setText("Número de downloads de contas Simultâneos:");
		jLabelNumberOfAccountsToSimultaneouslyDownload.setText(Messages.message.getString("options.label.numberOfAccountsToSimultaneouslyDownload"));

		jCheckBoxTurnOffAfterDownload.setText("Desligar depois do download?");
		// Zero insets remove the button margin around the checkbox, so the four checkboxes line up
		// with the left edge of the labels above.
		jCheckBoxTurnOffAfterDownload.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jCheckBoxTurnOffAfterDownload.setText(Messages.message.getString("options.label.turnOffAfterDownload"));

		jCheckBoxTurnOffOnError.setText("Desligar se ocorrer erro e não puder fazer o download?");
		jCheckBoxTurnOffOnError.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jCheckBoxTurnOffOnError.setText(Messages.message.getString("options.label.turnOffOnError"));

		jCheckBoxCloseAfterDownload.setText("Fechar programa após download?");
		jCheckBoxCloseAfterDownload.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jCheckBoxCloseAfterDownload.setText(Messages.message.getString("options.label.closeAfterDownload"));

		jCheckBoxBeepOnDownloadError.setText("Apitar com Erros no Download?");
		jCheckBoxBeepOnDownloadError.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jCheckBoxBeepOnDownloadError.setText(Messages.message.getString("options.label.beepOnDownloadError"));

		jLabelOpenFileAfterEachDownload.setText("Abrir arquivo ao concluir download de cada conta?");
		jLabelOpenFileAfterEachDownload.setText(Messages.message.getString("options.label.openFileAfterEachDownload"));

		// Disabled so the user cannot type a path. The Browse button is the only way to change it.
		jTextFieldOpenFileAfterEachDownload.setEnabled(false);

		jButtonBrowserOpenFileAfterEachDownload.setText("Procurar");
		jButtonBrowserOpenFileAfterEachDownload.setText(Messages.message.getString("geral.browse"));
		// Opens a file chooser. Choosing a file fills this field with an absolute path, and any
		// other outcome clears it.
		jButtonBrowserOpenFileAfterEachDownload.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonBrowserOpenFileAfterEachDownloadActionPerformed(evt);
			}
		});

		jLabelOpenFileAfterListing.setText("Abrir arquivo depois de listar?");
		jLabelOpenFileAfterListing.setText(Messages.message.getString("options.label.openFileAfterListing"));

		// Disabled for the same reason as the other path fields: only the Browse button changes
		// it.
		jTextFieldOpenFileAfterListing.setEnabled(false);

		jButtonBrowserOpenFileAfterListing.setText("Procurar");
		jButtonBrowserOpenFileAfterListing.setText(Messages.message.getString("geral.browse"));
		jButtonBrowserOpenFileAfterListing.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonBrowserOpenFileAfterListingActionPerformed(evt);
			}
		});

		// Disabled. Its Browse button sets or clears the value.
		jTextFieldOpenFileAfterAllDownloads.setEnabled(false);

		jLabelOpenFileAfterAllDownloads.setText("Abrir arquivo ao concluir todos os download?");
		jLabelOpenFileAfterAllDownloads.setText(Messages.message.getString("options.label.openFileAfterAllDownloads"));

		jButtonBrowserOpenFileAfterAllDownloads.setText("Procurar");
		jButtonBrowserOpenFileAfterAllDownloads.setText(Messages.message.getString("geral.browse"));
		jButtonBrowserOpenFileAfterAllDownloads.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonBrowserOpenFileAfterAllDownloadsActionPerformed(evt);
			}
		});

		jLabelNumberOfSimultaneousDownloadPerAccount.setText("Número de downloads Simultâneos por cada conta:");
		jLabelNumberOfSimultaneousDownloadPerAccount.setText(Messages.message.getString("options.label.numberOfSimultaneousDownloadPerAccount"));

		// Horizontal layout of the Download tab. A label column sits next to a spinner column,
		// where each spinner has a preferred width of 36 and can grow without limit, followed by a
		// fixed 165-pixel gap. Each checkbox and path label row has its own trailing container
		// gap, such as 287, that can also grow, so the rows stay left-aligned. The path fields
		// prefer 357 pixels, with the Browse button and a fixed 12-pixel gap after them.
		org.jdesktop.layout.GroupLayout jPanelDownloadLayout = new org.jdesktop.layout.GroupLayout(jPanelDownload);
		jPanelDownload.setLayout(jPanelDownloadLayout);
		jPanelDownloadLayout.setHorizontalGroup(
			jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelDownloadLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(jPanelDownloadLayout.createSequentialGroup()
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jLabelNumberOfSimultaneousDownloadPerAccount))
							.add(jLabelNumberOfAccountsToSimultaneouslyDownload)
							.add(jLabelTimeBetweenDownloadAttempts)
							.add(jLabelNumberOfDownloadAttempts))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
							.add(org.jdesktop.layout.GroupLayout.LEADING, jSpinnerNumberOfAccountsToSimultaneouslyDownload, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
							.add(org.jdesktop.layout.GroupLayout.LEADING, jSpinnerNumberOfSimultaneousDownloadPerAccount, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
							.add(org.jdesktop.layout.GroupLayout.LEADING, jPanelDownloadLayout.createSequentialGroup()
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
									.add(jSpinnerNumberOfDownloadAttempts, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
									.add(jSpinnerTimeBetweenDownloadAttempts, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE))))
						.add(165, 165, 165))
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jCheckBoxTurnOffAfterDownload)
						.addContainerGap(287, Short.MAX_VALUE))
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jCheckBoxTurnOffOnError)
						.addContainerGap(163, Short.MAX_VALUE))
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jCheckBoxCloseAfterDownload)
						.addContainerGap(267, Short.MAX_VALUE))
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jCheckBoxBeepOnDownloadError)
						.addContainerGap(279, Short.MAX_VALUE))
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jLabelOpenFileAfterEachDownload)
						.addContainerGap(209, Short.MAX_VALUE))
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jTextFieldOpenFileAfterEachDownload, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jButtonBrowserOpenFileAfterEachDownload)
						.add(12, 12, 12))
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(jLabelOpenFileAfterAllDownloads)
							.add(jPanelDownloadLayout.createSequentialGroup()
								.add(jTextFieldOpenFileAfterAllDownloads, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jButtonBrowserOpenFileAfterAllDownloads))
							.add(jLabelOpenFileAfterListing)
							.add(jPanelDownloadLayout.createSequentialGroup()
								.add(jTextFieldOpenFileAfterListing, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(jButtonBrowserOpenFileAfterListing)))
						.add(12, 12, 12))))
		);
		// Vertical layout of the Download tab, top to bottom in the same order as the constructor
		// loads values. The spinner labels are fixed at a height of 14, the two path fields at 25,
		// and a fixed 31-pixel gap closes the panel.
		jPanelDownloadLayout.setVerticalGroup(
			jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelDownloadLayout.createSequentialGroup()
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelNumberOfDownloadAttempts, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jSpinnerNumberOfDownloadAttempts, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelTimeBetweenDownloadAttempts, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jSpinnerTimeBetweenDownloadAttempts, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelNumberOfAccountsToSimultaneouslyDownload)
					.add(jSpinnerNumberOfAccountsToSimultaneouslyDownload, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelNumberOfSimultaneousDownloadPerAccount)
					.add(jSpinnerNumberOfSimultaneousDownloadPerAccount, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jCheckBoxTurnOffAfterDownload)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jCheckBoxTurnOffOnError)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jCheckBoxCloseAfterDownload)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jCheckBoxBeepOnDownloadError)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jLabelOpenFileAfterEachDownload)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jTextFieldOpenFileAfterEachDownload, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jButtonBrowserOpenFileAfterEachDownload))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jLabelOpenFileAfterAllDownloads)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jTextFieldOpenFileAfterAllDownloads, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jButtonBrowserOpenFileAfterAllDownloads))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelDownloadLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
					.add(jPanelDownloadLayout.createSequentialGroup()
						.add(jLabelOpenFileAfterListing)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jTextFieldOpenFileAfterListing, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
					.add(jButtonBrowserOpenFileAfterListing))
				.add(31, 31, 31))
		);

		// First tab, index 0. Tabs appear in the order addTab is called: Download, Connection,
		// miscellaneous, shortcuts.
		jTabbedPane1.addTab(Messages.message.getString("geral.download"), jPanelDownload);

		jLabelTimeout.setText("Tempo de Timeout:");
		jLabelTimeout.setText(Messages.message.getString("options.label.timeoutTime"));

		// The titled border is built twice. The second call replaces the plain "Proxy" title with
		// the localized one and sets the title font to Constantes.unicodeFontPlain.
		jPanelProxy.setBorder(javax.swing.BorderFactory.createTitledBorder("Proxy"));
		jPanelProxy.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Messages.message.getString("options.label.proxy"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Constantes.unicodeFontPlain));

		// The port and host fields get a PopupMenuTextFieldsListener. The username and password
		// fields do not.
		jFormattedTextFieldProxyPort.addMouseListener(new PopupMenuTextFieldsListener());

		jTextFieldProxyHost.addMouseListener(new PopupMenuTextFieldsListener());

		jLabelProxyHost.setText("Proxy Host:");
		jLabelProxyHost.setText(Messages.message.getString("options.label.proxyHost"));

		jLabelProxyPort.setText("Proxy Port:");
		jLabelProxyPort.setText(Messages.message.getString("options.label.proxyPort"));

		jLabelProxyUsername.setText("Usuário:");
		jLabelProxyUsername.setText(Messages.message.getString("geral.username"));

		jLabelProxyPassword.setText("Senha:");
		jLabelProxyPassword.setText(Messages.message.getString("geral.password"));

		// Horizontal layout of the proxy box. Labels sit in one column and fields in the next. The
		// port field is fixed at 84, and the host field prefers 347 and can grow. Username and
		// password share a non-resizable group, so the password field takes the width set by the
		// username field's fixed 147.
		org.jdesktop.layout.GroupLayout jPanelProxyLayout = new org.jdesktop.layout.GroupLayout(jPanelProxy);
		jPanelProxy.setLayout(jPanelProxyLayout);
		jPanelProxyLayout.setHorizontalGroup(
			jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelProxyLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabelProxyHost)
					.add(jLabelProxyPort)
					.add(jLabelProxyUsername)
					.add(jLabelProxyPassword))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jFormattedTextFieldProxyPort, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
						.add(org.jdesktop.layout.GroupLayout.LEADING, jPasswordFieldProxyPassword)
						.add(org.jdesktop.layout.GroupLayout.LEADING, jTextFieldProxyUsername, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 147, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
					.add(jTextFieldProxyHost, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE))
				.addContainerGap())
		);
		// Vertical layout of the proxy box: host row, then port with the username row nested under
		// it, then password. The bottom container gap can grow, so extra height collects below the
		// password.
		jPanelProxyLayout.setVerticalGroup(
			jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelProxyLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabelProxyHost)
					.add(jTextFieldProxyHost, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabelProxyPort)
					.add(jPanelProxyLayout.createSequentialGroup()
						.add(jFormattedTextFieldProxyPort, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
							.add(jTextFieldProxyUsername, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(jLabelProxyUsername))))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelProxyLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelProxyPassword)
					.add(jPasswordFieldProxyPassword, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// The Connection tab stacks the proxy box at full width over a row holding the timeout
		// label and an 84-pixel spinner.
		org.jdesktop.layout.GroupLayout jPanelConnectionLayout = new org.jdesktop.layout.GroupLayout(jPanelConnection);
		jPanelConnection.setLayout(jPanelConnectionLayout);
		jPanelConnectionLayout.setHorizontalGroup(
			jPanelConnectionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelConnectionLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelConnectionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jPanelProxy, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(jPanelConnectionLayout.createSequentialGroup()
						.add(jLabelTimeout)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jSpinnerTimeout, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		// The 172-pixel bottom gap can grow, so spare height goes below the timeout row.
		jPanelConnectionLayout.setVerticalGroup(
			jPanelConnectionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelConnectionLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelProxy, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelConnectionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelTimeout)
					.add(jSpinnerTimeout, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(172, Short.MAX_VALUE))
		);

		// Second tab, index 1.
		jTabbedPane1.addTab(Messages.message.getString("geral.connection"), jPanelConnection);

		jLabelLanguage.setText("Selecione seu idioma:");
		jLabelLanguage.setText(Messages.message.getString("options.label.selectLanguage"));

		jLabelTheme.setText("Selecione o Tema:");
		jLabelTheme.setText(Messages.message.getString("options.label.selectTheme"));

		// Literal first, Messages text second. The zero margin lines the checkbox up with the
		// label column.
		jCheckBoxUseSystrayIcon.setText("Usar Ícone na Barra de Tarefas?");
		jCheckBoxUseSystrayIcon.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jCheckBoxUseSystrayIcon.setText(Messages.message.getString("options.label.useSystrayIcon"));

		// Horizontal layout of the miscellaneous tab. The two combo boxes share a non-resizable
		// group. The language combo is fixed at 230, and the theme combo has a minimum of 0, so it
		// takes that same width. The checkbox sits on its own line beneath them.
		org.jdesktop.layout.GroupLayout jPanelMiscLayout = new org.jdesktop.layout.GroupLayout(jPanelMisc);
		jPanelMisc.setLayout(jPanelMiscLayout);
		jPanelMiscLayout.setHorizontalGroup(
			jPanelMiscLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMiscLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelMiscLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jPanelMiscLayout.createSequentialGroup()
						.add(jPanelMiscLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(jLabelTheme)
							.add(jLabelLanguage))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanelMiscLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
							.add(jComboBoxTheme, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(jComboBoxLanguage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 230, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
					.add(jCheckBoxUseSystrayIcon))
				.addContainerGap(114, Short.MAX_VALUE))
		);
		// Vertical layout: the language row, then a fixed 3-pixel gap, then the theme row, then
		// the systray checkbox. A growable 272-pixel gap fills the rest of the tab.
		jPanelMiscLayout.setVerticalGroup(
			jPanelMiscLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMiscLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelMiscLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jComboBoxLanguage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jLabelLanguage))
				.add(3, 3, 3)
				.add(jPanelMiscLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jComboBoxTheme, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jLabelTheme))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jCheckBoxUseSystrayIcon)
				.addContainerGap(272, Short.MAX_VALUE))
		);

		// Third tab, index 2.
		jTabbedPane1.addTab(Messages.message.getString("options.label.miscellaneous"), jPanelMisc);

		// The second setBorder replaces the literal title with the localized menu name in
		// Constantes.unicodeFontPlain. The other three menu panels repeat this pattern.
		jPanelMenuFile.setBorder(javax.swing.BorderFactory.createTitledBorder("Arquivo"));
		jPanelMenuFile.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Messages.message.getString("main.menu.file"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Constantes.unicodeFontPlain));

		jLabelLogin.setText("Login:");
		jLabelLogin.setText(Messages.message.getString("main.menu.file.login"));

		// A non-editable field still takes focus and receives key events, so the typed characters
		// are not inserted, and the keyPressed handler overwrites the whole text with the key
		// stroke instead.
		jTextFieldShortcutLogin.setEditable(false);
		// Each key press replaces the field text. Pressing Ctrl then L first gives "ctrl pressed
		// CONTROL" and then "ctrl pressed L", so the last key pressed is what is kept.
		jTextFieldShortcutLogin.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutLoginKeyPressed(evt);
			}
		});

		jLabelEncryptPassword.setText("Encriptar Senha:");
		jLabelEncryptPassword.setText(Messages.message.getString("main.menu.file.encryptPassword"));

		// Read-only like every shortcut field. Its text changes only through the keyPressed
		// handler.
		jTextFieldShortcutEncryptPassword.setEditable(false);
		jTextFieldShortcutEncryptPassword.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutEncryptPasswordKeyPressed(evt);
			}
		});

		jLabelUploadFiles.setText("Enviar Arquivos:");
		jLabelUploadFiles.setText(Messages.message.getString("main.menu.file.sendEmail"));

		// The label key names e-mail sending, while the field and setter refer to uploading. Both
		// are used as they stand.
		jTextFieldShortcutUploadFiles.setEditable(false);
		jTextFieldShortcutUploadFiles.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutUploadFilesKeyPressed(evt);
			}
		});

		jLabelExit.setText("Sair:");
		jLabelExit.setText(Messages.message.getString("main.menu.file.exit"));

		// Read-only. The Exit handler records whatever key stroke was last pressed here.
		jTextFieldShortcutExit.setEditable(false);
		jTextFieldShortcutExit.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutExitKeyPressed(evt);
			}
		});

		// Horizontal layout of the File panel: a label column, then four fields that prefer 304
		// pixels and can grow.
		org.jdesktop.layout.GroupLayout jPanelMenuFileLayout = new org.jdesktop.layout.GroupLayout(jPanelMenuFile);
		jPanelMenuFile.setLayout(jPanelMenuFileLayout);
		jPanelMenuFileLayout.setHorizontalGroup(
			jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuFileLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabelEncryptPassword)
					.add(jLabelLogin)
					.add(jLabelUploadFiles)
					.add(jLabelExit))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jTextFieldShortcutExit, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
					.add(jTextFieldShortcutUploadFiles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
					.add(jTextFieldShortcutEncryptPassword, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
					.add(jTextFieldShortcutLogin, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE))
				.addContainerGap())
		);
		// The four File rows stack on baseline-aligned pairs. A growable bottom gap takes any
		// extra height.
		jPanelMenuFileLayout.setVerticalGroup(
			jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuFileLayout.createSequentialGroup()
				.add(jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelLogin)
					.add(jTextFieldShortcutLogin, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelEncryptPassword)
					.add(jTextFieldShortcutEncryptPassword, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelUploadFiles)
					.add(jTextFieldShortcutUploadFiles, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuFileLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelExit)
					.add(jTextFieldShortcutExit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// Localized Tools title with the unicode font replaces the literal border.
		jPanelMenuTools.setBorder(javax.swing.BorderFactory.createTitledBorder("Ferramentas"));
		jPanelMenuTools.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Messages.message.getString("main.menu.tools"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Constantes.unicodeFontPlain));

		jLabelSplitFiles.setText("Dividir Arquivos:");
		jLabelSplitFiles.setText(Messages.message.getString("main.menu.tools.split"));

		// Read-only. It is filled only by the Split key handler.
		jTextFieldShortcutSplitFiles.setEditable(false);
		jTextFieldShortcutSplitFiles.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutSplitFilesKeyPressed(evt);
			}
		});

		jLabelMergeFiles.setText("Unir Arquivos:");
		jLabelMergeFiles.setText(Messages.message.getString("main.menu.tools.merge"));

		// Read-only. It is filled only by the Merge key handler.
		jTextFieldShortcutMergeFiles.setEditable(false);
		jTextFieldShortcutMergeFiles.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutMergeFilesKeyPressed(evt);
			}
		});

		jLabelCompareFiles.setText("Comparar Arquivos:");
		jLabelCompareFiles.setText(Messages.message.getString("main.menu.tools.compareFiles"));

		// Read-only. It is filled only by the Compare key handler.
		jTextFieldShortcutCompareFiles.setEditable(false);
		jTextFieldShortcutCompareFiles.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutCompareFilesKeyPressed(evt);
			}
		});

		jLabelGenerateLogins.setText("Gerador de Logins:");
		jLabelGenerateLogins.setText(Messages.message.getString("main.menu.tools.generateLogin"));

		// Read-only. It is filled only by the Generate Logins key handler.
		jTextFieldShortcutGenerateLogins.setEditable(false);
		jTextFieldShortcutGenerateLogins.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutGenerateLoginsKeyPressed(evt);
			}
		});

		jLabelRenameFiles.setText("Renomear Arquivos:");
		jLabelRenameFiles.setText(Messages.message.getString("main.menu.tools.renameFiles"));

		// Read-only. It is filled only by the Rename key handler.
		jTextFieldShortcutRenameFiles.setEditable(false);
		jTextFieldShortcutRenameFiles.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutRenameFilesKeyPressed(evt);
			}
		});

		// The first four Tools rows share a label column and fields that prefer 288 pixels. The
		// Rename row is a separate sequential group that prefers 286, so its field starts right
		// after its own label rather than in the shared column.
		org.jdesktop.layout.GroupLayout jPanelMenuToolsLayout = new org.jdesktop.layout.GroupLayout(jPanelMenuTools);
		jPanelMenuTools.setLayout(jPanelMenuToolsLayout);
		jPanelMenuToolsLayout.setHorizontalGroup(
			jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuToolsLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jPanelMenuToolsLayout.createSequentialGroup()
						.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(jLabelSplitFiles)
							.add(jLabelMergeFiles)
							.add(jLabelCompareFiles)
							.add(jLabelGenerateLogins))
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(jTextFieldShortcutMergeFiles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
							.add(jTextFieldShortcutCompareFiles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
							.add(jTextFieldShortcutGenerateLogins, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
							.add(jTextFieldShortcutSplitFiles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)))
					.add(jPanelMenuToolsLayout.createSequentialGroup()
						.add(jLabelRenameFiles)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jTextFieldShortcutRenameFiles, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// Five Tools rows stacked top to bottom, each pair baseline-aligned, with a growable
		// bottom gap.
		jPanelMenuToolsLayout.setVerticalGroup(
			jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuToolsLayout.createSequentialGroup()
				.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelSplitFiles)
					.add(jTextFieldShortcutSplitFiles, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelMergeFiles)
					.add(jTextFieldShortcutMergeFiles, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelCompareFiles)
					.add(jTextFieldShortcutCompareFiles, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelGenerateLogins)
					.add(jTextFieldShortcutGenerateLogins, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuToolsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelRenameFiles)
					.add(jTextFieldShortcutRenameFiles, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// Localized Favorites title replaces the literal border.
		jPanelMenuFavorites.setBorder(javax.swing.BorderFactory.createTitledBorder("Favoritos"));
		jPanelMenuFavorites.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Messages.message.getString("main.menu.favorites"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Constantes.unicodeFontPlain));

		jLabelFavoritesManager.setText("Organizar Favoritos:");
		jLabelFavoritesManager.setText(Messages.message.getString("main.menu.favorites.manager"));

		// Read-only. The Favorites manager handler sets its text.
		jTextFieldShortcutFavoritesManager.setEditable(false);
		jTextFieldShortcutFavoritesManager.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutFavoritesManagerKeyPressed(evt);
			}
		});

		jLabelFavoritesOpenAll.setText("Abrir Todos:");
		jLabelFavoritesOpenAll.setText(Messages.message.getString("main.menu.favorites.openAll"));

		// Read-only. The open-all handler sets its text.
		jTextFieldShortcutFavoritesOpenAll.setEditable(false);
		jTextFieldShortcutFavoritesOpenAll.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutFavoritesOpenAllKeyPressed(evt);
			}
		});

		// Two Favorites rows with fields that prefer 285 pixels and can grow.
		org.jdesktop.layout.GroupLayout jPanelMenuFavoritesLayout = new org.jdesktop.layout.GroupLayout(jPanelMenuFavorites);
		jPanelMenuFavorites.setLayout(jPanelMenuFavoritesLayout);
		jPanelMenuFavoritesLayout.setHorizontalGroup(
			jPanelMenuFavoritesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuFavoritesLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelMenuFavoritesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabelFavoritesOpenAll)
					.add(jLabelFavoritesManager))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuFavoritesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jTextFieldShortcutFavoritesOpenAll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
					.add(jTextFieldShortcutFavoritesManager, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE))
				.addContainerGap())
		);
		// The bottom gap prefers 16 and can grow.
		jPanelMenuFavoritesLayout.setVerticalGroup(
			jPanelMenuFavoritesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuFavoritesLayout.createSequentialGroup()
				.add(jPanelMenuFavoritesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelFavoritesManager)
					.add(jTextFieldShortcutFavoritesManager, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuFavoritesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelFavoritesOpenAll)
					.add(jTextFieldShortcutFavoritesOpenAll, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(16, Short.MAX_VALUE))
		);

		// Localized Configure title replaces the literal border.
		jPanelMenuConfigure.setBorder(javax.swing.BorderFactory.createTitledBorder("Configurar"));
		jPanelMenuConfigure.setBorder(javax.swing.BorderFactory.createTitledBorder(null, Messages.message.getString("main.menu.configure"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, Constantes.unicodeFontPlain));

		jLabelOptions.setText("Opções:");
		jLabelOptions.setText(Messages.message.getString("main.menu.configure.options"));

		// Read-only. It holds the shortcut that opens this dialog.
		jTextFieldShortcutOptions.setEditable(false);
		jTextFieldShortcutOptions.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutOptionsKeyPressed(evt);
			}
		});

		jLabelCleanHistory.setText("Limpar histórico de downloads:");
		jLabelCleanHistory.setText(Messages.message.getString("main.menu.configure.cleanHistory"));

		// Read-only. The clean-history handler sets its text.
		jTextFieldShortcutCleanHistory.setEditable(false);
		jTextFieldShortcutCleanHistory.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				jTextFieldShortcutCleanHistoryKeyPressed(evt);
			}
		});

		// Two Configure rows with fields that prefer 237 pixels and can grow.
		org.jdesktop.layout.GroupLayout jPanelMenuConfigureLayout = new org.jdesktop.layout.GroupLayout(jPanelMenuConfigure);
		jPanelMenuConfigure.setLayout(jPanelMenuConfigureLayout);
		jPanelMenuConfigureLayout.setHorizontalGroup(
			jPanelMenuConfigureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuConfigureLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelMenuConfigureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabelOptions)
					.add(jLabelCleanHistory))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuConfigureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jTextFieldShortcutCleanHistory, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
					.add(jTextFieldShortcutOptions, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE))
				.addContainerGap())
		);
		// The Options row is baseline-aligned. The clean-history row is top-aligned (LEADING)
		// instead.
		jPanelMenuConfigureLayout.setVerticalGroup(
			jPanelMenuConfigureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelMenuConfigureLayout.createSequentialGroup()
				.add(jPanelMenuConfigureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabelOptions)
					.add(jTextFieldShortcutOptions, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuConfigureLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(jLabelCleanHistory)
					.add(jTextFieldShortcutCleanHistory, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);

		// All four menu panels are stretched to the same width in one column, with container gaps
		// on both sides.
		org.jdesktop.layout.GroupLayout jPanelShortcutsLayout = new org.jdesktop.layout.GroupLayout(jPanelShortcuts);
		jPanelShortcuts.setLayout(jPanelShortcutsLayout);
		jPanelShortcutsLayout.setHorizontalGroup(
			jPanelShortcutsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelShortcutsLayout.createSequentialGroup()
				.addContainerGap()
				.add(jPanelShortcutsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
					.add(org.jdesktop.layout.GroupLayout.LEADING, jPanelMenuConfigure, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(jPanelMenuFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(jPanelMenuTools, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(org.jdesktop.layout.GroupLayout.LEADING, jPanelMenuFavorites, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap()
					)
		);
		// The panels stack at their preferred heights in menu order: File, Tools, Favorites,
		// Configure. This total height is what the scroll pane scrolls over.
		jPanelShortcutsLayout.setVerticalGroup(
			jPanelShortcutsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanelShortcutsLayout.createSequentialGroup()
				.add(jPanelMenuFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuTools, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuFavorites, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jPanelMenuConfigure, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);

		// The shortcuts panel becomes the viewport view. The scroll pane, not the panel, is added
		// as the tab.
		jScrollPane1.setViewportView(jPanelShortcuts);

		// Fourth tab, index 3.
		jTabbedPane1.addTab(Messages.message.getString("options.label.shortcuts"), jScrollPane1);

		// Content-pane layout: the tabbed pane above a single Save button.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The tabbed pane prefers a width of 465 and can grow. The Save button sits between fixed
		// gaps of 168 on the left and 232 on the right, so at a 465-pixel width it gets the
		// remaining 65 pixels.
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
			.add(layout.createSequentialGroup()
				.add(168, 168, 168)
				.add(jButtonSave, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(232, 232, 232))
		);
		// The tabbed pane's height is fixed at 378. The Save button follows after a related gap,
		// and a growable gap sits below it.
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 378, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(jButtonSave)
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// pack sizes the dialog to its preferred layout. It must come before getSize, which would
		// report zero before packing.
		pack();
		//Posiciona a janela no centro da tela...
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// The size after packing is used to center the dialog. For example, a 1920x1080 screen and
		// a 481x450 dialog give a location of ((1920-481)/2, (1080-450)/2) = (719, 315), with
		// integer division dropping the half pixel.
		java.awt.Dimension dialogSize = this.getSize();
		this.setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * abrir o gerenciador de favoritos.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutFavoritesManagerKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutFavoritesManagerKeyPressed
		// Converts the pressed key into KeyStroke text. Ctrl+Shift+M, for example, becomes "shift
		// ctrl pressed M", which Save later stores unchanged.
		this.jTextFieldShortcutFavoritesManager.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutFavoritesManagerKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * abrir todos os favoritos.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutFavoritesOpenAllKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutFavoritesOpenAllKeyPressed
		// Same conversion as the other shortcut handlers. The field keeps only the most recent key
		// press.
		this.jTextFieldShortcutFavoritesOpenAll.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutFavoritesOpenAllKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * limpar o histórico de Downloads
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutCleanHistoryKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutCleanHistoryKeyPressed
		// Stores the text of the last key press. Pressing only a modifier, such as Alt, leaves
		// "alt pressed ALT".
		this.jTextFieldShortcutCleanHistory.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutCleanHistoryKeyPressed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton jButtonBrowserOpenFileAfterAllDownloads;
	/**
	 * The three Browse buttons each open a new JFileChooser and write the result into their
	 * matching disabled path field.
	 */
	private JButton jButtonBrowserOpenFileAfterEachDownload;
	private JButton jButtonBrowserOpenFileAfterListing;
	/**
	 * The only control that copies widget values into the configuration.
	 */
	private JButton jButtonSave;
	private JCheckBox jCheckBoxBeepOnDownloadError;
	private JCheckBox jCheckBoxCloseAfterDownload;
	private JCheckBox jCheckBoxTurnOffAfterDownload;
	private JCheckBox jCheckBoxTurnOffOnError;
	/**
	 * Its state goes to setUseSystrayIcon when Save runs.
	 */
	private JCheckBox jCheckBoxUseSystrayIcon;
	/**
	 * Items read "<display language> - <English name>", such as "Portuguese - Portuguese" under an
	 * English default locale. Item i corresponds to core.Constantes.locales[i], and Save depends
	 * on that alignment.
	 */
	private JComboBox<String> jComboBoxLanguage;
	/**
	 * Item i is the name of the installed look-and-feel at index i. Save converts the index back
	 * to a class name.
	 */
	private JComboBox<String> jComboBoxTheme;
	/**
	 * Uses a "#" DecimalFormat. Save parses its displayed text with Integer.parseInt.
	 */
	private JFormattedTextField jFormattedTextFieldProxyPort;
	private JLabel jLabelCleanHistory;
	private JLabel jLabelCompareFiles;
	private JLabel jLabelEncryptPassword;
	private JLabel jLabelExit;
	private JLabel jLabelFavoritesManager;
	private JLabel jLabelFavoritesOpenAll;
	private JLabel jLabelGenerateLogins;
	private JLabel jLabelLanguage;
	private JLabel jLabelLogin;
	private JLabel jLabelMergeFiles;
	private JLabel jLabelNumberOfAccountsToSimultaneouslyDownload;
	private JLabel jLabelNumberOfDownloadAttempts;
	private JLabel jLabelNumberOfSimultaneousDownloadPerAccount;
	private JLabel jLabelOpenFileAfterAllDownloads;
	private JLabel jLabelOpenFileAfterEachDownload;
	private JLabel jLabelOpenFileAfterListing;
	private JLabel jLabelOptions;
	private JLabel jLabelProxyHost;
	private JLabel jLabelProxyPassword;
	private JLabel jLabelProxyPort;
	private JLabel jLabelProxyUsername;
	private JLabel jLabelRenameFiles;
	private JLabel jLabelSplitFiles;
	private JLabel jLabelTheme;
	private JLabel jLabelTimeBetweenDownloadAttempts;
	private JLabel jLabelTimeout;
	private JLabel jLabelUploadFiles;
	private JPanel jPanelConnection;
	private JPanel jPanelDownload;
	private JPanel jPanelMenuConfigure;
	private JPanel jPanelMenuFavorites;
	private JPanel jPanelMenuFile;
	private JPanel jPanelMenuTools;
	private JPanel jPanelMisc;
	private JPanel jPanelProxy;
	private JPanel jPanelShortcuts;
	/**
	 * Save reads it with getPassword() and trims the resulting String.
	 */
	private JPasswordField jPasswordFieldProxyPassword;
	private JScrollPane jScrollPane1;
	/**
	 * The five spinners use SpinnerNumberModel with int arguments, so getValue() returns an
	 * Integer, which is what the Save handler's casts rely on.
	 */
	private JSpinner jSpinnerNumberOfAccountsToSimultaneouslyDownload;
	private JSpinner jSpinnerNumberOfDownloadAttempts;
	private JSpinner jSpinnerNumberOfSimultaneousDownloadPerAccount;
	private JSpinner jSpinnerTimeBetweenDownloadAttempts;
	private JSpinner jSpinnerTimeout;
	private JTabbedPane jTabbedPane1;
	/**
	 * The three path fields are disabled, and their text is either an absolute path from a chooser
	 * or an empty string.
	 */
	private JTextField jTextFieldOpenFileAfterAllDownloads;
	private JTextField jTextFieldOpenFileAfterEachDownload;
	private JTextField jTextFieldOpenFileAfterListing;
	private JTextField jTextFieldProxyHost;
	private JTextField jTextFieldProxyUsername;
	/**
	 * The shortcut fields from here down are non-editable, and their text is replaced on every key
	 * press.
	 */
	private JTextField jTextFieldShortcutCleanHistory;
	private JTextField jTextFieldShortcutCompareFiles;
	private JTextField jTextFieldShortcutEncryptPassword;
	private JTextField jTextFieldShortcutExit;
	private JTextField jTextFieldShortcutFavoritesManager;
	private JTextField jTextFieldShortcutFavoritesOpenAll;
	private JTextField jTextFieldShortcutGenerateLogins;
	private JTextField jTextFieldShortcutLogin;
	private JTextField jTextFieldShortcutMergeFiles;
	private JTextField jTextFieldShortcutOptions;
	private JTextField jTextFieldShortcutRenameFiles;
	private JTextField jTextFieldShortcutSplitFiles;
	private JTextField jTextFieldShortcutUploadFiles;
	// End of variables declaration//GEN-END:variables

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * ir definir opções.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutOptionsKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutOptionsKeyPressed
		// Records the last key stroke as text. For example, F9 gives "pressed F9".
		this.jTextFieldShortcutOptions.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutOptionsKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * renomear os aquivos.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutRenameFilesKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutRenameFilesKeyPressed
		// Keeps the text of the last key stroke pressed in the field.
		this.jTextFieldShortcutRenameFiles.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutRenameFilesKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * gerar logins.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutGenerateLoginsKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutGenerateLoginsKeyPressed
		// Same KeyStroke-to-text conversion. Ctrl+G gives "ctrl pressed G".
		this.jTextFieldShortcutGenerateLogins.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutGenerateLoginsKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * dividir aquivos.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutSplitFilesKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutSplitFilesKeyPressed
		// Overwrites the field with the latest key stroke's text.
		this.jTextFieldShortcutSplitFiles.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutSplitFilesKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * comparar arquivos.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutCompareFilesKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutCompareFilesKeyPressed
		// Overwrites the field with the latest key stroke's text. Save copies it as is, without
		// trimming.
		this.jTextFieldShortcutCompareFiles.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutCompareFilesKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * unir arquivos.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutMergeFilesKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutMergeFilesKeyPressed
		// Records the latest key stroke. Alt+U, for example, gives "alt pressed U".
		this.jTextFieldShortcutMergeFiles.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutMergeFilesKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * sair do programa.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutExitKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutExitKeyPressed
		// Records the latest key stroke for the Exit shortcut.
		this.jTextFieldShortcutExit.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutExitKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * enviar arquivos por e-mail.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutUploadFilesKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutUploadFilesKeyPressed
		// Records the latest key stroke for this File-menu shortcut.
		this.jTextFieldShortcutUploadFiles.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutUploadFilesKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * encriptar senhas.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutEncryptPasswordKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutEncryptPasswordKeyPressed
		// Records the latest key stroke. Ctrl+E gives "ctrl pressed E".
		this.jTextFieldShortcutEncryptPassword.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutEncryptPasswordKeyPressed

	/**
	 * Método que obtêm a tecla ou combinação de teclas do último evento KeyPressed para o atalho para
	 * ir ao menu login.
	 * @param evt Evento do tipo KeyPressed.
	 */
	private void jTextFieldShortcutLoginKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldShortcutLoginKeyPressed
		// Records the latest key stroke for the Login shortcut.
		this.jTextFieldShortcutLogin.setText(KeyStroke.getKeyStrokeForEvent(evt).toString());
	}//GEN-LAST:event_jTextFieldShortcutLoginKeyPressed

	/**
	 * Método que abrirá uma tela de diálogo com o explorador de arquivos do sistema operacional para
	 * definir manualmente a localização de um arquivo para ser aberto depois que todos os downloads
	 * terminarem.
	 * @param evt Evento do tipo ActionListener.
	 */
	private void jButtonBrowserOpenFileAfterAllDownloadsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBrowserOpenFileAfterAllDownloadsActionPerformed
		// A new chooser is created on each click, so it does not remember the folder browsed last
		// time.
		JFileChooser janelaOpen = new JFileChooser();
		// Directories cannot be selected, so an approved choice is always a file path.
		janelaOpen.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// The null parent means the chooser has no owner window. The call blocks until the user
		// approves, cancels or closes the chooser.
		int acao = janelaOpen.showOpenDialog(null);

		// On approval the absolute path is written. Cancelling, closing or an error clears the
		// field to "", which, with the field disabled, is the only way to empty the path from this
		// dialog.
		if(acao == JFileChooser.APPROVE_OPTION) this.jTextFieldOpenFileAfterAllDownloads.setText(janelaOpen.getSelectedFile().getAbsolutePath());
		else this.jTextFieldOpenFileAfterAllDownloads.setText("");
	}//GEN-LAST:event_jButtonBrowserOpenFileAfterAllDownloadsActionPerformed

	/**
	 * Método que abrirá uma tela de diálogo com o explorador de arquivos do sistema operacional para
	 * definir manualmente a localização de um arquivo para ser aberto depois que cada downloads
	 * terminar.
	 * @param evt Evento do tipo ActionListener.
	 */
	private void jButtonBrowserOpenFileAfterEachDownloadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBrowserOpenFileAfterEachDownloadActionPerformed
		// A new chooser per click, restricted to files as in the other Browse handlers.
		JFileChooser janelaOpen = new JFileChooser();
		janelaOpen.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Blocks until the chooser returns APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION.
		int acao = janelaOpen.showOpenDialog(null);

		// An approved file sets the absolute path. Any other result clears the field, and Save
		// then stores "".
		if(acao == JFileChooser.APPROVE_OPTION) this.jTextFieldOpenFileAfterEachDownload.setText(janelaOpen.getSelectedFile().getAbsolutePath());
		else this.jTextFieldOpenFileAfterEachDownload.setText("");
	}//GEN-LAST:event_jButtonBrowserOpenFileAfterEachDownloadActionPerformed

	/**
	 * Método que abrirá uma tela de diálogo com o explorador de arquivos do sistema operacional para
	 * definir manualmente a localização de um arquivo para ser aberto depois que a listagem da conta
	 * terminar.
	 * @param evt Evento do tipo ActionListener.
	 */
	private void jButtonBrowserOpenFileAfterListingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBrowserOpenFileAfterListingActionPerformed
		// The same chooser steps as the other Browse buttons, writing to the after-listing path
		// field.
		JFileChooser janelaOpen = new JFileChooser();
		janelaOpen.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// The null parent leaves the chooser without an owner window.
		int acao = janelaOpen.showOpenDialog(null);

		// Approval sets the absolute path. Cancelling clears the field.
		if(acao == JFileChooser.APPROVE_OPTION) this.jTextFieldOpenFileAfterListing.setText(janelaOpen.getSelectedFile().getAbsolutePath());
		else this.jTextFieldOpenFileAfterListing.setText("");
	}//GEN-LAST:event_jButtonBrowserOpenFileAfterListingActionPerformed

	/**
	 * Método que salva as configurações na instância da classe de configurações (Singleton) e depois
	 * as persiste.
	 * @param evt Evento do tipo ActionListener.
	 */
	private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
		// The proxy port is parsed before any setter runs, so an empty or out-of-range port changes
		// nothing, and the dialog stays open with a message.
		int proxyPort;
		// Integer.parseInt accepts an optional sign and digits only. "8080" gives 8080, while "",
		// "80 80" and "99999999999" (too large for an int) all throw.
		try {
			proxyPort = Integer.parseInt(this.jFormattedTextFieldProxyPort.getText());
		} catch (NumberFormatException e) {
			// The exception goes to the message displayer reached through MainSystray.guiFactory.
			// The return then leaves every widget as the user edited it, so they can correct the
			// port and press Save again.
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
			return;
		}
		// The casts hold because each spinner was built with int model arguments and loaded with
		// Integer values.
		this.configuracao.setNumberOfDownloadAttempts(((Integer)this.jSpinnerNumberOfDownloadAttempts.getValue()).intValue());
		this.configuracao.setTimeBetweenAttempts(((Integer)this.jSpinnerTimeBetweenDownloadAttempts.getValue()).intValue());
		this.configuracao.setNumberOfAccountsToSimultaneouslyDownload(((Integer)this.jSpinnerNumberOfAccountsToSimultaneouslyDownload.getValue()).intValue());
		this.configuracao.setNumberOfSimultaneousDownloadPerAccount(((Integer)this.jSpinnerNumberOfSimultaneousDownloadPerAccount.getValue()).intValue());
		// The checkboxes are written in the same order the constructor read them.
		this.configuracao.setTurnOffAfterDownload(this.jCheckBoxTurnOffAfterDownload.isSelected());
		this.configuracao.setTurnOffOnError(this.jCheckBoxTurnOffOnError.isSelected());
		this.configuracao.setCloseAfterDownload(this.jCheckBoxCloseAfterDownload.isSelected());
		this.configuracao.setBeepOnDownloadError(this.jCheckBoxBeepOnDownloadError.isSelected());
		// The paths are stored untrimmed. An empty string means the Browse chooser was cancelled
		// or no path was set.
		this.configuracao.setOpenFileAfterEachDownload(this.jTextFieldOpenFileAfterEachDownload.getText());
		this.configuracao.setOpenFileAfterAllDownloads(this.jTextFieldOpenFileAfterAllDownloads.getText());
		this.configuracao.setOpenFileAfterListing(this.jTextFieldOpenFileAfterListing.getText());
		// Leading and trailing whitespace is dropped, so "  host  " is saved as "host".
		this.configuracao.setProxyHost(this.jTextFieldProxyHost.getText().trim());
		// The port parsed above is the text shown in the field, not the formatter's committed value.
		this.configuracao.setProxyPort(proxyPort);
		// The username is trimmed like the host.
		this.configuracao.setProxyUsername(this.jTextFieldProxyUsername.getText().trim());
		// The char array is turned into a String and trimmed, so spaces at either end of the
		// password are not saved.
		this.configuracao.setProxyPassword(new String(this.jPasswordFieldProxyPassword.getPassword()).trim());
		this.configuracao.setTimeoutTime(((Integer)this.jSpinnerTimeout.getValue()).intValue());
		// The selected combo index is used as an index into core.Constantes.locales, which works
		// because the constructor added one item per locale in array order. Only the language code
		// from getLanguage() is stored.
		this.configuracao.setLanguage(core.Constantes.locales[jComboBoxLanguage.getSelectedIndex()].getLanguage());

		//Pega o tema selecionado para colocar na configuração do programa.
		UIManager.LookAndFeelInfo[] installedLookAndFeels = UIManager.getInstalledLookAndFeels();
		// The installed list is fetched again and indexed with the combo's selected index. The
		// class name stored here is the same value the constructor compares against getTheme().
		this.configuracao.setTheme(installedLookAndFeels[this.jComboBoxTheme.getSelectedIndex()].getClassName());

		//Salva a opção de usar ou não o ícone na bandeja do systray.
		this.configuracao.setUseSystrayIcon(this.jCheckBoxUseSystrayIcon.isSelected());

		//Seta todos os atalhos.
		this.configuracao.setShortcutLogin(this.jTextFieldShortcutLogin.getText());
		// The shortcuts are stored exactly as the fields show them, in KeyStroke text form or as
		// loaded.
		this.configuracao.setShortcutEncryptPassword(this.jTextFieldShortcutEncryptPassword.getText());
		this.configuracao.setShortcutUploadFile(this.jTextFieldShortcutUploadFiles.getText());

		// Exit shortcut. It is written with the other File-menu shortcuts.
		this.configuracao.setShortcutExit(this.jTextFieldShortcutExit.getText());

		// The five Tools shortcuts are written in panel order.
		this.configuracao.setShortcutSplitFile(this.jTextFieldShortcutSplitFiles.getText());
		this.configuracao.setShortcutMergeFiles(this.jTextFieldShortcutMergeFiles.getText());
		this.configuracao.setShortcutCompareFiles(this.jTextFieldShortcutCompareFiles.getText());
		this.configuracao.setShortcutGenerateLogins(this.jTextFieldShortcutGenerateLogins.getText());
		this.configuracao.setShortcutRenameFiles(this.jTextFieldShortcutRenameFiles.getText());

		// The two Favorites shortcuts.
		this.configuracao.setShortcutFavoritesManager(this.jTextFieldShortcutFavoritesManager.getText());
		this.configuracao.setShortcutFavoritesOpenAll(this.jTextFieldShortcutFavoritesOpenAll.getText());

		// The two Configure shortcuts.
		this.configuracao.setShortcutOptions(this.jTextFieldShortcutOptions.getText());
		this.configuracao.setShortcutCleanHistory(this.jTextFieldShortcutCleanHistory.getText());
		// Called once, after every setter, so whatever it saves reflects the whole form and not a
		// partial update.
		this.configuracao.saveConfiguration();	//Salva as configurações

		// Reached only when the port parsed, so a failed save keeps the dialog open and a
		// successful one closes it.
		this.dispose();
	}

}
