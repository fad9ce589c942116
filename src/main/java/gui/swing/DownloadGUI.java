/*
 * Panel showing one download's state in a fixed seven-row table, with labels in column 0 and
 * values in column 1, plus a partial progress bar. It keeps the full, downloaded and remaining
 * byte counts in fields. A full size of -1 means unknown and stops the remaining count from being
 * recomputed or shown. Most setters write straight into their rows. addToCurrentFileSize only
 * updates the counters, and setCurrentTransferRate redraws the downloaded and remaining rows from
 * them along with the rate.
 */
package gui.swing;

import core.config.Configuration;

import gui.factory.components.AbstractDownload;
import gui.swing.jTable.ZebraTableCellRenderer;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

public class DownloadGUI extends JPanel implements AbstractDownload {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts at -1, the unknown-size marker tested by the size-updating methods.
	 */
	private long fileSize = -1;
	private long currentFileSize = 0;
	/**
	 * Recomputed only once the full size is known; otherwise it keeps its last value.
	 */
	private long remainingFileSize;

    private JLabel jLabelParcial;
    private JProgressBar jProgressBarParcial;
    public JTable jTable1;

	/** Creates new form DownloadGUI */
    public DownloadGUI() {
        initComponents();
        setVisible(true);
    }

    public void setFileName(String fileName) {
        jTable1.setValueAt(fileName, 0, 1);
    }
    
    public void setFileSize(long fullFileSize) {
    	fileSize = fullFileSize;
    	// Unknown size: the size, remaining and time rows show the localized unknown text, and the
    	// bar's maximum drops to 0.
    	if (fullFileSize == -1) {
        	String semInformacao = Messages.message.getString("geral.unknown");
			jTable1.setValueAt(semInformacao, 1, 1);
        	jTable1.setValueAt(semInformacao, 3, 1);
        	jTable1.setValueAt(semInformacao, 5, 1);
        	jProgressBarParcial.setMaximum(0);
    	} else {
    		jTable1.setValueAt(Constantes.formatter.format(fullFileSize) + " Bytes", 1, 1);
    		// Remaining is derived from the bytes already counted; for example, size 1000 with 250
    		// downloaded gives 750. The bar is then rescaled to the new maximum.
    		setRemainingFileSize(fileSize - currentFileSize);
    		jProgressBarParcial.setMaximum((int)fileSize);
    		jProgressBarParcial.setValue((int)currentFileSize);
    	}
    }
    
    public long getFileSize() {
    	return fileSize;
    }
    
    /**
     * Updates the downloaded row and the bar at once, but the remaining count is only recomputed
     * in the field, not redrawn.
     */
    public void setCurrentFileSize(long currentFileSize) {
    	jTable1.setValueAt(Constantes.formatter.format(currentFileSize) + " Bytes", 2, 1);
    	jProgressBarParcial.setValue((int)currentFileSize);
    	this.currentFileSize = currentFileSize;
        if (fileSize != -1) {
    		this.remainingFileSize = fileSize - currentFileSize;
        }
    }
    
    public long getCurrentFileSize() {
    	return currentFileSize;
    }
    
    /**
     * Counter-only: the table and bar stay as they are until setCurrentFileSize or
     * setCurrentTransferRate redraws them.
     */
    public void addToCurrentFileSize(long newAddedSize) {
		this.currentFileSize += newAddedSize;
		if (fileSize != -1) {
			this.remainingFileSize = fileSize - currentFileSize;
		}
    }
    
    public void setRemainingFileSize(long remainingFileSize) {
        this.remainingFileSize = remainingFileSize;
        if (fileSize != -1) {
        	jTable1.setValueAt(Constantes.formatter.format(remainingFileSize) + " Bytes", 3, 1);
        }
    }

    public long getRemainingFileSize() {
     return remainingFileSize;
    }
    
    /**
     * Redraws rows 2 and 3 from the stored counters first, then shows the rate in whole KB/s by
     * integer division. For example, 5120 B/s shows 5, and anything under 1024 shows 0.
     */
    public void setCurrentTransferRate(long transferRate) {
    	setCurrentFileSize(currentFileSize);
    	setRemainingFileSize(remainingFileSize);
    	jTable1.setValueAt(Constantes.formatter.format(transferRate / 1024) + " KB/s", 4, 1);
    }

	public void setRemainingTime(long totalSeconds) {
		// Splits the seconds without zero padding: 3725 gives 1 hour with 125 left, which is 2
		// minutes and 5 seconds, shown as "1:2:5".
		long horas = totalSeconds / 3600;
		long segundosRestantes = totalSeconds % 3600;
		long minutos = segundosRestantes / 60;
		segundosRestantes = segundosRestantes % 60;
		jTable1.setValueAt(horas + ":" + minutos + ":" + segundosRestantes, 5, 1);
	}

	public void setNumberOfCurrentAttempt(int attemptNumber) {
		// Shows the attempt against the configured maximum; for example, attempt 2 of 5 shows
		// "2/5".
		jTable1.setValueAt(attemptNumber + "/" + Configuration.getInstance().getNumberOfDownloadAttempts(), 6, 1);
	}
	
	public void setDestinationFolder(String folder) {
		jTable1.setValueAt(folder, 6, 1);
	}
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jTable1 = new JTable();
        jProgressBarParcial = new JProgressBar();
        jLabelParcial = new JLabel();
        
        jTable1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // The Portuguese literals are overwritten below by localized labels. The row order is
        // fixed, and the row indices used by every setter depend on it.
        jTable1.setModel(new DefaultTableModel(
            new Object[][] {
                {"Arquivo Atual", ""},
                {"Tamanho", ""},
                {"Baixado", ""},
                {"Restante", ""},
                {"Velocidade", ""},
                {"Tempo Estimado", ""},
                {"Salvando em", ""}
            },
            new String [] {
                "Informa\u00e7\u00e3o", "Valor"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        // Display-only: the table neither takes focus nor highlights rows.
        jTable1.setFocusable(false);
        jTable1.setRowSelectionAllowed(false);
        
        jTable1.setValueAt(Messages.message.getString("download.label.currentFile"), 0, 0);
        jTable1.setValueAt(Messages.message.getString("geral.size"), 1, 0);
        jTable1.setValueAt(Messages.message.getString("download.label.downloaded"), 2, 0);
        jTable1.setValueAt(Messages.message.getString("download.label.remaining"), 3, 0);
        jTable1.setValueAt(Messages.message.getString("download.label.transferRate"), 4, 0);
        jTable1.setValueAt(Messages.message.getString("download.label.remainingTime"), 5, 0);
        jTable1.setValueAt(Messages.message.getString("download.label.fileDestination"), 6, 0);
        jTable1.getColumnModel().getColumn(0).setCellRenderer(new ZebraTableCellRenderer());
        jTable1.getColumnModel().getColumn(1).setCellRenderer(new ZebraTableCellRenderer());

        jProgressBarParcial.setStringPainted(true);

        jLabelParcial.setText("Parcial:");
        jLabelParcial.setText(Messages.message.getString("download.label.parcial"));

        // The table spans the panel's width above a row holding the partial label and the
        // stretchable progress bar; extra height goes to the bottom gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTable1, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jLabelParcial)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jProgressBarParcial, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jTable1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelParcial)
                    .add(jProgressBarParcial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

}
