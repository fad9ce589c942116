/*
 * File list bound to one connector, with progress bars inherited from AbstractProgressableGUI;
 * items are marked processed or not and forwarding buttons are toggled.
 */
package gui.factory.components;

import core.connector.Connector;
import core.connector.DownloadableItem;

public interface AbstractListFiles extends AbstractProgressableGUI {

	public Connector getConnector();
	
	public void refreshList();
	
	public void addProcessedFile(DownloadableItem downloadableItem);
	
	public void addNotProcessedFile(DownloadableItem downloadableItem);
	
	public void setDownloadForwardingButtonEnable(boolean enable);
	
	public void setCancelForwardingButtonEnable(boolean enable);
	
	public void confirmProcessOfDownloadableItem(DownloadableItem downloadableItem, boolean result);
	
	public void setTitle(String title);
}
