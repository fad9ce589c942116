package core.connector.ftp;

import core.connector.DownloadableItem;

//-----------------------------------------------------------------
public class FTPDirectory extends DownloadableItem{
//-----------------------------------------------------------------

	//---------------------------------------------------------------
	public FTPDirectory(String nome) {
	//---------------------------------------------------------------
		super(nome, null, -1, Type.FOLDER);
	}
	
}
