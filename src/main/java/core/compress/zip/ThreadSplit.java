package core.compress.zip;

import core.compress.CheckedOutputStreamSplited;
import core.crypto.CryptoOutputStream;
import core.util.ThreadBase;

import gui.MainSystray;
import gui.factory.ThreadUpdateProgressableGUI;
import gui.factory.components.AbstractProgressableGUI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import resources.Messages;

/**
 * Thread which zips a file on the fly into segments, the reverse of ThreadMerge.
 */
public class ThreadSplit extends ThreadBase {
	/** Five characters added to the segment base name to name the descriptor (ThreadMerge drops them). */
	public static final String DESCRIPTOR_SUFFIX = ".prop";

	private File fileIn;
	private File folderOutput;
	private long blockSize;
	private String password;
	private AbstractProgressableGUI progressableGUI;

	public ThreadSplit(File fileIn, File folderOutput, long blockSize, String password,
			AbstractProgressableGUI progressableGUI) {
		this.fileIn = fileIn;
		this.folderOutput = folderOutput;
		this.blockSize = blockSize;
		this.password = password;
		this.progressableGUI = progressableGUI;
	}

	@Override
	public void run() {
		ThreadUpdateProgressableGUI threadGUI = new ThreadUpdateProgressableGUI(progressableGUI);
		threadGUI.maximumProgress = fileIn.length();
		threadGUI.start();
		try {
			// "a.bin" gives the segments "a.bin.zip.001", "a.bin.zip.002" ... and the descriptor
			// "a.bin.zip.prop", all in the output folder.
			File outFile = new File(folderOutput, fileIn.getName() + ".zip");
			List<Long> checksums = new ArrayList<Long>();
			OutputStream out = new CheckedOutputStreamSplited(outFile, folderOutput, blockSize, checksums);
			if (password != null) {
				out = new CryptoOutputStream(out, password);
			}
			// The buffer hands only blocks to the streams below, never single bytes.
			ZipOutputStream outZIP = new ZipOutputStream(new BufferedOutputStream(out, 4096));
			outZIP.putNextEntry(new ZipEntry(fileIn.getName()));

			InputStream in = new BufferedInputStream(new FileInputStream(fileIn), 4096);
			byte[] buffer = new byte[4096];
			int read;
			// Clearing keepAlive stops the copy; the segments then stay without a descriptor.
			while (keepAlive && (read = in.read(buffer)) > 0) {
				outZIP.write(buffer, 0, read);
				threadGUI.currentProgress += read;
			}
			in.close();
			// Closes the whole chain once, so that one checksum per segment is recorded.
			outZIP.close();
			threadGUI.keepAlive = false;

			if (keepAlive) {
				Properties properties = new Properties();
				properties.setProperty("segment.number", String.valueOf(checksums.size()));
				for (int i = 1; i <= checksums.size(); i++) {
					properties.setProperty("segment." + i + ".adler32", String.valueOf(checksums.get(i - 1)));
				}
				OutputStream descriptor = new FileOutputStream(new File(folderOutput, outFile.getName()
						+ DESCRIPTOR_SUFFIX));
				properties.storeToXML(descriptor, null);
				descriptor.close();

				MainSystray.guiFactory.getMessageDisplayer().displayInfoMessage(
						Messages.message.getString("splitMerge.alert.splitCompleted"));
			}
		} catch (FileNotFoundException e) {
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
		} catch (IOException e) {
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
		}

		threadGUI.keepAlive = false;
		progressableGUI.setButtonsStatus(true);
	}
}
