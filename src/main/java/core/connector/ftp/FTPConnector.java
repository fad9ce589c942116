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
	/**
	 * One session per thread: the listing thread and each download thread log in on their own,
	 * because an FTP session carries one transfer at a time.
	 */
	ThreadLocal<FTPClient> ftp = ThreadLocal.withInitial(FTPClient::new);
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
			ftp.get().setAutodetectUTF8(true);
			ftp.get().connect(d.getServerHost(), d.getServerPort());
			if (!ftp.get().login(d.getLogin(), d.getPassword())) {
				ftp.get().disconnect();
				return false;
			}
			ftp.get().setFileType(FTP.BINARY_FILE_TYPE);
			ftp.get().changeWorkingDirectory(d.getServerFilePath());
		}catch(Exception e){
			e.printStackTrace();
			disconnect();
			return false;
		}
		return true;
	}

	// ---------------------------------------------------------------------------------
	public void disconnect() {
	// ---------------------------------------------------------------------------------
		System.out.println("DESCONECTANDO");
		// Errors are printed and swallowed, so callers can always call this during cleanup.
		try{
			ftp.get().disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	public void getFile(DownloadableItem file, File toFolder, AbstractDownload download) throws IOException, ProtocolException, UnknownHostException, Exception {
	// ---------------------------------------------------------------------------------
		System.out.println("BAIXANDO ARQUIVO...");
		// The name is resolved against the working directory set in connect(), so setting a new
		// path only takes effect after reconnecting. Each transfer is closed and confirmed before
		// the session takes the next.
		BufferedInputStream input = new BufferedInputStream(ftp.get().retrieveFileStream(file.getFileName()));
		IOutils.saveToFile(file.getFileName(), input, toFolder, download);
		input.close();
		ftp.get().completePendingCommand();
	}

	// ---------------------------------------------------------------------------------
	public ConnectionDetails getConnectionDetails() {
	// ---------------------------------------------------------------------------------
		return connectionDetails;
	}

	// ---------------------------------------------------------------------------------
	public boolean getNextFile() throws Exception {
	// ---------------------------------------------------------------------------------
		ftpFiles = ftp.get().listFiles();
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
		return ftp.get().isConnected();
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
