package core;

import core.config.Configuration;
import core.connector.Connector;

import gui.MainSystray;
import gui.swing.DownloadList;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which manages the downloading progress.
 */
public class DownloadManager {
	/**
	 * The only instance of this class
	 */
	private static DownloadManager downloadManager = null;
	/**
	 * Static and shared through the singleton. Every access goes through synchronized methods of
	 * this class, and the list is handed to the GUI after each change.
	 */
	private final static List<Connector> connectors = new ArrayList<Connector>();

	/**
	 * Returns the only instance of this class.
	 * 
	 * @return {@link DownloadManager} the only instance.
	 */
	public static synchronized DownloadManager getInstance() {
		// Created on first use. The method is synchronized, so concurrent first calls still get a
		// single instance.
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	/**
	 * Private constructor.
	 */
	private DownloadManager() {
	}

	/**
	 * Returns the number of working connectors (downloading threads).
	 * 
	 * @return int with value.
	 */
	public final synchronized int getNumberOfWorkingConnectors() {
		int workingConnectors = 0;
		for (Connector connector : connectors) {
			if (connector.doing.isWorking()) {
				workingConnectors++;
			}
		}
		return workingConnectors;
	}

	/**
	 * Gets the number of waiting connectors (download maximum reached).
	 * 
	 * @return int with value.
	 */
	public final synchronized int getNumberOfWaitingConnectors() {
		int waitingConnectors = 0;
		for (Connector connector : connectors) {
			if (connector.doing.isWaiting()) {
				waitingConnectors++;
			}
		}
		return waitingConnectors;
	}

	/**
	 * Start to the next download available in the list.
	 */
	public synchronized void startNext() {
		// Starts at most one waiting connector per call, and only while fewer connectors are
		// working than the configured limit. The GUI list is refreshed either way.
		if (Configuration.getInstance()
				.getNumberOfAccountsToSimultaneouslyDownload() > getNumberOfWorkingConnectors()) {
			for (Connector connector : connectors) {
				if (connector.doing.isWaiting()) {
					connector.startDownload();
					DownloadList.getInstance().updateDownloadGUI(connector);
					break;
				}
			}
		}
		DownloadList.getInstance().updateConnectorsList(connectors);
	}

	/**
	 * Cancel a specific download.
	 * 
	 * @param connector
	 *            {@link Connector} to stop and remove from the list.
	 */
	public synchronized void cancelDownload(Connector connector) {
		// Stops
		connector.stopDownload();

		// Remove of the list
		connectors.remove(connector);

		// Updates the GUI
		MainSystray.guiFactory.getDownloadList().updateConnectorsList(
				connectors);
	}

	/**
	 * Add a download to the list.
	 * 
	 * @param connector
	 *            Connector to add to the list.
	 */
	public final synchronized void addDonwload(Connector connector) {
		// A connector already in the list (by equals) is not added twice, but the GUI is still
		// refreshed.
		if (!connectors.contains(connector)) {
			connectors.add(connector);
		}
		// updates GUI
		MainSystray.guiFactory.getDownloadList()
				.updateConnectorsList(connectors);
	}
}
