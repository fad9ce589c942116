package core.connector.email.pop3;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.DownloadableItem;

import gui.factory.components.AbstractDownload;

import java.io.File;

public class POP3Connector extends Connector {

	public POP3Connector(ConnectionDetailsPOP connectionDetails) {
		throw new UnsupportedOperationException();
	}

	public boolean connect() {
		throw new UnsupportedOperationException();
	}

	public void disconnect() {
		throw new UnsupportedOperationException();
	}

	public boolean isConnected() {
		throw new UnsupportedOperationException();
	}

	public ConnectionDetails getConnectionDetails() {
		throw new UnsupportedOperationException();
	}

	public int getNumberOfFiles() {
		throw new UnsupportedOperationException();
	}

	public void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) {
		throw new UnsupportedOperationException();
	}

	public boolean getNextFile() {
		throw new UnsupportedOperationException();
	}

	public boolean canSort() {
		throw new UnsupportedOperationException();
	}

	public boolean canDownloadSimultaneously() {
		throw new UnsupportedOperationException();
	}
}
