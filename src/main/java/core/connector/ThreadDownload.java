/*
 * Worker thread that downloads queued items for one connector and shows their progress in its own
 * download panel. It takes items until the queue empties, the attempt limit is reached or
 * keepAlive is cleared. It connects when needed and hands each item to the connector's getFile. A
 * failed item goes back on the queue, and the worker disconnects and waits before trying again. A
 * worker that was not stopped reports success or error to the connector once it ends.
 */
package core.connector;

import core.config.Configuration;
import core.util.ThreadBase;

import gui.MainSystray;
import gui.factory.components.AbstractDownload;
import gui.swing.DownloadList;

import java.awt.Toolkit;
import java.io.File;

public final class ThreadDownload extends ThreadBase {

	private Configuration config;

	private File toFolder;

	private Connector connector;
	
	public AbstractDownload downloadGUI;
	
	public ThreadDownload(Connector connector, File toFolder) {
		this.connector = connector;
		this.config = Configuration.getInstance();
		this.toFolder = toFolder;
		this.downloadGUI = MainSystray.guiFactory.createDownloadGUI();
		downloadGUI.setDestinationFolder(toFolder.toString());
	}
	
	public void run() {
		connector.currentAttempt = 1;
		DownloadableItem item = null;
		// currentAttempt is shared with the other workers; after the configured number of
		// consecutive failures all workers leave the loop.
		while (connector.hasFileToDownload() && connector.currentAttempt <= config.getNumberOfDownloadAttempts() && keepAlive) {

			try {
				item = connector.getNextFileToDownload();
				// another thread may have taken the last item in the meantime
				if (item == null) {
					break;
				}
				// Connecting under the connector's lock keeps parallel workers that share one
				// session from each opening it.
				synchronized (connector) {
					if (!connector.isConnected() && !connector.connect()) {
						throw new LoginException();
					}
				}
				downloadGUI.setFileName(item.fileName);
				downloadGUI.setFileSize(item.size);
				downloadGUI.setCurrentFileSize(0);
				
				connector.getFile(item, toFolder, downloadGUI);
				
				// When the size was unknown, the byte count reached becomes the size; otherwise
				// progress is shown as complete.
				if(downloadGUI.getFileSize()==DownloadableItem.UNKNOW_SIZE){
					downloadGUI.setFileSize(downloadGUI.getCurrentFileSize());
				}else{
					downloadGUI.setCurrentFileSize(downloadGUI.getFileSize());
				}
				downloadGUI.setRemainingFileSize(0);				
				synchronized (connector) {
					connector.currentFileNumber++;
				}
				DownloadList.getInstance().updateDownloadProgress(connector);
				connector.listFilesGUI.confirmProcessOfDownloadableItem(item, true);
				connector.currentAttempt = 1;
				System.gc();
			} catch (Exception e) {
				// Re-queues the item at the back so another attempt, possibly by another worker,
				// can take it.
				connector.addFileToDownload(item);
				if (config.isBeepOnDownloadError()) {
					Toolkit.getDefaultToolkit().beep();
				}
				System.out.println("ERROR ON DOWNLOAD ATTEMPT NUMBER:" + connector.currentAttempt);
				e.printStackTrace();
				synchronized (connector) {
					connector.currentAttempt++;
				}
				if (connector.isConnected()) {
					// Dropping the connection makes the next attempt reconnect through the check
					// above.
					connector.disconnect();
				}
				try {
					Thread.sleep(config.getTimeBetweenAttempts());
				} catch (Exception e2) {
				}
			}

		}

		if (connector.isConnected()) {
			connector.disconnect();
		}
		
		// Stopped workers report nothing. Items still left in the queue mean the attempt limit was
		// hit, so the end is reported as an error.
		if(keepAlive){
			if (!connector.hasFileToDownload()) {
				connector.confirmEndOfThisThreadDownload(this, false);
			}else{
				connector.confirmEndOfThisThreadDownload(this, true);			
			}
		}
	}

}
