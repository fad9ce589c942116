/*
 * Provides a small panel with a labelled global progress bar and one button whose click handler is
 * supplied by the owner. The owner sets the bar's maximum and value as long counts, and the
 * button's label and enabled state can be changed from outside.
 */
package gui.swing;

import gui.factory.components.AbstractProgressableGUI;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import resources.Messages;

public class DownloadListProgressGUI extends javax.swing.JPanel implements AbstractProgressableGUI{
    private static final long serialVersionUID = 1L;

    /**
     * The listener is attached after initComponents, because the button only exists once that
     * method has run.
     */
    public DownloadListProgressGUI(ActionListener actionListener) {
        initComponents();
        this.jButtonCancel.addActionListener(actionListener);        
        setVisible(true);
    }

    /**
     * The long value is cast to int, so callers must keep counts within the int range for the bar
     * to show them correctly. The same applies to setMaximumProgress.
     */
    public void setCurrentProgress(long currentProgress) {
        jProgressBarGlobal.setValue((int)currentProgress);
    }

    public void setMaximumProgress(long maximumProgress) {
        jProgressBarGlobal.setMaximum((int)maximumProgress);
    }

    /**
     * Enables or disables the button only; the bar is unaffected.
     */
    public void setButtonsStatus(boolean enabilitado) {
        jButtonCancel.setEnabled(enabilitado);
    }

    
    // Variables declaration
    private JProgressBar jProgressBarGlobal;
    private JLabel jLabelGlobal;
    /**
     * Protected rather than private so that DownloadList, in the same package, can switch its text
     * between cancel and close.
     */
    protected JButton jButtonCancel;
    // End of variables declaration

    private void initComponents() {

        jProgressBarGlobal = new JProgressBar();
        jLabelGlobal = new JLabel();
        jButtonCancel = new JButton();

        // Painting the string shows the percentage of value against maximum on the bar itself.
        jProgressBarGlobal.setStringPainted(true);

        jLabelGlobal.setText("Global:");
        jLabelGlobal.setText(Messages.message.getString("download.label.geral"));

        jButtonCancel.setText("Cancelar");
        jButtonCancel.setText(Messages.message.getString("geral.cancel"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label and bar share the top row, with the bar taking the extra width. The button
        // sits below, between fixed gaps of 162 and 149 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelGlobal)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jProgressBarGlobal, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(162, 162, 162)
                .add(jButtonCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(149, 149, 149))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelGlobal)
                    .add(jProgressBarGlobal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButtonCancel)
                .addContainerGap())
        );
    }

}
