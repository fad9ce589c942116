/*
 * Shows a dialog that lists ways to help the project as a bulleted, read-only text built from
 * localized messages. The constructor builds the components, sets the localized title, and then
 * fills the text. The dialog sizes and centers itself on the screen and is disposed when its close
 * button is pressed or the window is closed.
 */
package gui.swing;

import java.text.MessageFormat;

import resources.Messages;

public final class HowToHelp extends javax.swing.JDialog {
    private static final long serialVersionUID = 4941101453252397986L;

    public HowToHelp(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        this.setTitle(Messages.message.getString("main.menu.help.howToHelp"));
        updateHowToHelpText();
    }

    /**
     * Joins four lines, each starting with a dash, and separates them with newlines. No newline
     * follows the last entry, so the text area ends without a blank line.
     */
    private void updateHowToHelpText() {
        StringBuilder stringBuilder = new StringBuilder();
        // MessageFormat fills the message's argument placeholder with the address. Any single
        // quote in that message must be doubled, because MessageFormat treats a lone quote as the
        // start of quoted text.
        stringBuilder.append("- " + MessageFormat.format(Messages.message.getString("howToHelp.makingDonations"), "http://downloader.example/donation.php") + "\n");
        stringBuilder.append("- " + Messages.message.getString("howToHelp.reportingBugs") + " \n");
        stringBuilder.append("- " + MessageFormat.format(Messages.message.getString("howToHelp.fixingBugs"), "http://downloader.example/") + "\n");
        stringBuilder.append("- " + Messages.message.getString("howToHelp.translating"));
        this.jTextAreaHowToHelp.setText(stringBuilder.toString());
    }

    
    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabelHowToHelp;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextAreaHowToHelp;

    
    private void initComponents() {
        jLabelHowToHelp = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaHowToHelp = new javax.swing.JTextArea();
        jButtonClose = new javax.swing.JButton();

        // Closing the window releases the dialog, in the same way as the close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabelHowToHelp.setText("Como ajudar");
        jLabelHowToHelp.setText(Messages.message.getString("main.menu.help.howToHelp"));

        jTextAreaHowToHelp.setColumns(20);
        // Read-only, with line wrapping, so long translated lines stay inside the fixed-width
        // dialog without a horizontal scroll bar.
        jTextAreaHowToHelp.setEditable(false);
        jTextAreaHowToHelp.setLineWrap(true);
        jTextAreaHowToHelp.setRows(5);
        jScrollPane1.setViewportView(jTextAreaHowToHelp);

        jButtonClose.setText("Fechar");
        jButtonClose.setText(Messages.message.getString("geral.close"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
                            .add(jLabelHowToHelp)))
                    .add(layout.createSequentialGroup()
                        .add(206, 206, 206)
                        .add(jButtonClose, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                        .add(215, 215, 215)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelHowToHelp)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButtonClose)
                .addContainerGap())
        );

        // Centers a 514 by 254 dialog on the screen. For example, on a 1920 by 1080 screen it is
        // placed at x = (1920 − 514) / 2 = 703 and y = (1080 − 254) / 2 = 413.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-514)/2, (screenSize.height-254)/2, 514, 254);
    }

    /**
     * Disposing frees the dialog's window resources, so the dialog is meant to be built anew each
     * time it is shown.
     */
    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
}
