/*
 * Compares two files on its own thread so the window stays responsive. It then shows an info
 * message if their contents match, a warning if they differ, or the exception if one occurs.
 */
package core.util;

import gui.MainSystray;
import gui.factory.components.AbstractProgressableGUI;

import java.io.File;

import resources.Messages;

public class ThreadCompare extends ThreadBase {
	private File file1;
	private File file2;
	private AbstractProgressableGUI compareGUI;
	
	public ThreadCompare (File file1, File file2, AbstractProgressableGUI compareGUI) {
		this.file1 = file1;
		this.file2 = file2;
		this.compareGUI = compareGUI;
	}

	public void run () {
		try {
			// Returns false at once when the lengths differ; otherwise it reads both files byte by
			// byte and updates the window's progress as it goes.
			if (IOutils.isFileEquals(file1, file2, compareGUI)) {
				MainSystray.guiFactory.getMessageDisplayer().displayInfoMessage(Messages.message.getString("compareFiles.equals"));
			} else {
				MainSystray.guiFactory.getMessageDisplayer().displayWarningMessage(Messages.message.getString("compareFiles.different"));
			}
		} catch (Exception e) {
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
		}
		// Buttons are re-enabled after a result or an exception is shown, so a failed comparison
		// can be retried.
		compareGUI.setButtonsStatus(true);
	}
}
