/*
 * Shows one singleton panel that lists download connectors and the progress of whichever one is
 * selected. The left side has two lists: connectors that are working or waiting, and all other
 * connectors. The right side has a shared progress panel and the per-thread panels of the chosen
 * connector. Selecting a list entry calls updateDownloadGUI, which records the connector in
 * connectorSelecionado. Later updateDownloadProgress calls only change the display when they name
 * that same connector. The static showing flag tracks whether the panel has been added to MainGUI,
 * so it is added on the first non-empty update and removed again by the cancel button when both
 * lists are empty.
 */
package gui.swing;

import core.DownloadManager;
import core.connector.Connector;

import gui.factory.ThreadUpdateDownloadGUI;
import gui.factory.components.AbstractDownloadList;
import gui.swing.jList.IconListCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

public class DownloadList extends JPanel implements AbstractDownloadList{
    /**
     * Lazily created in getInstance, which is synchronized so that concurrent first calls still
     * build only one panel.
     */
    private static DownloadList downloadList = null;
    /**
     * True while this panel is attached to MainGUI. It is set in updateConnectorsList and cleared
     * in cancelarButtonActionPerformed, so the pane is added at most once per showing.
     */
    private static boolean showing = false;
    private static final long serialVersionUID = 1L;
    /**
     * The connector whose details fill the right side. Progress updates for any other connector
     * are ignored, and the cancel button acts on this one.
     */
    private Connector connectorSelecionado = null;
    /**
     * One progress panel reused for every selected connector; its button routes to
     * cancelarButtonActionPerformed.
     */
    private DownloadListProgressGUI currentAccountProgressableGUI = new DownloadListProgressGUI(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            cancelarButtonActionPerformed(e);
        }
    });

    public static synchronized DownloadList getInstance(){
        if (downloadList == null){
            downloadList = new DownloadList();
        }
        return downloadList;
    }
    private DownloadList() {
        initComponents();        
        this.jListInProgress.setCellRenderer(new IconListCellRenderer());
        this.jListFinished.setCellRenderer(new IconListCellRenderer());
    }

    /**
     * Rebuilds both list models from scratch on every call, so the order shown follows the order
     * of the given list. Emptying the models also drops any current selection.
     */
    public void updateConnectorsList(List<Connector> list){
        // The pane is only added once there is something to show; an empty list leaves a hidden
        // panel hidden.
        if (showing == false && list.size() > 0){
            MainGUI.addPane(getInstance(), Messages.message.getString("download.title"));
            showing = true;
        }

        //atualizando a lista
        ((DefaultListModel)jListInProgress.getModel()).removeAllElements();
        ((DefaultListModel)jListFinished.getModel()).removeAllElements();
        for (Connector con : list){
            // Waiting counts as in progress. For example, a connector with isWorking false and
            // isWaiting true goes to the upper list, and only one that is neither goes to the
            // finished list.
            if (con.doing.isWorking() == true || con.doing.isWaiting() == true){
                ((DefaultListModel)jListInProgress.getModel()).addElement(con);
            }else{
                ((DefaultListModel)jListFinished.getModel()).addElement(con);
            }
        }
    }

    /**
     * Compares by identity, so only the connector last passed to updateDownloadGUI moves the
     * global bar. The bar maximum is the file count and its value is the current file number.
     */
    public void updateDownloadProgress(Connector conector) {
        if (connectorSelecionado == conector){
            currentAccountProgressableGUI.setMaximumProgress(conector.numberOfFiles);
            currentAccountProgressableGUI.setCurrentProgress(conector.currentFileNumber);
            // With 3 of 3 files, the button reads close, and with 2 of 5 it reads cancel. A
            // connector with 0 of 0 also counts as done.
            if (conector.numberOfFiles == conector.currentFileNumber){
                currentAccountProgressableGUI.jButtonCancel.setText(Messages.message.getString("geral.close"));
            }else{
                currentAccountProgressableGUI.jButtonCancel.setText(Messages.message.getString("geral.cancel"));
            }
        }
    }

    /**
     * Rebuilds the right-hand panel for the chosen connector. The shared progress panel goes in
     * row 0 and each download thread's panel goes in row 1 + i. For example, three threads fill
     * rows 1, 2 and 3 below it.
     */
    public void updateDownloadGUI(Connector conector){

        // Removing everything first drops the previous connector's thread panels, so panels from
        // two connectors never mix.
        jPanelDownloadProgress.removeAll();
        jPanelDownloadProgress.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        // Fill is still unset here, so the progress panel keeps its own width. Fill is only turned
        // on for the thread rows added after it.
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanelDownloadProgress.add(currentAccountProgressableGUI, gridBagConstraints);

        // A connector without thread downloads shows only the global progress panel.
        if (conector.threadDownloads != null){
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            for (int i = 0; i < conector.threadDownloads.length; i++){
                // Reusing one constraints object works because GridBagLayout keeps its own copy of
                // the constraints at each add.
                gridBagConstraints.gridy = 1 + i;
                // Each thread's downloadGUI must be a JPanel for this cast to succeed.
                jPanelDownloadProgress.add((JPanel)conector.threadDownloads[i].downloadGUI, gridBagConstraints);
            }
        }

        jPanelDownloadProgress.repaint();

        // The selection is set here before connectorSelecionado changes, and then
        // updateDownloadProgress runs. Because the field already matches, its identity check
        // passes and the bar is refreshed at once instead of waiting for the next update.
        ThreadUpdateDownloadGUI.setSelectedConnector(conector);
        connectorSelecionado = conector;
        updateDownloadProgress(conector);
    }

    /**
     * Builds a split pane. The left part holds the in-progress and finished lists with their
     * labels, and the right part is a scroll pane around jPanelDownloadProgress.
     */
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jPanelDownloadProgress = new JPanel();
        jPanel2 = new JPanel();
        jLabelDownloading = new JLabel();
        jScrollPaneInProgress = new JScrollPane();
        
        jListInProgress = new JList<Object>(new DefaultListModel<Object>());
        jLabelFinished = new JLabel();
        jScrollPaneFinished = new JScrollPane();
        jListFinished = new JList<Object>(new DefaultListModel<Object>());

        jScrollPane1.setViewportView(jPanelDownloadProgress);

        jSplitPane1.setRightComponent(jScrollPane1);

        jLabelDownloading.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelDownloading.setText("Em andamento");
        jLabelDownloading.setText(Messages.message.getString("download.label.downloading"));

        // Single selection keeps one connector per list, matching the single connectorSelecionado.
        jListInProgress.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListInProgress.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jListInProgressValueChanged(evt);
            }
        });
        jScrollPaneInProgress.setViewportView(jListInProgress);

        jLabelFinished.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelFinished.setText("Conclu\u00eddos");
        jLabelFinished.setText(Messages.message.getString("download.label.finished"));

        jListFinished.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListFinished.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jListFinishedValueChanged(evt);
            }
        });
        jScrollPaneFinished.setViewportView(jListFinished);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabelDownloading, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelFinished, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(jScrollPaneFinished, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
            .add(jScrollPaneInProgress, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
        );
        // The in-progress list is fixed at 206 pixels high, while the finished list starts at 183
        // and takes any extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jLabelDownloading)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPaneInProgress, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabelFinished)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPaneFinished, GroupLayout.DEFAULT_SIZE, 183, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(jPanel2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
    }

    /**
     * Only settled selections with a real index update the right side. The other list's selection
     * is cleared on every event, so the two lists do not both appear selected.
     */
    private void jListFinishedValueChanged(ListSelectionEvent evt) {
        if (evt.getValueIsAdjusting() == false && jListFinished.getSelectedIndex() != -1){
            updateDownloadGUI((Connector)jListFinished.getModel().getElementAt(jListFinished.getSelectedIndex()));
        }                
        jListInProgress.clearSelection();
    }

    private void jListInProgressValueChanged(ListSelectionEvent evt) {
        if (evt.getValueIsAdjusting() == false && jListInProgress.getSelectedIndex() != -1){
            updateDownloadGUI((Connector)jListInProgress.getModel().getElementAt(jListInProgress.getSelectedIndex()));
        }        
        jListFinished.clearSelection();
    }

    /**
     * Shared by the cancel and close labels of the same button. It first acts on the selected
     * connector, then either hides the whole pane or moves the selection to another entry.
     */
    private void cancelarButtonActionPerformed(ActionEvent evt) {
        if (connectorSelecionado != null){
            // The selected connector's file list gets its forwarding button enabled again before
            // the manager cancels its download.
            connectorSelecionado.listFilesGUI.setDownloadForwardingButtonEnable(true);
            DownloadManager.getInstance().cancelDownload(connectorSelecionado);
        }

        // The sizes are read from the models as they stand at this moment. When both are empty,
        // the pane is removed and showing is reset, so a later non-empty updateConnectorsList adds
        // it back.
        if (jListFinished.getModel().getSize() + jListInProgress.getModel().getSize() == 0){
            MainGUI.mainGUI.removePane(this);
            showing = false;
            return;
        }

        // Selecting index 0 fires the list's selection listener, which calls updateDownloadGUI for
        // that entry. In-progress entries are preferred over finished ones.
        if (jListInProgress.getModel().getSize() > 0){
            jListInProgress.setSelectedIndex(0);
        }else if (jListFinished.getModel().getSize() > 0){
            jListFinished.setSelectedIndex(0);
        }
    }
    
    // Variables declaration
    private JScrollPane jScrollPane1;
    private JPanel jPanelDownloadProgress;
    private JSplitPane jSplitPane1;
    private JPanel jPanel2;
    private JLabel jLabelDownloading;
    private JScrollPane jScrollPaneInProgress;
    
    private JList jListInProgress;
    private JLabel jLabelFinished;
    private JScrollPane jScrollPaneFinished;
    private JList jListFinished;
    // End of variables declaration
    
}
