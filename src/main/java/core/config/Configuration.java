/*
 * Loads the user's settings once, when getInstance first runs, into a single Properties object
 * that lives for the rest of the program. Every getter reads that object through a typed helper
 * that falls back to a default, and every setter only writes to it, so a change reaches the disk
 * only when saveConfiguration is called afterwards. getInstance locks on the class while
 * saveConfiguration locks on the instance.
 */
package core.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's settings, kept in OpenP2M.config in the home folder beside the favorites file. A
 * missing file or a missing key gives the default. Times multiplied by 1000 by their callers are
 * seconds.
 */
public final class Configuration {

	/**
	 * Created on the first getInstance call and never cleared, so every caller reads and changes
	 * the same settings.
	 */
	private static Configuration configuration;

	/**
	 * Fixed from the user.home property when the instance is built; if that folder cannot be
	 * written, saveConfiguration only prints the IOException.
	 */
	private final File configurationFile = new File(System.getProperty("user.home"), "OpenP2M.config");

	private final Properties properties = new Properties();

	/**
	 * A missing file leaves properties empty, so every getter returns its default; a read failure
	 * is printed, and any keys that load had already read stay in properties.
	 */
	private Configuration() {
		if (configurationFile.exists()) {
			try {
				InputStream in = new FileInputStream(configurationFile);
				properties.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized on the class, so concurrent first calls build one instance and read the file
	 * once.
	 */
	public static synchronized Configuration getInstance() {
		if (configuration == null) {
			configuration = new Configuration();
		}
		return configuration;
	}

	/** Writes every setting to the configuration file; a failure is only printed. */
	public synchronized void saveConfiguration() {
		try {
			// FileOutputStream truncates the file first, so after a successful store it holds
			// exactly the current properties; store also writes the given comment and a timestamp
			// line above them.
			OutputStream out = new FileOutputStream(configurationFile);
			properties.store(out, "OpenP2M");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * defaultValue is used only when the key is absent; a key saved with an empty value returns
	 * the empty string.
	 */
	private String get(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * The default goes through the same parse as a stored value: on an empty file
	 * getInt("proxyPort", 8080) parses "8080". Stored text that is not a whole number, such as
	 * "abc" or "10.5", makes parseInt throw NumberFormatException out to the caller.
	 */
	private int getInt(String key, int defaultValue) {
		return Integer.parseInt(get(key, String.valueOf(defaultValue)));
	}

	/**
	 * parseBoolean gives true only for "true" in any letter case; stored text such as "yes" or "1"
	 * reads as false, even where the default is true.
	 */
	private boolean getBoolean(String key, boolean defaultValue) {
		return Boolean.parseBoolean(get(key, String.valueOf(defaultValue)));
	}

	/**
	 * No default here: an absent key gives null, and each File getter passes that null on.
	 */
	private File getFile(String key) {
		String path = properties.getProperty(key);
		return path == null ? null : new File(path);
	}

	/**
	 * Every value is stored as text through String.valueOf; a File becomes its path, which getFile
	 * turns back into a File, and a null argument is stored as the text "null".
	 */
	private void set(String key, Object value) {
		properties.setProperty(key, String.valueOf(value));
	}

	/**
	 * The default of 15 applies until a setter and then saveConfiguration store another value.
	 */
	public int getNumberOfDownloadAttempts() { return getInt("numberOfDownloadAttempts", 15); }
	public void setNumberOfDownloadAttempts(int value) { set("numberOfDownloadAttempts", value); }

	public int getTimeBetweenAttempts() { return getInt("timeBetweenAttempts", 10); }
	public void setTimeBetweenAttempts(int value) { set("timeBetweenAttempts", value); }

	public int getNumberOfAccountsToSimultaneouslyDownload() { return getInt("numberOfAccountsToSimultaneouslyDownload", 3); }
	public void setNumberOfAccountsToSimultaneouslyDownload(int value) { set("numberOfAccountsToSimultaneouslyDownload", value); }

	public int getNumberOfSimultaneousDownloadPerAccount() { return getInt("numberOfSimultaneousDownloadPerAccount", 3); }
	public void setNumberOfSimultaneousDownloadPerAccount(int value) { set("numberOfSimultaneousDownloadPerAccount", value); }

	public boolean isTurnOffAfterDownload() { return getBoolean("turnOffAfterDownload", false); }
	public void setTurnOffAfterDownload(boolean value) { set("turnOffAfterDownload", value); }

	public boolean isTurnOffOnError() { return getBoolean("turnOffOnError", false); }
	public void setTurnOffOnError(boolean value) { set("turnOffOnError", value); }

	public boolean isCloseAfterDownload() { return getBoolean("closeAfterDownload", false); }
	public void setCloseAfterDownload(boolean value) { set("closeAfterDownload", value); }

	public boolean isBeepOnDownloadError() { return getBoolean("beepOnDownloadError", false); }
	public void setBeepOnDownloadError(boolean value) { set("beepOnDownloadError", value); }

	public String getOpenFileAfterEachDownload() { return get("openFileAfterEachDownload", ""); }
	public void setOpenFileAfterEachDownload(String value) { set("openFileAfterEachDownload", value); }

	public String getOpenFileAfterAllDownloads() { return get("openFileAfterAllDownloads", ""); }
	public void setOpenFileAfterAllDownloads(String value) { set("openFileAfterAllDownloads", value); }

	public String getOpenFileAfterListing() { return get("openFileAfterListing", ""); }
	public void setOpenFileAfterListing(String value) { set("openFileAfterListing", value); }

	public String getProxyHost() { return get("proxyHost", ""); }
	public void setProxyHost(String value) { set("proxyHost", value); }

	/**
	 * The port is stored and returned as given; no range is checked here.
	 */
	public int getProxyPort() { return getInt("proxyPort", 8080); }
	public void setProxyPort(int value) { set("proxyPort", value); }

	public String getProxyUsername() { return get("proxyUsername", ""); }
	public void setProxyUsername(String value) { set("proxyUsername", value); }

	/**
	 * Stored by set in the same way as every other value, as plain text in the properties file.
	 */
	public String getProxyPassword() { return get("proxyPassword", ""); }
	public void setProxyPassword(String value) { set("proxyPassword", value); }

	public int getTimeoutTime() { return getInt("timeoutTime", 10); }
	public void setTimeoutTime(int value) { set("timeoutTime", value); }

	/**
	 * Gives "en" when no language has been saved.
	 */
	public String getLanguage() { return get("language", "en"); }
	public void setLanguage(String value) { set("language", value); }

	/**
	 * The default is the fully qualified class name of Swing's Metal look and feel; a saved value
	 * is returned as stored.
	 */
	public String getTheme() { return get("theme", "javax.swing.plaf.metal.MetalLookAndFeel"); }
	public void setTheme(String value) { set("theme", value); }

	/**
	 * Defaults to true, unlike the other flags here, which default to false; the tray class reads
	 * it before hiding the main window.
	 */
	public boolean isUseSystrayIcon() { return getBoolean("useSystrayIcon", true); }
	public void setUseSystrayIcon(boolean value) { set("useSystrayIcon", value); }

	public boolean isSawHowToHelp() { return getBoolean("sawHowToHelp", false); }
	public void setSawHowToHelp(boolean value) { set("sawHowToHelp", value); }

	/**
	 * Gives 100 when no split size has been saved.
	 */
	public int getLastSplitSize() { return getInt("lastSplitSize", 100); }
	public void setLastSplitSize(int value) { set("lastSplitSize", value); }

	/**
	 * Gives null until a folder is chosen and saved, because getFile has no default; the other
	 * last-folder getters below behave the same.
	 */
	public File getLastChoosenFolderSplit() { return getFile("lastChoosenFolderSplit"); }
	public void setLastChoosenFolderSplit(File value) { set("lastChoosenFolderSplit", value); }

	public File getLastChoosenFolderCompare() { return getFile("lastChoosenFolderCompare"); }
	public void setLastChoosenFolderCompare(File value) { set("lastChoosenFolderCompare", value); }

	public File getLastChoosenFolderDownload() { return getFile("lastChoosenFolderDownload"); }
	public void setLastChoosenFolderDownload(File value) { set("lastChoosenFolderDownload", value); }

	public File getLastChoosenFolderRename() { return getFile("lastChoosenFolderRename"); }
	public void setLastChoosenFolderRename(File value) { set("lastChoosenFolderRename", value); }

	public File getLastChoosenFolderUpload() { return getFile("lastChoosenFolderUpload"); }
	public void setLastChoosenFolderUpload(File value) { set("lastChoosenFolderUpload", value); }

	/**
	 * Each shortcut getter gives the empty string for a key that was never set.
	 */
	public String getShortcutLogin() { return get("shortcutLogin", ""); }
	public void setShortcutLogin(String value) { set("shortcutLogin", value); }

	public String getShortcutEncryptPassword() { return get("shortcutEncryptPassword", ""); }
	public void setShortcutEncryptPassword(String value) { set("shortcutEncryptPassword", value); }

	public String getShortcutUploadFile() { return get("shortcutUploadFile", ""); }
	public void setShortcutUploadFile(String value) { set("shortcutUploadFile", value); }

	public String getShortcutExit() { return get("shortcutExit", ""); }
	public void setShortcutExit(String value) { set("shortcutExit", value); }

	public String getShortcutSplitFile() { return get("shortcutSplitFile", ""); }
	public void setShortcutSplitFile(String value) { set("shortcutSplitFile", value); }

	public String getShortcutMergeFiles() { return get("shortcutMergeFiles", ""); }
	public void setShortcutMergeFiles(String value) { set("shortcutMergeFiles", value); }

	public String getShortcutCompareFiles() { return get("shortcutCompareFiles", ""); }
	public void setShortcutCompareFiles(String value) { set("shortcutCompareFiles", value); }

	public String getShortcutGenerateLogins() { return get("shortcutGenerateLogins", ""); }
	public void setShortcutGenerateLogins(String value) { set("shortcutGenerateLogins", value); }

	public String getShortcutRenameFiles() { return get("shortcutRenameFiles", ""); }
	public void setShortcutRenameFiles(String value) { set("shortcutRenameFiles", value); }

	public String getShortcutFavoritesManager() { return get("shortcutFavoritesManager", ""); }
	public void setShortcutFavoritesManager(String value) { set("shortcutFavoritesManager", value); }

	public String getShortcutFavoritesOpenAll() { return get("shortcutFavoritesOpenAll", ""); }
	public void setShortcutFavoritesOpenAll(String value) { set("shortcutFavoritesOpenAll", value); }

	public String getShortcutOptions() { return get("shortcutOptions", ""); }
	public void setShortcutOptions(String value) { set("shortcutOptions", value); }

	public String getShortcutCleanHistory() { return get("shortcutCleanHistory", ""); }
	public void setShortcutCleanHistory(String value) { set("shortcutCleanHistory", value); }
}
