package core.connector.ftp;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.DownloadableItem;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

//-----------------------------------------------------------------
public class FTPConnector extends Connector {
//-----------------------------------------------------------------
	FTPClient ftp = new FTPClient();
	/**
	 * Cleared at each connect and filled by getNextFile(); getNumberOfFiles() reports 0 until then,
	 * so a new listing does not start from the previous listing's count.
	 */
	FTPFile ftpFiles[];
	
	//-------------------------------------------------------------
	public FTPConnector(ConnectionDetailsFTP connectionDetails) {
	//-------------------------------------------------------------
		this.connectionDetails = connectionDetails;
		
		
		// Tracking happens once per connector, at construction, before any connection is tried.
		JGoogleAnalytics.trackAsynchronously("Connector FTP");
	}
	
	// ---------------------------------------------------------------------------------
	public boolean connect() {
	// ---------------------------------------------------------------------------------
		System.out.println("CONECTANDO...");

		// The cast holds because the constructor only accepts ConnectionDetailsFTP.
		ConnectionDetailsFTP d = (ConnectionDetailsFTP) connectionDetails;
		ftpFiles = null;
		
		// The order matters: login needs an open control connection, and the directory change
		// needs a logged-in session. An exception or a refused login gives false.
		try{
			ftp.connect(d.getServerHost(), d.getServerPort());
			if (!ftp.login(d.getLogin(), d.getPassword())) {
				ftp.disconnect();
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.changeWorkingDirectory(d.getServerFilePath());
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// ---------------------------------------------------------------------------------
	public synchronized void disconnect() {
	// ---------------------------------------------------------------------------------
		System.out.println("DESCONECTANDO");
		// Errors are printed and swallowed, so callers can always call this during cleanup.
		try{
			ftp.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	public synchronized void getFile(DownloadableItem file, File localFile, AbstractDownload download) throws IOException, ProtocolException, UnknownHostException, Exception {
	// ---------------------------------------------------------------------------------
		System.out.println("BAIXANDO ARQUIVO...");
		// The name is resolved against the working directory set in connect(), so setting a new
		// path only takes effect after reconnecting. The download threads share this one session,
		// so they take turns here, and each transfer is closed and confirmed before the next.
		BufferedInputStream input = new BufferedInputStream(ftp.retrieveFileStream(file.getFileName()));
		IOutils.saveToFile(file.getFileName(), input, localFile, download);
		input.close();
		ftp.completePendingCommand();
	}

	// ---------------------------------------------------------------------------------
	public ConnectionDetails getConnectionDetails() {
	// ---------------------------------------------------------------------------------
		return connectionDetails;
	}

	// ---------------------------------------------------------------------------------
	public boolean getNextFile() throws Exception {
	// ---------------------------------------------------------------------------------
		ftpFiles = ftp.listFiles();
		// The list index becomes the item's id string, so ids are positions in this listing and
		// can shift after a new listing.
		for (int i = 0; i < ftpFiles.length; i++) {
			// Any entry that is not a plain file, such as a symbolic link, is added as an
			// FTPDirectory.
			if (ftpFiles[i].isFile()) {
				addFile(new DownloadableItem(ftpFiles[i].getName(), i + "", ftpFiles[i].getSize(), DownloadableItem.Type.FILE));
			}else{
				addFile(new FTPDirectory(ftpFiles[i].getName()));
			}
		}

		// The whole listing is added in one call, and the method always returns false.
		return false;
	}

	// ---------------------------------------------------------------------------------
	public int getNumberOfFiles() {
	// ---------------------------------------------------------------------------------
		if (ftpFiles == null)
			return 0;
		else
			return ftpFiles.length;
	}
	
	// ---------------------------------------------------------------------------------
	@Override
	public boolean isConnected() {
	// ---------------------------------------------------------------------------------
		return ftp.isConnected();
	}
	// ---------------------------------------------------------------------------------
	@Override
	public boolean canSort() {
	// ---------------------------------------------------------------------------------
		return true;
	}
	// ---------------------------------------------------------------------------------
	@Override
	public boolean canDownloadSimultaneously() {
	// ---------------------------------------------------------------------------------
		return true;
	}
	
	public void setServerFilePath(String serverFilePath) {
		((ConnectionDetailsFTP)connectionDetails).setServerFilePath(serverFilePath);
	}

	/**
	 * Reads from the shared details object, so it returns whatever was last set, even before a
	 * reconnect.
	 */
	public String getServerFilePath() {
		return ((ConnectionDetailsFTP)connectionDetails).getServerFilePath();
	}
}
