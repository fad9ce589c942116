package core.compress.zip;

import core.util.ThreadBase;

import gui.factory.components.AbstractProgressableGUI;

import java.io.File;

public class ThreadSplit extends ThreadBase {

	public ThreadSplit(File fileIn, File folderOutput, long blockSize, String password, AbstractProgressableGUI progressableGUI) {
		throw new UnsupportedOperationException();
	}
}
