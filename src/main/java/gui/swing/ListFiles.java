/*
 * Shows what a Connector lists in two tables, items not yet processed above and processed items
 * below, and lets the user tick rows to download, forward, process again, or browse into FTP
 * directories. The constructor hands this panel to the connector through startListing, and the
 * connector then fills the tables by calling back through the AbstractListFiles methods: adding
 * rows, confirming processed items, and setting progress and button states. Both tables share one
 * row shape: column 0 a Boolean tick, column 1 the DownloadableItem itself, and column 2 a size
 * string. Every move between the tables keeps that shape. Forwarding controls work only when the
 * connector is an HttpConnectorBaseWithForwarding, and refreshing replaces this panel with a new
 * one built on the same connector, which starts the listing again.
 */
package gui.swing;

import core.config.Configuration;
import core.connector.Connector;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBaseWithForwarding;
import core.connector.ftp.FTPConnector;
import core.connector.ftp.FTPDirectory;
import core.history.History;

import gui.MainSystray;
import gui.factory.components.AbstractListFiles;
import gui.listener.PopupMenuListFilesListener;
import gui.listener.PopupMenuTextFieldsListener;
import gui.swing.favorites.FavoritesAdd;
import gui.swing.jTable.HeaderListener;
import gui.swing.jTable.IconTableCellRenderer;
import gui.swing.jTable.SortButtonRenderer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

public final class ListFiles extends JPanel implements AbstractListFiles
{
    private static final long serialVersionUID = 1L;

    /** Conector que disparou essa GUI. */
    private Connector connector;

    // Componentes do Java Swing
    private JButton jButtonAddFavorites;
    /**
     * Stops the running listing and disables itself; setButtonsStatus is the only other place that
     * changes its state.
     */
    private JButton jButtonCancelarListagem;
    private JButton jButtonCancelarReenvio;
    /**
     * Starts a download of the ticked not-processed items; setDownloadForwardingButtonEnable turns
     * it on and off.
     */
    protected JButton jButtonDonwload;
    private JButton jButtonFechar;
    /**
     * Moves ticked processed rows back to the not-processed table; disabled until the first
     * processed row appears.
     */
    private JButton jButtonProcessarNovamente;
    private JButton jButtonReenviar;
    private JButton jButtonRefresh;
    /**
     * Select-all box for the processed (lower) table; despite the pairing with
     * jCheckBoxSelecionaTodosSuperior, each box drives only its own table.
     */
    private JCheckBox jCheckBoxSelecionaTodosInferior;
    /**
     * Select-all box for the not-processed (upper) table.
     */
    private JCheckBox jCheckBoxSelecionaTodosSuperior;
    private JLabel jLabelAindaNaoProcessados;
    private JLabel jLabelDestino;
    private JLabel jLabelNumeroNaoProcessadas;
    private JLabel jLabelNumeroProcessadas;
    private JLabel jLabelProcessados;
    private JLabel jLabelTempo;
    private JPanel jPanel1;
    private JProgressBar jProgressBarListagem;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    /**
     * Delay between forwarded items, bounded to 1..9999 by the SpinnerNumberModel built in
     * initComponents; its value is read as an Integer.
     */
    private JSpinner jSpinnerTempoEntreReenvios;
    /**
     * Upper table, holding items the connector reported but has not yet confirmed as processed;
     * download and forwarding read their ticks from here.
     */
    private JTable jTableAindaNaoProcessados;
    /**
     * Lower table, filled by addProcessedFile and by rows that confirmProcessOfDownloadableItem
     * moves out of the upper table.
     */
    private JTable jTableProcessados;
    private JTextField jTextFieldDestino;

    /**
     * Construtor do componente
     * 
     * @param connectorParam
     *            conector que abriu essa GUI
     */
    public ListFiles(final Connector connectorParam) {
        // Cria componentes
        this.initComponents();

        // Propriedades do componente
        this.jTableAindaNaoProcessados.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // With auto-resize off, the fixed preferred widths set below (25, 635, 100 pixels) are
        // kept as they are, and the scroll pane shows a horizontal bar when they exceed the view.
        this.jTableAindaNaoProcessados.getTableHeader().setFont(Constantes.unicodeFontBold);
        this.jTableAindaNaoProcessados.setFont(Constantes.unicodeFontPlain);
        // Column order must stay fixed: every handler reads cells through view indexes 0, 1 and 2,
        // and a dragged column would move the tick, item or size to another index.
        this.jTableAindaNaoProcessados.getTableHeader().setReorderingAllowed(false);

        // Column 0 is the tick box, kept at least 25 pixels wide; columns 1 and 2 hold the item
        // and its size, and IconTableCellRenderer draws both.
        TableColumn coluna = this.jTableAindaNaoProcessados.getColumnModel().getColumn(0);
        coluna.setPreferredWidth(25);
        coluna.setMinWidth(25);

        coluna = this.jTableAindaNaoProcessados.getColumnModel().getColumn(1);
        coluna.setCellRenderer(new IconTableCellRenderer());
        coluna.setPreferredWidth(635);

        coluna = this.jTableAindaNaoProcessados.getColumnModel().getColumn(2);
        coluna.setPreferredWidth(100);
        coluna.setCellRenderer(new IconTableCellRenderer());

        this.jTableProcessados.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.jTableProcessados.getTableHeader().setFont(Constantes.unicodeFontBold);
        this.jTableProcessados.setFont(Constantes.unicodeFontPlain);
        this.jTableProcessados.getTableHeader().setReorderingAllowed(false);

        coluna = this.jTableProcessados.getColumnModel().getColumn(0);
        coluna.setPreferredWidth(25);
        coluna.setMinWidth(25);

        coluna = this.jTableProcessados.getColumnModel().getColumn(1);
        coluna.setCellRenderer(new IconTableCellRenderer());
        coluna.setPreferredWidth(635);

        coluna = this.jTableProcessados.getColumnModel().getColumn(2);
        coluna.setPreferredWidth(100);
        coluna.setCellRenderer(new IconTableCellRenderer());

        // INICIALIZA CONECTOR
        this.connector = connectorParam;

        // Se o conector não suporta re-envio de arquivos os componentes
        // relacionados a isso são desabilitados.
        if (!(this.connector instanceof HttpConnectorBaseWithForwarding)) {
            // setDownloadForwardingButtonEnable checks the same connector type, so its later calls
            // do not turn the forward button back on for these connectors.
            this.jButtonCancelarReenvio.setEnabled(false);
            this.jButtonReenviar.setEnabled(false);
            this.jSpinnerTempoEntreReenvios.setEnabled(false);
            this.jTextFieldDestino.setEnabled(false);
            this.jLabelDestino.setEnabled(false);
            this.jLabelTempo.setEnabled(false);
        }

        // Ordenação pelas colunas, se o conector suportar
        if (connectorParam.canSort()) {
                // Adiciona um listener e renderer especial para a coluna do
                // header
                final SortButtonRenderer renderer = new SortButtonRenderer();
                // A single SortButtonRenderer instance draws every header cell of both tables;
                // each header gets its own HeaderListener that receives the header and that shared
                // renderer.
                final JTableHeader header = this.jTableProcessados.getTableHeader();
                for (int i = 0, n = this.jTableProcessados.getColumnCount(); i < n; i++) {
                    this.jTableProcessados.getColumnModel().getColumn(i).setHeaderRenderer(renderer);
                }

                header.addMouseListener(new HeaderListener(header, renderer));

                // configura o ordenador da tabela de ainda não processados
                final JTableHeader header2 = this.jTableAindaNaoProcessados.getTableHeader();
                for (int i = 0, n = this.jTableAindaNaoProcessados.getColumnCount(); i < n; i++) {
                    this.jTableAindaNaoProcessados.getColumnModel().getColumn(i).setHeaderRenderer(renderer);
                }

                header2.addMouseListener(new HeaderListener(header2, renderer));

        }

        // INICIA A LISTAGEM
        connectorParam.startListing(this);
        // Listing begins before the constructor returns, so from then on the connector holds this
        // panel as its target; refreshList adds the panel to the main window only after
        // construction finishes.
        this.setVisible(true);
    }

    /**
     * Creates every widget, both table models, all listeners and the two GroupLayouts. The
     * constructor runs it first and then configures columns 0 to 2, which depends on the
     * three-column models built here.
     */
    private void initComponents()
    {
        this.jScrollPane1 = new JScrollPane();
        this.jTableAindaNaoProcessados = new JTable();
        this.jButtonDonwload = new JButton();
        this.jCheckBoxSelecionaTodosSuperior = new JCheckBox();
        this.jScrollPane2 = new JScrollPane();
        this.jTableProcessados = new JTable();
        this.jLabelAindaNaoProcessados = new JLabel();
        this.jLabelProcessados = new JLabel();
        this.jButtonProcessarNovamente = new JButton();
        this.jButtonCancelarListagem = new JButton();
        this.jButtonFechar = new JButton();
        this.jProgressBarListagem = new JProgressBar();
        this.jLabelNumeroProcessadas = new JLabel();
        this.jLabelNumeroNaoProcessadas = new JLabel();
        this.jPanel1 = new JPanel();
        this.jButtonCancelarReenvio = new JButton();
        this.jButtonReenviar = new JButton();
        this.jTextFieldDestino = new JTextField();
        this.jLabelDestino = new JLabel();
        this.jLabelTempo = new JLabel();
        // Initial value 1, minimum 1, maximum 9999, step 1; these integer bounds make getValue
        // return an Integer, which the forward handler casts directly.
        this.jSpinnerTempoEntreReenvios = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
        this.jCheckBoxSelecionaTodosInferior = new JCheckBox();
        this.jButtonAddFavorites = new JButton();
        this.jButtonRefresh = new JButton();

        this.setPreferredSize(new Dimension(800, 570));
        // Declaring column 0 as Boolean makes JTable draw and edit it as a check box. Only that
        // column is editable, so the tick is the one cell the user changes directly; the item and
        // size cells come only from code.
        this.jTableAindaNaoProcessados.setModel(new DefaultTableModel(new Object[][] {}, new String[] { " ", "Arquivo",
                "Tamanho" })
        {
            Class[] types = new Class[] { Boolean.class, Object.class, String.class };
            boolean[] canEdit = new boolean[] { true, false, false };

            @Override
            public Class getColumnClass(final int columnIndex) {
                // The lookup works only for indexes 0 to 2, so the model has to keep exactly three
                // columns.
                return this.types[columnIndex];
            }

            @Override
            public boolean isCellEditable(final int rowIndex, final int columnIndex) {
                return this.canEdit[columnIndex];
            }
        });
        // Localized header text replaces the literal names given to the model; column 0 keeps its
        // blank header.
        this.jTableAindaNaoProcessados.getColumnModel().getColumn(1).setHeaderValue(Messages.message.getString("geral.file"));
        this.jTableAindaNaoProcessados.getColumnModel().getColumn(2).setHeaderValue(Messages.message.getString("geral.size"));
        // Both listeners forward to private handlers, so each table's mouse and key behaviour
        // lives in one named method.
        this.jTableAindaNaoProcessados.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                ListFiles.this.jTableAindaNaoProcessadosMouseClicked(evt);
            }
        });
        this.jTableAindaNaoProcessados.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent evt) {
                ListFiles.this.jTableAindaNaoProcessadosKeyPressed(evt);
            }
        });

        this.jScrollPane1.setViewportView(this.jTableAindaNaoProcessados);

        // As with the other labelled widgets below, the localized text from Messages replaces the
        // literal set just before it.
        this.jButtonDonwload.setText("Download");
        this.jButtonDonwload.setText(Messages.message.getString("geral.download"));
        this.jButtonDonwload.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonDonwloadActionPerformed(evt);
            }
        });

        this.jCheckBoxSelecionaTodosSuperior.setText("Selecionar Todos?");
        this.jCheckBoxSelecionaTodosSuperior.setText(Messages.message.getString("geral.selectAll"));
        this.jCheckBoxSelecionaTodosSuperior.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jCheckBoxSelecionaTodosSuperiorActionPerformed(evt);
            }
        });
        // Same three-column shape and editability as the upper table, so rows can move between the
        // two models without conversion.
        this.jTableProcessados.setModel(new DefaultTableModel(new Object[][] {}, new String[] { " ", "Arquivo", "Tamanho" })
        {
            Class[] types = new Class[] { Boolean.class, Object.class, String.class };
            boolean[] canEdit = new boolean[] { true, false, false };

            @Override
            public Class getColumnClass(final int columnIndex) {
                return this.types[columnIndex];
            }

            @Override
            public boolean isCellEditable(final int rowIndex, final int columnIndex) {
                return this.canEdit[columnIndex];
            }
        });
        this.jTableProcessados.getColumnModel().getColumn(1).setHeaderValue(Messages.message.getString("geral.file"));
        this.jTableProcessados.getColumnModel().getColumn(2).setHeaderValue(Messages.message.getString("geral.size"));
        this.jTableProcessados.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                ListFiles.this.jTableProcessadosMouseClicked(evt);
            }
        });
        this.jTableProcessados.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent evt) {
                ListFiles.this.jTableProcessadosKeyPressed(evt);
            }
        });

        this.jScrollPane2.setViewportView(this.jTableProcessados);

        this.jLabelAindaNaoProcessados.setText("Ainda Não Processados");
        this.jLabelAindaNaoProcessados.setText(Messages.message.getString("listFiles.label.notProcessed"));

        this.jLabelProcessados.setText("Processados");
        this.jLabelProcessados.setText(Messages.message.getString("listFiles.label.processed"));

        this.jButtonProcessarNovamente.setText("Processar Novamente");
        // Starts disabled; addProcessedFile and confirmProcessOfDownloadableItem enable it once a
        // processed row exists.
        this.jButtonProcessarNovamente.setEnabled(false);
        this.jButtonProcessarNovamente.setText(Messages.message.getString("listFiles.button.processAgain"));
        this.jButtonProcessarNovamente.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonProcessarNovamenteActionPerformed(evt);
            }
        });

        this.jButtonCancelarListagem.setText("Cancelar Listagem");
        this.jButtonCancelarListagem.setText(Messages.message.getString("listFiles.button.cancelListing"));
        this.jButtonCancelarListagem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonCancelarListagemActionPerformed(evt);
            }
        });

        // A zero margin keeps the one-character close button small in the top row.
        this.jButtonFechar.setText("X");
        this.jButtonFechar.setMargin(new Insets(0, 0, 0, 0));
        this.jButtonFechar.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonFecharActionPerformed(evt);
            }
        });

        // Paints the value as a percentage string inside the bar.
        this.jProgressBarListagem.setStringPainted(true);

        // Both counters start at 0; refreshNumberOfFiles later fills the same message patterns
        // with the current row counts.
        this.jLabelNumeroProcessadas.setText("Processadas: 0");
        this.jLabelNumeroProcessadas.setText(MessageFormat.format(Messages.message.getString("listFiles.label.numberProcessed"),
                "0"));

        this.jLabelNumeroNaoProcessadas.setText("Ainda não processadas: 0");
        this.jLabelNumeroNaoProcessadas.setText(MessageFormat.format(Messages.message
                .getString("listFiles.label.numberNotProcessed"), "0"));

        this.jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Reenviar"));
        // The second border replaces the first, adding the localized title and the shared plain
        // font.
        this.jPanel1.setBorder(BorderFactory.createTitledBorder(null, Messages.message.getString("forward.title")
                        , TitledBorder.DEFAULT_JUSTIFICATION,
                        TitledBorder.DEFAULT_POSITION,
                        Constantes.unicodeFontPlain
                ));

        this.jButtonCancelarReenvio.setText("Cancelar Reenvio");
        // Starts disabled and changes only through setCancelForwardingButtonEnable.
        this.jButtonCancelarReenvio.setEnabled(false);
        this.jButtonCancelarReenvio.setText(Messages.message.getString("forward.cancelForwarding"));
        this.jButtonCancelarReenvio.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonCancelarReenvioActionPerformed(evt);
            }
        });

        this.jButtonReenviar.setText("Reenviar");
        this.jButtonReenviar.setText(Messages.message.getString("forward.forward"));
        this.jButtonReenviar.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonReenviarActionPerformed(evt);
            }
        });

        // Gives the destination field the shared text-field context menu.
        this.jTextFieldDestino.addMouseListener(new PopupMenuTextFieldsListener());

        this.jLabelDestino.setText("Destino:");
        this.jLabelDestino.setText(Messages.message.getString("sendEmail.to"));

        this.jLabelTempo.setText("Tempo Entre Envios:");
        this.jLabelTempo.setText(Messages.message.getString("geral.tempoEntreReenvio"));

        // Forward panel: one row holds the destination label, a 172-pixel field, the forward
        // button, a 6-pixel gap and the cancel button; a second row holds the delay label and a
        // 50-pixel spinner.
        final GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                jPanel1Layout.createSequentialGroup().addContainerGap().add(
                        jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .add(this.jLabelDestino)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(this.jTextFieldDestino, GroupLayout.PREFERRED_SIZE, 172,
                                                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(
                                                this.jButtonReenviar).add(6, 6, 6).add(this.jButtonCancelarReenvio)).add(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .add(this.jLabelTempo)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(this.jSpinnerTempoEntreReenvios, GroupLayout.PREFERRED_SIZE, 50,
                                                GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)));

        // The two rows of the forward panel stack vertically, and the widgets in each row line up
        // on their text baseline.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
                jPanel1Layout
                        .createSequentialGroup()
                        .add(
                                jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabelDestino).add(
                                        this.jTextFieldDestino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).add(this.jButtonReenviar).add(
                                        this.jButtonCancelarReenvio)).addPreferredGap(LayoutStyle.RELATED).add(
                                jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabelTempo).add(
                                        this.jSpinnerTempoEntreReenvios, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

        this.jCheckBoxSelecionaTodosInferior.setText("Selecionar Todos?");
        this.jCheckBoxSelecionaTodosInferior.setText(Messages.message.getString("geral.selectAll"));
        this.jCheckBoxSelecionaTodosInferior.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jCheckBoxSelecionaTodosInferiorActionPerformed(evt);
            }
        });

        this.jButtonAddFavorites.setText("Adicionar aos Favoritos");
        // Zero margin keeps the favorites button compact in the top row beside the close button.
        this.jButtonAddFavorites.setMargin(new Insets(0, 0, 0, 0));
        this.jButtonAddFavorites.setText(Messages.message.getString("listFiles.button.addFavorites"));
        this.jButtonAddFavorites.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonAddFavoritesActionPerformed(evt);
            }

        });

        this.jButtonRefresh.setText("Atualizar");
        this.jButtonRefresh.setText(Messages.message.getString("listFiles.button.refresh"));
        this.jButtonRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                ListFiles.this.jButtonRefreshActionPerformed(evt);
            }
         });

        // Both scroll panes start at 780 pixels wide and can grow without bound; fixed gaps such
        // as 260, 154 and 174 pixels place the labels and buttons between them.
        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.LEADING).add(
                                layout.createSequentialGroup().add(
                                        layout.createParallelGroup(GroupLayout.LEADING).add(this.jScrollPane2,
                                                GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE).add(
                                                this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 780,
                                                Short.MAX_VALUE).add(
                                                layout.createSequentialGroup().add(
                                                        this.jCheckBoxSelecionaTodosInferior,
                                                        GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
                                                        .addPreferredGap(LayoutStyle.RELATED).add(
                                                                this.jButtonProcessarNovamente,
                                                                GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
                                                        .add(174, 174, 174)
                                                        .add(this.jLabelNumeroProcessadas)).add(
                                        GroupLayout.TRAILING,
                                        layout.createSequentialGroup().add(260, 260, 260).add(
                                                this.jLabelAindaNaoProcessados, GroupLayout.DEFAULT_SIZE, 228,
                                                Short.MAX_VALUE).add(154, 154, 154).add(this.jButtonAddFavorites)
                                                .addPreferredGap(LayoutStyle.RELATED).add(this.jButtonFechar)).add(
                                        GroupLayout.TRAILING,
                                        layout.createSequentialGroup().add(
                                                this.jCheckBoxSelecionaTodosSuperior, GroupLayout.DEFAULT_SIZE, 631,
                                                Short.MAX_VALUE).add(25, 25, 25).add(
                                                this.jLabelNumeroNaoProcessadas)).add(
                                        layout.createSequentialGroup().add(this.jButtonCancelarListagem)
                                                .addPreferredGap(LayoutStyle.RELATED).add(this.jButtonRefresh)
                                                .addPreferredGap(LayoutStyle.RELATED).add(
                                                        this.jProgressBarListagem, GroupLayout.DEFAULT_SIZE, 570,
                                                        Short.MAX_VALUE)).add(
                                        layout.createSequentialGroup().add(this.jButtonDonwload).addPreferredGap(
                                                LayoutStyle.RELATED).add(this.jPanel1, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()
                                ).add(
                        GroupLayout.TRAILING,
                        layout.createSequentialGroup().add(293, 293, 293).add(this.jLabelProcessados,
                                GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE).add(277, 277, 277)))))
               ;

        // Top to bottom: close, title and favorites; upper table (204 pixels, growable);
        // select-all and count; download and forward panel; cancel, refresh and progress bar;
        // processed title; lower table (135 pixels, growable); select-all, process-again and
        // count.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.BASELINE).add(this.jButtonFechar).add(
                                this.jLabelAindaNaoProcessados).add(this.jButtonAddFavorites)).addPreferredGap(
                        LayoutStyle.RELATED).add(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED).add(
                                layout.createParallelGroup(GroupLayout.BASELINE).add(this.jCheckBoxSelecionaTodosSuperior)
                                        .add(this.jLabelNumeroNaoProcessadas)).addPreferredGap(LayoutStyle.RELATED).add(
                                layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING,
                                        this.jButtonDonwload).add(
                                        this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(
                                layout.createParallelGroup(GroupLayout.BASELINE).add(this.jButtonCancelarListagem)
                                        .add(this.jButtonRefresh).add(this.jProgressBarListagem,
                                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(
                                this.jLabelProcessados, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED).add(this.jScrollPane2, GroupLayout.DEFAULT_SIZE,
                                        135, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(
                                layout.createParallelGroup(GroupLayout.BASELINE).add(this.jCheckBoxSelecionaTodosInferior)
                                        .add(this.jLabelNumeroProcessadas).add(this.jButtonProcessarNovamente))
                        .addContainerGap()));
    }

    /**
     * Recupera o índice de um objeto numa determinada coluna.
     */
    private final int getIndexOf(final JTable componente, final Object objetoProcurado, final int coluna) {
        // Linear scan of one column by equals on the stored object, returning the first matching
        // row or -1. Example: column 1 holding items a, b, c and a search for b returns 1. The
        // searched object must not be null, because equals is called on it.
        final int linhas = componente.getRowCount();
        for (int i = 0; i < linhas; i++) {
            if (objetoProcurado.equals(componente.getValueAt(i, coluna)))
                return i;
        }
        return -1;
    }

    /**
     * 
     * @param evt
     */
    private void jTableProcessadosMouseClicked(final MouseEvent evt) {
        // Testa se o botão esquerdo foi pressionado
        if (evt.getButton() == MouseEvent.BUTTON1) {
            // Testa se o botão foi clicado duas vezes
            if (evt.getClickCount() == 2) {
                // With no row selected this is -1, the getValueAt call below throws, and the catch
                // only prints the trace.
                final int indiceSelecionado = this.jTableProcessados.getSelectedRow();

                try {
                    final DownloadableItem arquivo = (DownloadableItem) this.jTableProcessados.getValueAt(
                            indiceSelecionado, 1);
                    // A double-clicked FTP directory opens that directory. The connector is cast
                    // to FTPConnector, and a connector of any other type fails into the catch.
                    if (arquivo instanceof FTPDirectory) {
                        final FTPDirectory fTPArquivo = (FTPDirectory) arquivo;
                        final FTPConnector ftpProtocol = (FTPConnector) this.connector;

                        final String serverPath = ftpProtocol.getServerFilePath();
                        String novoPath;

                        // Keeps exactly one trailing slash: server path "/pub/" with "docs" or
                        // "docs/" both become "/pub/docs/".
                        if (fTPArquivo.getFileName().endsWith("/")) {
                            novoPath = serverPath + fTPArquivo.getFileName();
                        } else {
                            novoPath = serverPath + fTPArquivo.getFileName() + "/";
                        }
                        ftpProtocol.setServerFilePath(novoPath);

                        // The event argument is unused, so null is enough; refreshing removes this
                        // panel and builds a new one that lists the new path.
                        this.jButtonRefreshActionPerformed(null);
                    } else {
                        // A null tick counts as unticked, so the first double-click on such a row
                        // sets it to TRUE.
                        Boolean booleanoTemp = (Boolean) this.jTableProcessados.getValueAt(indiceSelecionado, 0);
                        // SWITCH DO CHECK COM CLIQUE DUPLO
                        if (booleanoTemp != null && booleanoTemp)
                            this.jTableProcessados.setValueAt(Boolean.FALSE, indiceSelecionado, 0);
                        else
                            this.jTableProcessados.setValueAt(Boolean.TRUE, indiceSelecionado, 0);
                    }
                } catch (final Exception e) {
                    // Any failure, such as a bad cast or an invalid row, is printed and otherwise
                    // ignored, and the table stays as it was.
                    e.printStackTrace();
                }
            }
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            // A right click opens a context menu built for this table, with this panel passed in
            // for its actions.
            final PopupMenuListFilesListener menu = new PopupMenuListFilesListener(this.jTableProcessados, this);
            menu.show(this.jTableProcessados, evt.getX(), evt.getY());
        }

    }

    /**
     * 
     * @param evt
     */
    private void jTableAindaNaoProcessadosMouseClicked(final MouseEvent evt) {
        // Testa se o botão esquerdo foi pressionado
        if (evt.getButton() == MouseEvent.BUTTON1) {
            // Testa se o botão foi clicado duas vezes
            if (evt.getClickCount() == 2) {
                // Same steps as the processed-table handler: double-clicking a directory opens it,
                // any other item has its tick flipped, and a right click opens the menu.
                final int indiceSelecionado = this.jTableAindaNaoProcessados.getSelectedRow();

                try {
                    final DownloadableItem arquivo = (DownloadableItem) this.jTableAindaNaoProcessados.getValueAt(
                            indiceSelecionado, 1);
                    if (arquivo instanceof FTPDirectory) {
                        final FTPDirectory fTPArquivo = (FTPDirectory) arquivo;
                        final FTPConnector ftpProtocol = (FTPConnector) this.connector;

                        final String serverPath = ftpProtocol.getServerFilePath();
                        String novoPath;

                        // Same path building as in the lower table: "/pub/" plus "docs" gives
                        // "/pub/docs/".
                        if (fTPArquivo.getFileName().endsWith("/")) {
                            novoPath = serverPath + fTPArquivo.getFileName();
                        } else {
                            novoPath = serverPath + fTPArquivo.getFileName() + "/";
                        }

                        ftpProtocol.setServerFilePath(novoPath);
                        this.jButtonRefreshActionPerformed(null);
                    } else {
                        final Boolean booleanoTemp = (Boolean) this.jTableAindaNaoProcessados.getValueAt(
                                indiceSelecionado, 0);
                        // SWITCH DO CHECK COM CLIQUE DUPLO
                        if (booleanoTemp != null && booleanoTemp)
                            this.jTableAindaNaoProcessados.setValueAt(Boolean.FALSE, indiceSelecionado, 0);
                        else
                            this.jTableAindaNaoProcessados.setValueAt(Boolean.TRUE, indiceSelecionado, 0);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            // Builds a fresh menu on each right click, bound to the upper table.
            final PopupMenuListFilesListener menu = new PopupMenuListFilesListener(
                    this.jTableAindaNaoProcessados, this);
            menu.show(this.jTableAindaNaoProcessados, evt.getX(), evt.getY());
        }
    }

    /**
     * 
     * @param evt
     */
    private void jButtonRefreshActionPerformed(final ActionEvent evt) {
        // Refresh rebuilds the whole panel and does not reload rows in place.
        this.refreshList();
    }

    /**
     * Apresenta a tela de inserção nos favoritos.
     * 
     * @param evt
     *            event de clique no botao
     */
    private void jButtonAddFavoritesActionPerformed(final ActionEvent evt) {
        // Opens the favorites dialog over the main window, passing the connector whose settings
        // are to be saved.
        new FavoritesAdd(MainGUI.mainGUI, this.connector).setVisible(true);
    }

    private void jTableProcessadosKeyPressed(final KeyEvent evt) {
        // Space flips each selected row on its own: a selection with ticks true, false becomes
        // false, true. It does not set them all to one value.
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            final int[] indicesSelecionados = this.jTableProcessados.getSelectedRows();
            for (int i = 0; i < indicesSelecionados.length; i++) {
                final int indiceSelecionado = indicesSelecionados[i];
                final Boolean booleanoTemp = (Boolean) this.jTableProcessados.getValueAt(indiceSelecionado, 0);
                // SWITCH DO CHECK COM A TECLA ESPAÇO
                if (booleanoTemp != null && booleanoTemp)
                    this.jTableProcessados.setValueAt(Boolean.FALSE, indiceSelecionado, 0);
                else
                    this.jTableProcessados.setValueAt(Boolean.TRUE, indiceSelecionado, 0);
            }
        }
    }

    private void jTableAindaNaoProcessadosKeyPressed(final KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            final int[] indicesSelecionados = this.jTableAindaNaoProcessados.getSelectedRows();
            for (int i = 0; i < indicesSelecionados.length; i++) {
                final int indiceSelecionado = indicesSelecionados[i];
                final Boolean booleanoTemp = (Boolean) this.jTableAindaNaoProcessados.getValueAt(indiceSelecionado, 0);
                // SWITCH DO CHECK COM A TECLA ESPAÇO
                if (booleanoTemp != null && booleanoTemp)
                    this.jTableAindaNaoProcessados.setValueAt(Boolean.FALSE, indiceSelecionado, 0);
                else
                    this.jTableAindaNaoProcessados.setValueAt(Boolean.TRUE, indiceSelecionado, 0);
            }
        }
    }

    private void jCheckBoxSelecionaTodosInferiorActionPerformed(final ActionEvent evt) {
        // Copies the box state into column 0 of every processed row; the boolean is autoboxed to
        // match the Boolean column class.
        final boolean selecionado = this.jCheckBoxSelecionaTodosInferior.isSelected();
        for (int i = 0; i < this.jTableProcessados.getRowCount(); i++) {
            this.jTableProcessados.setValueAt(selecionado, i, 0);
        }
    }

    private void jButtonCancelarReenvioActionPerformed(final ActionEvent evt) {
        // Other connectors have no forwarding, and their cancel button stays disabled.
        if (this.connector instanceof HttpConnectorBaseWithForwarding)
            ((HttpConnectorBaseWithForwarding) this.connector).stopForwarding();
    }

    /**
     * Quando o usuario solicitar o reenvio de arquivos.
     * 
     * @param evt
     */
    private void jButtonReenviarActionPerformed(final ActionEvent evt) {
        // Testa se algum arquivo foi marcado para reenvio
        List<Email> arquivosParaDownload = new ArrayList<Email>();

        // Only ticked upper-table rows are collected. Each item in column 1 must be an Email for
        // the cast to succeed.
        for (int i = 0; i < this.jTableAindaNaoProcessados.getRowCount(); i++) {
            final Boolean selecionado = (Boolean) this.jTableAindaNaoProcessados.getValueAt(i, 0);
            if (selecionado != null && selecionado) {
                arquivosParaDownload.add((Email) this.jTableAindaNaoProcessados.getValueAt(i, 1));
            }
        }

        // Testa se o usuario selecionou algum arquivo
        if (arquivosParaDownload.size() == 0) {
            // Forwarding with nothing ticked stops here with a localized error and leaves the
            // connector untouched.
            MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("listaArquivosGUI.escolhaArquivo"));
            return;
        }

        // Testa se selecionou um email de destino para reenvio.
        if (this.jTextFieldDestino.getText().trim().length() == 0) {
            // Only the trimmed text is tested for emptiness; startForwarding receives the text
            // untrimmed.
            MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("sendEmail.insertDestinationEmail"));
            return;
        }

        // The spinner value is passed as the delay between forwarded items, within its 1..9999
        // range.
        if (this.connector instanceof HttpConnectorBaseWithForwarding) {
            ((HttpConnectorBaseWithForwarding) this.connector).startForwarding(this.jTextFieldDestino.getText(),
                    arquivosParaDownload, (Integer) this.jSpinnerTempoEntreReenvios.getValue());
        }
    }

    /**
     * Move a primeira linha marcada da tabela de origem para a de destino.
     * 
     * @return true se alguma linha foi movida
     */
    public static boolean sobeSelecionados(final JTable origem, final JTable destino) {
        // Moves just the first ticked row and returns true, or returns false when no row is
        // ticked. Each call rescans from row 0, because removing a row shifts the index of every
        // later row. Example: ticks T, F, T. The first call moves row 0, leaving F, T. The second
        // call moves the new row 1, and the third returns false. Moved rows arrive ticked at the
        // end of the destination.
        for (int i = 0; i < origem.getRowCount(); i++) {
            final Boolean b = (Boolean) origem.getValueAt(i, 0);
            if (b != null && b) {
                final Object arquivo = origem.getValueAt(i, 1);
                final Object tamanho = origem.getValueAt(i, 2);

                // Remove o arquivo da tabela de origem e o envia para
                // a tabela de destino, já marcado
                ((DefaultTableModel) origem.getModel()).removeRow(i);
                ((DefaultTableModel) destino.getModel()).addRow(new Object[] { Boolean.TRUE, arquivo, tamanho });

                return true;
            }
        }

        return false;

    }

    private void jButtonProcessarNovamenteActionPerformed(final ActionEvent evt) {
        // The empty loop ends because every true result removes one ticked row from the processed
        // table.
        while (sobeSelecionados(this.jTableProcessados, this.jTableAindaNaoProcessados) != false) {
        }

        // The counts are refreshed once after all moves, not after each row.
        this.refreshNumberOfFiles();
    }

    private void jButtonFecharActionPerformed(final ActionEvent evt) {
        // Closing stops the listing and any forwarding before the tab is removed, so the connector
        // does not keep calling back into a panel that is no longer shown.
        this.connector.stopListing();

        // Se o conector também é de email é necessário parar o processo
        // de reenvio de emails.
        if (this.connector instanceof HttpConnectorBaseWithForwarding) {
            ((HttpConnectorBaseWithForwarding) this.connector).stopForwarding();
        }

        MainGUI.mainGUI.removePane(this);
    }

    private void jButtonCancelarListagemActionPerformed(final ActionEvent evt) {
        // The listing stops but rows already listed stay, so they can still be downloaded or
        // forwarded.
        this.connector.stopListing();
        this.jButtonCancelarListagem.setEnabled(false);
    }

    /**
     * Efetua somente o download dos arquivos, sem processar os arquivos.
     * 
     * @param evt
     */
    private void jButtonDonwloadActionPerformed(final ActionEvent evt) {
        // Collects ticked upper-table items. A single ticked FTP directory shows an error and
        // cancels the whole download before anything starts.
        final ArrayList arquivosParaDownload = new ArrayList();

        for (int i = 0; i < this.jTableAindaNaoProcessados.getRowCount(); i++) {
            final Boolean selecionado = (Boolean) this.jTableAindaNaoProcessados.getValueAt(i, 0);
            if (selecionado != null && selecionado) {
                final DownloadableItem itemDownloadable = (DownloadableItem) this.jTableAindaNaoProcessados.getValueAt(i, 1);
                if (itemDownloadable instanceof FTPDirectory) {
                    MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage("The OpenP2M doesn't support download folders right now. It'll support it soon.");
                    return;
                }
                arquivosParaDownload.add(itemDownloadable);
            }
        }

        // Reached only when no directory was ticked; with an empty selection the user gets a
        // localized error.
        if (arquivosParaDownload.size() == 0) {
            MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("listaArquivosGUI.escolhaArquivo"));
            return;
        }

        // Pede o diretório de destino
        final Configuration configuration = Configuration.getInstance();
        // The chooser opens in the last download folder saved in the configuration and accepts
        // only directories.
        final JFileChooser fileChooser = new JFileChooser(configuration.getLastChoosenFolderDownload());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancel returns quietly. Approve saves the folder, starts the download and disables the
        // download and forward buttons. Any other result, such as an error while showing the
        // dialog, shows a localized error.
        switch (fileChooser.showOpenDialog(this)) {
        case JFileChooser.CANCEL_OPTION:
            return;
        case JFileChooser.APPROVE_OPTION:
            final File diretorioDestino = fileChooser.getSelectedFile();

            // Salva a pasta
            configuration.setLastChoosenFolderDownload(diretorioDestino);
            // The folder is written to the configuration before the download starts, so the next
            // chooser opens there. The buttons disabled after initDownload stay off until
            // something calls setDownloadForwardingButtonEnable(true).
            configuration.saveConfiguration();

            // Inicializa o download
                        this.connector.initDownload(arquivosParaDownload, diretorioDestino);

            // Desabilita os botões de download e de reenvio.
            this.setDownloadForwardingButtonEnable(false);

            break;
        default:
            MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(Messages.exception.getString("listaArquivosGUI.escolhaPasta"));
        }
    }

    private void jCheckBoxSelecionaTodosSuperiorActionPerformed(final ActionEvent evt) {
        // Ticks or unticks every row of the upper table to match the box.
        final boolean selecionado = this.jCheckBoxSelecionaTodosSuperior.isSelected();
        for (int i = 0; i < this.jTableAindaNaoProcessados.getRowCount(); i++) {
            this.jTableAindaNaoProcessados.setValueAt(selecionado, i, 0);
        }
    }

        /** {@inheritDoc} */
    @Override
        public void addProcessedFile(final DownloadableItem email) {
        // Added rows start unticked. A processed row now exists, so the process-again button is
        // enabled.
        this.addDownloadableFile(email, this.jTableProcessados);
        this.jButtonProcessarNovamente.setEnabled(true);

        this.refreshNumberOfFiles();
    }

    /** {@inheritDoc} */
    @Override
    public void addNotProcessedFile(final DownloadableItem email) {
        // Adds the item unticked to the upper table, then updates both counters.
        this.addDownloadableFile(email, this.jTableAindaNaoProcessados);
        this.refreshNumberOfFiles();
    }

    /**
     * Atualiza o número de arquivos processados e não processados.
     */
    public final void refreshNumberOfFiles() {
        // Counts are passed as Strings so that MessageFormat inserts them as they are; passed as
        // numbers, 1234 would be locale-formatted, for example as "1,234".
        this.jLabelNumeroProcessadas.setText(MessageFormat.format(Messages.message
                .getString("listFiles.label.numberProcessed"), String.valueOf(this.jTableProcessados.getRowCount())));
        this.jLabelNumeroNaoProcessadas.setText(MessageFormat.format(Messages.message
                .getString("listFiles.label.numberNotProcessed"), String.valueOf(this.jTableAindaNaoProcessados
                .getRowCount())));
    }

    /** {@inheritDoc} */
    @Override
    public void setDownloadForwardingButtonEnable(final boolean enable) {
        // The download button follows the flag for every connector; the forward button follows it
        // only for forwarding connectors.
        this.jButtonDonwload.setEnabled(enable);
        if (this.connector instanceof HttpConnectorBaseWithForwarding)
            this.jButtonReenviar.setEnabled(enable);
    }

    /** {@inheritDoc} */
    @Override
    public void setButtonsStatus(final boolean enable) {
        // Only the cancel-listing button changes here, despite the plural name.
        this.jButtonCancelarListagem.setEnabled(enable);
    }

    /** {@inheritDoc} */
    @Override
    public void setCancelForwardingButtonEnable(final boolean enable) {
        // Applies the flag as given, with no check of the connector type.
        this.jButtonCancelarReenvio.setEnabled(enable);
    }

    /** {@inheritDoc} */
    @Override
    public final void setTitle(final String titulo) {
        // The title goes to this panel's tab in the main window.
        MainGUI.mainGUI.changeTabbedPaneTitle(this, titulo);
    }

    /**
     * Adiciona um item na lista de arquivos.
     * 
     * @param fileInfo
     *            item a ser adicionado.
     * @param table
     *            lista a qual o arquivo deve ser adicionado.
     */
    private void addDownloadableFile(final DownloadableItem fileInfo, final JTable table) {
        // New rows start unticked. The size is shown through Constantes.formatter unless it equals
        // DownloadableItem.UNKNOW_SIZE, in which case the localized "unknown" text is shown.
        final Object[] linha = new Object[3];
        linha[0] = Boolean.FALSE;
        linha[1] = fileInfo;
        if (fileInfo.getSize() != DownloadableItem.UNKNOW_SIZE)
            linha[2] = Constantes.formatter.format(fileInfo.getSize());
        else
            linha[2] = Messages.message.getString("geral.unknown");

        ((DefaultTableModel) table.getModel()).addRow(linha);
    }

    /** {@inheritDoc} */
    @Override
    public void setMaximumProgress(final long maxValue) {
        // Setting 0 here lets setCurrentProgress take its next value as the maximum.
        this.jProgressBarListagem.setMaximum((int) maxValue);
    }

    /** {@inheritDoc} */
    @Override
    public final void setCurrentProgress(final long value) {
        // While no maximum is known (0), the incoming value also becomes the maximum, so the bar
        // reads full until setMaximumProgress sets a new bound.
        if (this.jProgressBarListagem.getMaximum() == 0)
            this.jProgressBarListagem.setMaximum((int) value);
        // Example: with maximum 0, a value of 40 sets both maximum and value to 40, so the bar
        // shows 100%. After setMaximumProgress(200), a value of 50 shows 25%.
        this.jProgressBarListagem.setValue((int) value);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void confirmProcessOfDownloadableItem(final DownloadableItem itemDownloadable, final boolean addToHistory) {
        // Acha o email na lista de nao baixados
        int indiceEmailBaixado = this.getIndexOf(this.jTableAindaNaoProcessados, itemDownloadable, 1);

        // A found row moves to the lower table unticked, which differs from sobeSelecionados,
        // where moved rows arrive ticked. History records the item's toString only when
        // addToHistory is true. When the item is not found, only a console message is printed.
        if (indiceEmailBaixado != -1) {
            // The size is read before removeRow, because the index no longer points at this row
            // after removal.
            final Object tamanho = this.jTableAindaNaoProcessados.getValueAt(indiceEmailBaixado, 2);
            ((DefaultTableModel) this.jTableAindaNaoProcessados.getModel()).removeRow(indiceEmailBaixado);
            ((DefaultTableModel) this.jTableProcessados.getModel()).addRow(new Object[] { Boolean.FALSE,
                itemDownloadable, tamanho });

            // Adiciona o histórico somente se ele deve ser adicionado.
            if (addToHistory)
                History.getInstance().addFile(itemDownloadable.toString());
        } else {
            System.out.println("ERRO EMAIL BAIXADO NÃO ESTÁ NA LISTA DOS NÃO BAIXADOS");
        }

        // Runs whether or not the item was found, so the button and counters update in both cases.
        this.jButtonProcessarNovamente.setEnabled(true);
        this.refreshNumberOfFiles();
    }

    /**
     * Atualiza a lista de arquivo, apaga todos os arquivos existentes e recarrega.
     */
    public void refreshList() {
        // Order matters: stop the listing and forwarding, remove this tab, then build a new panel
        // whose constructor starts a new listing on the same connector. FTP browsing relies on
        // this, since it changes the connector's path and then refreshes.
        System.out.println("RELOADING");

        // Cancela e remove a tela atual.
        this.connector.stopListing();

        // Se o conector também é de email é necessário parar o processo
        // de reenvio de emails.
        if (this.connector instanceof HttpConnectorBaseWithForwarding) {
            ((HttpConnectorBaseWithForwarding) this.connector).stopForwarding();
        }

        // This panel leaves the window; only the new panel built below is shown from now on.
        MainGUI.mainGUI.removePane(this);

        // Exibe uma tela vazia para ir populando conforme os emails são
        // descobertos.
        final ListFiles emailGUI = new ListFiles(this.connector);
        emailGUI.setVisible(true);

        // The new tab is titled with the connector's toString; setTitle can rename it later.
        MainGUI.addPane(emailGUI, this.connector.toString());
    }

    /**
     * This connector is also the one any replacement panel built by refreshList uses.
     */
    public Connector getConnector() {
        return this.connector;
    }
}
