/*
 * Implements the factory with Swing: dialogs are built with the shared MainGUI.mainGUI as owner
 * and shown at once, while some tools open as tabs through MainGUI.addPane with titles looked up
 * in Messages. showMainGUI has to run before the other methods, since it assigns the static window
 * they use as owner or container. updateDisplay matches the tray icon to the configuration and
 * applies the configured look and feel.
 */
package gui.factory;

import core.config.Configuration;
import core.connector.Connector;

import gui.Systray;
import gui.factory.components.AbstractDownload;
import gui.factory.components.AbstractDownloadList;
import gui.factory.components.AbstractListFiles;
import gui.factory.components.AbstractMessageDisplayer;
import gui.swing.About;
import gui.swing.CompareFiles;
import gui.swing.DownloadGUI;
import gui.swing.DownloadList;
import gui.swing.EncryptPasswordGUI;
import gui.swing.HowToHelp;
import gui.swing.ListFiles;
import gui.swing.LoginGUI;
import gui.swing.LoginGenerateGUI;
import gui.swing.MainGUI;
import gui.swing.Merge;
import gui.swing.MessageDisplayer;
import gui.swing.Options;
import gui.swing.RenameFiles;
import gui.swing.SendEmailGUI;
import gui.swing.Split;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import resources.Messages;

public class SwingGUIFactory implements AbstractGUIFactory {

	@Override
	public void showMainGUI() {
		// Replaces any earlier main window reference, so later dialogs and tabs attach to this new
		// instance.
		MainGUI.mainGUI = new MainGUI();
		MainGUI.mainGUI.setVisible(true);
	}

	@Override
	public void showLogin() {
		new LoginGUI(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showEncryptPassword() {
		new EncryptPasswordGUI(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showUploadFile() {
		// The tab title is the localized send-email label followed by a fixed suffix.
		MainGUI.addPane(new SendEmailGUI(MainGUI.mainGUI), Messages.message.getString("main.menu.file.sendEmail") + " - WORKING, BUT NOT FINISHED");
	}

	@Override
	public void showSplitFile() {
		new Split(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showMergeFiles() {
		new Merge(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showCompareFiles() {
		new CompareFiles(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showLoginGenerate() {
		MainGUI.addPane(new LoginGenerateGUI(), Messages.message.getString("main.menu.tools.generateLogin"));
	}

	@Override
	public void showRenameFiles() {
		MainGUI.addPane(new RenameFiles(), Messages.message.getString("main.menu.tools.renameFiles"));
	}

	@Override
	public void showOption() {
		new Options(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showAbout() {
		new About(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showHowToHelp() {
		new HowToHelp(MainGUI.mainGUI, true).setVisible(true);
	}

	@Override
	public void showHelp() {
		// The localized pattern is filled by MessageFormat, with the homepage address placed at
		// placeholder index 0.
		MessageDisplayer.getInstance().displayInfoMessage(MessageFormat.format(Messages.message.getString("help.alert.message"), "http://www.app-homepage.example/"));
	}

	/** Returns the MessageDisplayer instance, which allows display some kind of message */
	@Override
	public AbstractMessageDisplayer getMessageDisplayer() {
		// Returns the shared instance each time, unlike createDownloadGUI, which builds a new
		// object per call.
		return MessageDisplayer.getInstance();
	}

	/** Creates and returns a DownloadGUI instance, which allows display the status of a specific download */
	@Override
	public AbstractDownload createDownloadGUI() {
		return new DownloadGUI();
	}

	/** @return DownloadList object, which allows update the current downloads */
	@Override
	public AbstractDownloadList getDownloadList() {
		return DownloadList.getInstance();
	}

	@Override
	public AbstractListFiles createListFiles(Connector connector) {
		// Each call builds a new list for the connector and adds it as a tab titled with the
		// connector's toString, then returns it so the caller can fill it.
		ListFiles listFiles = new ListFiles(connector);
		MainGUI.addPane(listFiles, connector.toString());
		return listFiles;
	}

	public void updateDisplay() {
		// Shows or removes the tray icon according to the configuration before the theme is
		// changed.
		Systray.getInstance().updateDisplay();
		try {
			// If the configured theme cannot be set, the exception is caught and only a line is
			// printed, so the previous look and feel stays.
			UIManager.setLookAndFeel(Configuration.getInstance().getTheme());
			// On the event thread, so no paint meets the window between two look and feels.
			SwingUtilities.invokeLater(() -> SwingUtilities.updateComponentTreeUI(MainGUI.mainGUI));
		} catch (Exception e) {
			System.out.println("Error on the looking feel change");
		}
	}

	public void minimize() {
		// Delegates to the shared tray object's minimizar.
		Systray.getInstance().minimizar();
	}

}
