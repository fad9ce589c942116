/*
 * Holds the settings for one FTP connection: login and password, which go to ConnectionDetails
 * together with the FTP connector code and type, plus server host, port and remote directory. Host
 * and port are fixed once constructed, while the directory has a setter.
 */
package core.connector.ftp;

import core.connector.ConnectionDetails;
import core.connector.ConnectorFactory;
import core.connector.ConnectorType;

//-----------------------------------------------------------------
public class ConnectionDetailsFTP extends ConnectionDetails {
//-----------------------------------------------------------------
	private String serverHost;
	private int serverPort;
	/**
	 * FTPConnector.connect() changes into this directory after login, and getFile() resolves file
	 * names against it.
	 */
	private String serverFilePath;
	
	//-------------------------------------------------------------
	public ConnectionDetailsFTP(String login, String senha, String serverHost, int serverPort, String serverFilePath) {
	//-------------------------------------------------------------
		super(ConnectorFactory.FTP_CONNECTOR_CODE, login, senha, ConnectorType.FTP);
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.serverFilePath = serverFilePath;
	}

	//-------------------------------------------------------------
	public final String getServerHost(){
	//-------------------------------------------------------------
		return serverHost;
	}
	//-------------------------------------------------------------
	public final int getServerPort(){
	//-------------------------------------------------------------
		return serverPort;
	}
	//-------------------------------------------------------------
	public String getServerFilePath() {
	//-------------------------------------------------------------
		return serverFilePath;
	}
	
	/**
	 * A new path is used only at the next connect(), because an open session keeps the directory
	 * it changed into.
	 */
	public void setServerFilePath(String serverFilePath) {
		this.serverFilePath = serverFilePath;
	}
}
