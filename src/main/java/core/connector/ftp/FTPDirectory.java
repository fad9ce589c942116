package core.connector.ftp;

import core.connector.DownloadableItem;

//-----------------------------------------------------------------
public class FTPDirectory extends DownloadableItem{
//-----------------------------------------------------------------

	//---------------------------------------------------------------
	public FTPDirectory(String nome) {
	//---------------------------------------------------------------
		super(nome, null, UNKNOW_SIZE, Type.FOLDER);
	}
	
}
