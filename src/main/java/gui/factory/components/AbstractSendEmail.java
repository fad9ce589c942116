/*
 * Declares one method, confirmUpload, through which implementers receive a File.
 */
package gui.factory.components;

import java.io.File;

public interface AbstractSendEmail {
	
	public void confirmUpload(File file);

}
