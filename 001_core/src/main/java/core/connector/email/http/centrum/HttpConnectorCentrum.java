package core.connector.email.http.centrum;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.http.HttpConnectorBase;

import gui.factory.components.AbstractDownload;

import java.io.File;

public class HttpConnectorCentrum extends HttpConnectorBase {

	public HttpConnectorCentrum(ConnectionDetails connectionDetails) {
		super(connectionDetails);
		throw new UnsupportedOperationException();
	}

	public boolean connect() {
		throw new UnsupportedOperationException();
	}

	public void disconnect() {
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
}
