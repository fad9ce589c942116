/*
 * Lists the windows, dialogs and components the application opens through a factory, so callers
 * such as the startup code depend on this interface rather than on Swing classes; GUIType names
 * SWING as its one toolkit kind, implemented by SwingGUIFactory.
 */
package gui.factory;

import core.connector.Connector;

import gui.factory.components.AbstractDownload;
import gui.factory.components.AbstractDownloadList;
import gui.factory.components.AbstractListFiles;
import gui.factory.components.AbstractMessageDisplayer;

public interface AbstractGUIFactory {

	// Tipos de GUI disponíveis
	static enum GUIType {
		SWING
	}

	// Abstract Methods
	public void showMainGUI();

	public void showLogin();

	public void showEncryptPassword();

	public void showUploadFile();

	public void showSplitFile();

	public void showMergeFiles();

	public void showCompareFiles();

	public void showLoginGenerate();

	public void showRenameFiles();

	public void showOption();

	public void showAbout();

	public void showHowToHelp();

	public void showHelp();

	public AbstractMessageDisplayer getMessageDisplayer();

	public AbstractDownload createDownloadGUI();

	public AbstractDownloadList getDownloadList();

	/**
	 * An implementation may also place the new list in the main window, as the Swing one does with
	 * a tab.
	 */
	public AbstractListFiles createListFiles(Connector connector);

	public void updateDisplay();

	public void minimize();
}
