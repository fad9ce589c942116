/*
 * Builds the application's main window: a full-screen frame with a toolbar above a scrolling
 * tabbed pane, and a menu bar with File, Tools, Favorites, Configure and Help menus. The
 * constructor first creates every component in initComponents. It then sizes and maximizes the
 * frame, rebuilds the Favorites menu from the Favorites singleton, and applies keyboard shortcuts
 * read from the Configuration singleton. Nearly every button and menu item forwards straight to
 * MainSystray.guiFactory, so a toolbar button and its matching menu entry share one action. Other
 * screens appear as tabs through the static addPane, which needs a MainGUI constructed first
 * because the tabbed pane is created there. Closing the window or choosing Exit ends the process
 * only after the user picks Yes in a confirmation dialog.
 */
package gui.swing;

import core.config.Configuration;
import core.favorites.Favorites;
import core.history.History;

import gui.MainSystray;
import gui.swing.favorites.FavoritesManager;
import gui.swing.favorites.JMenuItemFavorites;
import gui.swing.jScrollMenu.JScrollMenu;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import resources.Messages;

/**
 * MainGUI.java
 *
 * Description : this is the class which is creating the main GUI
 *
 */
public final class MainGUI extends JFrame {

    private static final long serialVersionUID = 7404470820259234412L;
    private javax.swing.JButton jButtonHelp;
    private javax.swing.JButton jButtonLogin;
    private javax.swing.JButton jButtonMerge;
    private javax.swing.JButton jButtonOptions;
    private javax.swing.JButton jButtonSplit;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuConfigure;
    /**
     * After the constructor has run, its first three children are the manager item, the open-all
     * item and jSeparator1, in that order, followed by one scroll menu holding the favorites;
     * refreshFavoritesMenu restores this shape each time it runs.
     */
    private javax.swing.JMenu jMenuFavorites;
    private javax.swing.JMenu jMenuFile;
    private javax.swing.JMenu jMenuHelp;
    private javax.swing.JMenu jMenuTools;
    private JMenuItem jMenuItemAbout;
    private JMenuItem jMenuItemCleanHistory;
    private JMenuItem jMenuItemCompareFiles;
    private JMenuItem jMenuItemEncryptPassword;
    private JMenuItem jMenuItemExit;
    private JMenuItem jMenuItemFavoritesManager;
    private JMenuItem jMenuItemFavoritesOpenAll;
    private JMenuItem jMenuItemGenerateLogin;
    private JMenuItem jMenuItemHelp;
    private JMenuItem jMenuItemHowToHelp;
    private JMenuItem jMenuItemLogin;
    private JMenuItem jMenuItemMerge;
    private JMenuItem jMenuItemOptions;
    private JMenuItem jMenuItemRenameFiles;
    private JMenuItem jMenuItemSplit;
    private JMenuItem jMenuItemUpload;
    /**
     * One separator instance is created once and re-added on every favorites refresh rather than
     * recreated.
     */
    private javax.swing.JSeparator jSeparator1;
    /**
     * Static so that the static addPane can reach it without a frame reference. It is null until
     * the first MainGUI constructor runs initComponents, and each later construction replaces it
     * with that frame's new pane, so addPane then targets the newest frame.
     */
    private static javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JToolBar jToolBar3;
    public static MainGUI mainGUI;

    /** Creates new form MainGUI */
    public MainGUI() {
        // Must run first: every field used below, including the menu items that receive
        // accelerators and the Favorites menu, is null until initComponents creates it.
        initComponents();

        this.setIconImage(Constantes.logoOpen.getImage());

        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        setLocation(0, 0);
        // The frame is first placed at the origin and given the full screen size, so it already
        // covers the screen on platforms where maximizing is unsupported; the extended state below
        // then maximizes it where the toolkit allows.
        setSize(screenSize);

        // Maximize
        if (toolkit.isFrameStateSupported(JFrame.MAXIMIZED_BOTH)) {
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            // Fallback: without maximize support the frame keeps the screen size set above,
            // switched to the normal state if that state is supported, and otherwise left as it
            // is.
            if (toolkit.isFrameStateSupported(JFrame.NORMAL)) {
                setExtendedState(JFrame.NORMAL);
            }
        }

        // Replaces the favorites part of the menu left by initComponents, which has only the fixed
        // items and separator, with the current list of favorites.
        refreshFavoritesMenu();

        // Overrides the plain title set in initComponents with one that also shows the running
        // Java version, read from the java.version system property.
        this.setTitle("OpenP2M 0.185 / Java " + System.getProperty("java.version") + "- The license of OpenP2M is GNU General Public License version 3.");

        // Runs after the menus exist because it assigns accelerators to their items; on the first
        // start it also opens the how-to-help screen.
        initConfiguration();

        // F1 is set here directly, so it is the only accelerator in this class that does not come
        // from a Configuration entry.
        jMenuItemHelp.setAccelerator(KeyStroke.getKeyStroke("F1"));

    }

    /**
     * Applies first-run behavior and the user's keyboard shortcuts from the Configuration
     * singleton. Each stored shortcut is parsed with KeyStroke.getKeyStroke(String). An empty
     * string means no shortcut, and the item is left without an accelerator. A string the parser
     * cannot read yields null, and setAccelerator(null) clears the accelerator. For example, a
     * stored value of "control L" makes Ctrl+L trigger the Login item.
     */
    private void initConfiguration() {
        final Configuration configuration = Configuration.getInstance();
        // The flag is set and saved right after the how-to-help screen is requested, so on later
        // starts with the same saved configuration the screen is not shown automatically.
        if (!configuration.isSawHowToHelp()) {
            MainSystray.guiFactory.showHowToHelp();
            configuration.setSawHowToHelp(true);
            configuration.saveConfiguration();
        }
        // Each shortcut getter must return a non-null string, because length() is called on it
        // directly; a null value would throw here and abort the constructor.
        if (configuration.getShortcutLogin().length() != 0) {
            jMenuItemLogin.setAccelerator(KeyStroke
                    .getKeyStroke(configuration.getShortcutLogin()));
        }

        if (configuration.getShortcutEncryptPassword().length() != 0) {
            jMenuItemEncryptPassword.setAccelerator(KeyStroke
                    .getKeyStroke(configuration.getShortcutEncryptPassword()));
        }

        if (configuration.getShortcutUploadFile().length() != 0) {
            jMenuItemUpload.setAccelerator(KeyStroke.getKeyStroke(configuration.getShortcutUploadFile()));
        }

        if (configuration.getShortcutExit().length() != 0) {
            jMenuItemExit.setAccelerator(KeyStroke.getKeyStroke(configuration.getShortcutExit()));
        }

        if (configuration.getShortcutSplitFile().length() != 0) {
            jMenuItemSplit.setAccelerator(KeyStroke
                    .getKeyStroke(configuration.getShortcutSplitFile()));
        }
        // Merge and Split share their actions with toolbar buttons, but only the menu items
        // receive accelerators, so a shortcut fires the menu item's handler.
        if (configuration.getShortcutMergeFiles().length() != 0) {
            jMenuItemMerge.setAccelerator(KeyStroke
                    .getKeyStroke(configuration.getShortcutMergeFiles()));
        }
        if (configuration.getShortcutCompareFiles().length() != 0) {
            jMenuItemCompareFiles.setAccelerator(KeyStroke
                    .getKeyStroke(configuration.getShortcutCompareFiles()));
        }
        if (configuration.getShortcutGenerateLogins().length() != 0) {
            jMenuItemGenerateLogin.setAccelerator(KeyStroke
                    .getKeyStroke(configuration.getShortcutGenerateLogins()));
        }
        if (configuration.getShortcutRenameFiles().length() != 0) {
            jMenuItemRenameFiles.setAccelerator(KeyStroke
                    .getKeyStroke(configuration.getShortcutRenameFiles()));
        }
        // The accelerators are set on the shared item instances, which refreshFavoritesMenu
        // re-adds rather than recreates, so these two shortcuts survive every favorites refresh.
        if (configuration.getShortcutFavoritesManager().length() != 0) {
            jMenuItemFavoritesManager.setAccelerator(KeyStroke.getKeyStroke(configuration
                    .getShortcutFavoritesManager()));
        }
        if (configuration.getShortcutFavoritesOpenAll().length() != 0) {
            jMenuItemFavoritesOpenAll.setAccelerator(KeyStroke.getKeyStroke(configuration
                    .getShortcutFavoritesOpenAll()));
        }
        if (configuration.getShortcutOptions().length() != 0) {
            jMenuItemOptions.setAccelerator(KeyStroke.getKeyStroke(configuration.getShortcutOptions()));
        }
        // This shortcut clears the history at once, just as the menu item does, with no
        // confirmation step.
        if (configuration.getShortcutCleanHistory().length() != 0) {
            jMenuItemCleanHistory.setAccelerator(KeyStroke.getKeyStroke(configuration
                    .getShortcutCleanHistory()));
        }
    }

    /**
     * Rebuilds the Favorites menu from scratch. removeAll drops every child, then the fixed
     * manager item, open-all item and separator are put back in their original order. After them
     * comes one JScrollMenu that wraps a JMenuItemFavorites for each key of
     * Favorites.mapFavorites, paired with the value stored under that key. Call it again whenever
     * favorites change. With an empty map the scroll menu is still added, just with an empty list.
     */
    public void refreshFavoritesMenu() {
        jMenuFavorites.removeAll();
        jMenuFavorites.add(jMenuItemFavoritesManager);
        jMenuFavorites.add(jMenuItemFavoritesOpenAll);
        jMenuFavorites.add(jSeparator1);
        final List<JMenuItem> list = new ArrayList<JMenuItem>();
        final Favorites instance = Favorites.getInstance();
        // Menu order follows the iteration order of the key set of mapFavorites, and each value is
        // fetched by a lookup on its key.
        for (String key : instance.mapFavorites.keySet()) {
            list.add(new JMenuItemFavorites(key, instance.mapFavorites.get(key)));
        }
        // All favorites go into this single JScrollMenu child, which also receives jMenuFavorites
        // as its menu argument, rather than being added to the Favorites menu one by one.
        jMenuFavorites.add(new JScrollMenu(list, jMenuFavorites));
    }

    /**
     * Shows a Yes/No dialog with localized button labels and ends the JVM with status 0 only when
     * Yes is chosen. Both the window close button and the Exit menu item come here, so within this
     * frame this is where the application is shut down.
     */
    public final void closeWithConfirmation() {

        final JLabel label = new JLabel();
        final String yesString = Messages.message.getString("geral.yes");
        final String noString = Messages.message.getString("geral.no");
        // Custom options replace the default buttons, so the pane's value becomes the chosen label
        // string rather than a YES_OPTION integer; that is why the result is compared with
        // yesString below.
        final Object[] options = new Object[]{yesString, noString};
        label.setText(Messages.message.getString("geral.confirmExit"));
        final JOptionPane pane;
        pane = new JOptionPane(label, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
        // createDialog returns a modal dialog, so setVisible(true) below blocks until the user
        // presses a button or closes the dialog.
        final JDialog dlg = pane.createDialog(this, "OpenP2M");
        pane.setFont(Constantes.unicodeFontBold);
        dlg.setVisible(true);
        // getValue is null when the dialog is closed without pressing a button; that case, like
        // choosing No, falls through and keeps the application running.
        final Object obj = pane.getValue();
        if (obj != null) {
            if (obj.equals(yesString)) {
                // System.exit ends the whole process, including every other open window, not only
                // this frame.
                System.exit(0);
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates all components, then gives each button and menu item its icon, label, mnemonic
        // and action handler, adds them to the toolbar and menus in display order, and finally
        // lays out the content pane. Each label first receives a literal text that is immediately
        // replaced by the localized string from Messages. Every localized label used for a
        // mnemonic must be non-empty, because charAt(0) on an empty string throws
        // StringIndexOutOfBoundsException.
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jToolBar3 = new javax.swing.JToolBar();
        jButtonLogin = new javax.swing.JButton();
        jButtonSplit = new javax.swing.JButton();
        jButtonMerge = new javax.swing.JButton();
        jButtonOptions = new javax.swing.JButton();
        jButtonHelp = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemLogin = new JMenuItem();
        jMenuItemEncryptPassword = new JMenuItem();
        jMenuItemUpload = new JMenuItem();
        jMenuItemExit = new JMenuItem();
        jMenuTools = new javax.swing.JMenu();
        jMenuItemSplit = new JMenuItem();
        jMenuItemMerge = new JMenuItem();
        jMenuItemCompareFiles = new JMenuItem();
        jMenuItemGenerateLogin = new JMenuItem();
        jMenuItemRenameFiles = new JMenuItem();
        jMenuFavorites = new javax.swing.JMenu();
        jMenuItemFavoritesManager = new JMenuItem();
        jMenuItemFavoritesOpenAll = new JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jMenuConfigure = new javax.swing.JMenu();
        jMenuItemOptions = new JMenuItem();
        jMenuItemCleanHistory = new JMenuItem();
        jMenuHelp = new javax.swing.JMenu();
        jMenuItemAbout = new JMenuItem();
        jMenuItemHelp = new JMenuItem();
        jMenuItemHowToHelp = new JMenuItem();

        // Closing is not automatic: the window stays open until closeWithConfirmation, reached
        // through the windowClosing listener below, calls System.exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("OpenP2M");
        // The size is 11 points.
        setFont(new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 11));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Minimizing the frame is forwarded to guiFactory.minimize through formWindowStateChanged.
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        // With the scroll layout, many opened panels stay on one row of tabs with scroll arrows
        // instead of wrapping into several rows.
        jTabbedPane1.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);

        // getResource returns null when an image is missing from the classpath, and ImageIcon then
        // throws on the null URL, so every icon path in this method must exist at runtime or
        // construction fails.
        jButtonLogin.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/login.png")));
        jButtonLogin.setText("Logar");
        jButtonLogin.setText(Messages.message.getString("main.menu.file.login"));
        jButtonLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLoginActionPerformed(evt);
            }
        });

        // Toolbar order is Login, Split, Merge, Options, Help, matching the order of these add
        // calls.
        jToolBar3.add(jButtonLogin);

        jButtonSplit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/split.png")));
        jButtonSplit.setText("Split");
        jButtonSplit.setText(Messages.message.getString("main.menu.tools.split"));
        jButtonSplit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSplitActionPerformed(evt);
            }
        });

        jToolBar3.add(jButtonSplit);

        jButtonMerge.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/merge.png")));
        jButtonMerge.setText("Merge");
        jButtonMerge.setText(Messages.message.getString("main.menu.tools.merge"));
        jButtonMerge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMergeActionPerformed(evt);
            }
        });

        jToolBar3.add(jButtonMerge);

        jButtonOptions.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/options.png")));
        jButtonOptions.setText("Opções");
        jButtonOptions.setText(Messages.message.getString("main.menu.configure.options"));
        jButtonOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOptionsActionPerformed(evt);
            }
        });

        jToolBar3.add(jButtonOptions);

        jButtonHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/help.png")));
        jButtonHelp.setText("Ajuda");
        jButtonHelp.setText(Messages.message.getString("main.menu.help"));
        jButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });

        jToolBar3.add(jButtonHelp);

        jMenuFile.setText("Arquivo");
        jMenuFile.setText(Messages.message.getString("main.menu.file"));
        // The mnemonic is the first character of the localized label, so the underlined key
        // changes with the language; for example, a label starting with "F" gives Alt+F.
        jMenuFile.setMnemonic(Messages.message.getString("main.menu.file").charAt(0));

        // Uses the same login image as the toolbar button, and both trigger guiFactory.showLogin.
        jMenuItemLogin.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/login.png")));
        jMenuItemLogin.setText("Abrir Http");
        jMenuItemLogin.setText(Messages.message.getString("main.menu.file.login"));
        jMenuItemLogin.setMnemonic(Messages.message.getString("main.menu.file.login").charAt(0));
        jMenuItemLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemLoginActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemLogin);

        jMenuItemEncryptPassword.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/encrypt.png")));
        jMenuItemEncryptPassword.setText("Item");
        jMenuItemEncryptPassword.setText(Messages.message.getString("main.menu.file.encryptPassword"));
        jMenuItemEncryptPassword.setMnemonic(Messages.message.getString("main.menu.file.encryptPassword").charAt(0));
        jMenuItemEncryptPassword.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemEncryptPasswordActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemEncryptPassword);

        jMenuItemUpload.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/upload.png")));
        jMenuItemUpload.setText("Item");
        jMenuItemUpload.setText(Messages.message.getString("main.menu.file.sendEmail"));
        jMenuItemUpload.setMnemonic(Messages.message.getString("main.menu.file.sendEmail").charAt(0));
        jMenuItemUpload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemUploadActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemUpload);

        jMenuItemExit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/exit.png")));
        jMenuItemExit.setText("Sair");
        jMenuItemExit.setText(Messages.message.getString("main.menu.file.exit"));
        jMenuItemExit.setMnemonic(Messages.message.getString("main.menu.file.exit").charAt(0));
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });

        jMenuFile.add(jMenuItemExit);

        jMenuBar1.add(jMenuFile);

        jMenuTools.setText("Ferramentas");
        jMenuTools.setText(Messages.message.getString("main.menu.tools"));
        jMenuTools.setMnemonic(Messages.message.getString("main.menu.tools").charAt(0));

        jMenuItemSplit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/split.png")));
        jMenuItemSplit.setText("Split");
        jMenuItemSplit.setText(Messages.message.getString("main.menu.tools.split"));
        jMenuItemSplit.setMnemonic(Messages.message.getString("main.menu.tools.split").charAt(0));
        jMenuItemSplit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSplitActionPerformed(evt);
            }
        });

        jMenuTools.add(jMenuItemSplit);

        jMenuItemMerge.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/merge.png")));
        jMenuItemMerge.setText("Merge");
        jMenuItemMerge.setText(Messages.message.getString("main.menu.tools.merge"));
        jMenuItemMerge.setMnemonic(Messages.message.getString("main.menu.tools.merge").charAt(0));
        jMenuItemMerge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemMergeActionPerformed(evt);
            }
        });

        jMenuTools.add(jMenuItemMerge);

        // Compare Files, Generate Login and Rename Files are the three Tools items created without
        // an icon.
        jMenuItemCompareFiles.setText("Comparar Arquivos");
        jMenuItemCompareFiles.setText(Messages.message.getString("main.menu.tools.compareFiles"));
        jMenuItemCompareFiles.setMnemonic(Messages.message.getString("main.menu.tools.compareFiles").charAt(0));
        jMenuItemCompareFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCompareFilesActionPerformed(evt);
            }
        });

        jMenuTools.add(jMenuItemCompareFiles);

        jMenuItemGenerateLogin.setText("Item");
        jMenuItemGenerateLogin.setText(Messages.message.getString("main.menu.tools.generateLogin"));
        jMenuItemGenerateLogin.setMnemonic(Messages.message.getString("main.menu.tools.generateLogin").charAt(0));
        jMenuItemGenerateLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemGenerateLoginActionPerformed(evt);
            }
        });

        jMenuTools.add(jMenuItemGenerateLogin);

        jMenuItemRenameFiles.setText("Item");
        jMenuItemRenameFiles.setText(Messages.message.getString("main.menu.tools.renameFiles"));
        jMenuItemRenameFiles.setMnemonic(Messages.message.getString("main.menu.tools.renameFiles").charAt(0));
        jMenuItemRenameFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRenameFilesActionPerformed(evt);
            }
        });

        jMenuTools.add(jMenuItemRenameFiles);

        jMenuBar1.add(jMenuTools);

        jMenuFavorites.setText("Favoritos");
        jMenuFavorites.setText(Messages.message.getString("main.menu.favorites"));
        jMenuFavorites.setMnemonic(Messages.message.getString("main.menu.favorites").charAt(0));

        jMenuItemFavoritesManager.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/favorites.png")));
        jMenuItemFavoritesManager.setText("Item");
        jMenuItemFavoritesManager.setText(Messages.message.getString("main.menu.favorites.manager"));
        jMenuItemFavoritesManager.setMnemonic(Messages.message.getString("main.menu.favorites.manager").charAt(0));
        jMenuItemFavoritesManager.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemFavoritesManagerActionPerformed(evt);
            }
        });

        // refreshFavoritesMenu puts these three children back in this same order after it clears
        // the menu.
        jMenuFavorites.add(jMenuItemFavoritesManager);

        jMenuItemFavoritesOpenAll.setText("Abrir Todos");
        jMenuItemFavoritesOpenAll.setText(Messages.message.getString("main.menu.favorites.openAll"));
        jMenuItemFavoritesOpenAll.setMnemonic(Messages.message.getString("main.menu.favorites.openAll").charAt(0));
        jMenuItemFavoritesOpenAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemFavoritesOpenAllActionPerformed(evt);
            }
        });

        jMenuFavorites.add(jMenuItemFavoritesOpenAll);

        jMenuFavorites.add(jSeparator1);

        jMenuBar1.add(jMenuFavorites);

        jMenuConfigure.setText("Configurar");
        jMenuConfigure.setText(Messages.message.getString("main.menu.configure"));
        jMenuConfigure.setMnemonic(Messages.message.getString("main.menu.configure").charAt(0));

        jMenuItemOptions.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/options.png")));
        jMenuItemOptions.setText("Item");
        jMenuItemOptions.setText(Messages.message.getString("main.menu.configure.options"));
        jMenuItemOptions.setMnemonic(Messages.message.getString("main.menu.configure.options").charAt(0));
        jMenuItemOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemOptionsActionPerformed(evt);
            }
        });

        jMenuConfigure.add(jMenuItemOptions);

        jMenuItemCleanHistory.setText("Limpar Histórico");
        jMenuItemCleanHistory.setText(Messages.message.getString("main.menu.configure.cleanHistory"));
        jMenuItemCleanHistory.setMnemonic(Messages.message.getString("main.menu.configure.cleanHistory").charAt(0));
        jMenuItemCleanHistory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemCleanHistoryActionPerformed(evt);
            }
        });

        jMenuConfigure.add(jMenuItemCleanHistory);

        jMenuBar1.add(jMenuConfigure);

        jMenuHelp.setText("Ajuda");
        jMenuHelp.setText(Messages.message.getString("main.menu.help"));
        jMenuHelp.setMnemonic(Messages.message.getString("main.menu.help").charAt(0));

        jMenuItemAbout.setText(Messages.message.getString("main.menu.help.about"));
        jMenuItemAbout.setMnemonic(Messages.message.getString("main.menu.help.about").charAt(0));
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemAbout);

        jMenuItemHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/resources/images/help.png")));
        jMenuItemHelp.setText("Item");
        jMenuItemHelp.setText(Messages.message.getString("main.menu.help"));
        jMenuItemHelp.setMnemonic(Messages.message.getString("main.menu.help").charAt(0));
        jMenuItemHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemHelpActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemHelp);

        jMenuItemHowToHelp.setText("Item");
        jMenuItemHowToHelp.setText(Messages.message.getString("main.menu.help.howToHelp"));
        jMenuItemHowToHelp.setMnemonic(Messages.message.getString("main.menu.help.howToHelp").charAt(0));
        jMenuItemHowToHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemHowToHelpActionPerformed(evt);
            }
        });

        jMenuHelp.add(jMenuItemHowToHelp);

        jMenuBar1.add(jMenuHelp);

        // The menu bar is installed only after all five menus have been filled and added.
        setJMenuBar(jMenuBar1);

        // GroupLayout from the org.jdesktop.layout library. Horizontally, both the tabbed pane and
        // the toolbar start at the leading edge and stretch from a default of 699 pixels up to
        // Short.MAX_VALUE, so both span the full width of the frame.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 699, Short.MAX_VALUE)
            .add(jToolBar3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 699, Short.MAX_VALUE)
        );
        // Vertically, the toolbar is held at its preferred height of 25. The tabbed pane below it,
        // after a related gap, takes all the remaining height, growing from a default of 462.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jToolBar3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    private void jMenuItemHowToHelpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemHowToHelpActionPerformed
        // Shows the how-to-help screen whenever it is chosen, regardless of the first-run flag
        // checked in initConfiguration.
        MainSystray.guiFactory.showHowToHelp();
    }//GEN-LAST:event_jMenuItemHowToHelpActionPerformed

    private void jMenuItemRenameFilesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemRenameFilesActionPerformed
        MainSystray.guiFactory.showRenameFiles();
    }//GEN-LAST:event_jMenuItemRenameFilesActionPerformed

    private void jButtonMergeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonMergeActionPerformed
        // The toolbar and menu entries for Merge call the same factory method, as do the Split,
        // Login, Options and Help pairs, so a change in guiFactory keeps each pair in step.
        MainSystray.guiFactory.showMergeFiles();
    }//GEN-LAST:event_jButtonMergeActionPerformed

    private void jButtonSplitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSplitActionPerformed
        MainSystray.guiFactory.showSplitFile();
    }//GEN-LAST:event_jButtonSplitActionPerformed

    private void jButtonOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOptionsActionPerformed
        MainSystray.guiFactory.showOption();
    }//GEN-LAST:event_jButtonOptionsActionPerformed

    private void jButtonLoginActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonLoginActionPerformed
        MainSystray.guiFactory.showLogin();
    }//GEN-LAST:event_jButtonLoginActionPerformed

    private void jMenuItemFavoritesOpenAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemFavoritesOpenAllActionPerformed
        // Opens every stored favorite through the Favorites singleton; the menu itself is not
        // rebuilt here.
        Favorites.getInstance().openAll();
    }//GEN-LAST:event_jMenuItemFavoritesOpenAllActionPerformed

    private void jMenuItemFavoritesManagerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemFavoritesManagerActionPerformed
        // A new FavoritesManager is constructed on every click with this frame and true as
        // arguments; refreshFavoritesMenu is the method that brings the menu in line with any
        // favorites edited there.
        new FavoritesManager(this, true).setVisible(true);
    }//GEN-LAST:event_jMenuItemFavoritesManagerActionPerformed

    private void jMenuItemGenerateLoginActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemGenerateLoginActionPerformed
        MainSystray.guiFactory.showLoginGenerate();
    }//GEN-LAST:event_jMenuItemGenerateLoginActionPerformed

    private void jMenuItemCompareFilesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemCompareFilesActionPerformed
        MainSystray.guiFactory.showCompareFiles();
    }//GEN-LAST:event_jMenuItemCompareFilesActionPerformed

    private void jMenuItemMergeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemMergeActionPerformed
        MainSystray.guiFactory.showMergeFiles();
    }//GEN-LAST:event_jMenuItemMergeActionPerformed

    private void jMenuItemSplitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemSplitActionPerformed
        MainSystray.guiFactory.showSplitFile();
    }//GEN-LAST:event_jMenuItemSplitActionPerformed

    private void jMenuItemCleanHistoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemCleanHistoryActionPerformed
        // Clears the History singleton immediately, with no confirmation dialog.
        History.getInstance().clear();
    }//GEN-LAST:event_jMenuItemCleanHistoryActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Because the frame uses DO_NOTHING_ON_CLOSE, this confirmation is the only thing that
        // happens when the user clicks the window's close button.
        closeWithConfirmation();
    }//GEN-LAST:event_formWindowClosing

    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowStateChanged
        // getState reports only NORMAL or ICONIFIED, so maximize and restore events reach this
        // listener but do nothing; only iconifying hands the frame to guiFactory.minimize.
        if (getState() == JFrame.ICONIFIED) {
            MainSystray.guiFactory.minimize();
        }
    }//GEN-LAST:event_formWindowStateChanged

    private void jMenuItemLoginActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemLoginActionPerformed
        MainSystray.guiFactory.showLogin();
    }//GEN-LAST:event_jMenuItemLoginActionPerformed

    private void jMenuItemUploadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemUploadActionPerformed
        MainSystray.guiFactory.showUploadFile();
    }//GEN-LAST:event_jMenuItemUploadActionPerformed

    private void jMenuItemOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemOptionsActionPerformed
        MainSystray.guiFactory.showOption();
    }//GEN-LAST:event_jMenuItemOptionsActionPerformed

    private void jMenuItemEncryptPasswordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemEncryptPasswordActionPerformed
        MainSystray.guiFactory.showEncryptPassword();
    }//GEN-LAST:event_jMenuItemEncryptPasswordActionPerformed

    private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemExitActionPerformed
        // Shares the confirmation with the window close button, so choosing No leaves the
        // application running.
        closeWithConfirmation();
    }//GEN-LAST:event_jMenuItemExitActionPerformed

    private void jMenuItemAboutActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemAboutActionPerformed
        MainSystray.guiFactory.showAbout();
    }//GEN-LAST:event_jMenuItemAboutActionPerformed

    private void jButtonHelpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
        MainSystray.guiFactory.showHelp();
    }//GEN-LAST:event_jButtonHelpActionPerformed

    private void jMenuItemHelpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemHelpActionPerformed
        MainSystray.guiFactory.showHelp();
    }//GEN-LAST:event_jMenuItemHelpActionPerformed

    /**
     * Methode add a pane to the tabbedPane
     * @param panel
     * @param title
     */
    public static void addPane(JPanel panel, String title) {
        // Being static, this needs no MainGUI reference, but jTabbedPane1 stays null until a
        // MainGUI has been constructed, and this call then throws NullPointerException. The panel
        // is added as the last tab, labelled with title.
        jTabbedPane1.add(title, panel);
    }

    /**
     * Methode remove a pane to the tabbedPane
     * @param panel
     */
    public void removePane(JPanel panel) {
        // Works on the shared static tabbed pane; removing a panel that is not one of its tabs has
        // no effect.
        jTabbedPane1.remove(panel);
    }

    /**
     * Methode change the title page of the tabbedPane
     * @param panel
     */
    public void changeTabbedPaneTitle(JPanel panel, String title) {
        // indexOfComponent returns -1 when the panel is not one of the tabs, for example after
        // removePane has removed it. The check below then skips setTitleAt, which would otherwise
        // throw IndexOutOfBoundsException for index -1.
        int tabIndex = jTabbedPane1.indexOfComponent(panel);
        if (tabIndex != -1) {
            jTabbedPane1.setTitleAt(tabIndex, title);
        }

    }
}
