package core.compress.zip;

import core.compress.CheckedInputStreamSplited;
import core.crypto.CryptoInputStream;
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
import java.util.zip.ZipInputStream;

import resources.Messages;

/**
 * Thread which fuses of files by removing ZIP on the fly.
 */
public class ThreadMerge extends ThreadBase {
	private File compressedFile;
	private File outFile;
	private String password;
	private AbstractProgressableGUI progressableGUI;

	public ThreadMerge(File compressedFile, File outFile, String password,
			AbstractProgressableGUI progressableGUI) {
		this.compressedFile = compressedFile;
		this.outFile = outFile;
		this.password = password;
		this.progressableGUI = progressableGUI;
	}

	@Override
	public void run() {
		// Declared here so that a failed merge still stops its updater and closes its files below.
		ThreadUpdateProgressableGUI threadGUI = new ThreadUpdateProgressableGUI(
				progressableGUI);
		InputStream in = null;
		OutputStream out = null;
		try {

			// recovers the data from the properties file
			Properties properties = new Properties();
			properties.loadFromXML(new FileInputStream(compressedFile));

			// The descriptor gives the segment count. A missing entry means 0 segments.
			int segmentCount = Integer.parseInt(properties.getProperty(
					"segment.number", "0"));
			List<Long> checksums = new ArrayList<Long>();
			String checksum;
			// A missing checksum entry reads as 0, so that segment is then reported as corrupted.
			for (int i = 1; i <= segmentCount; i++) {
				checksum = properties.getProperty("segment." + i + ".adler32",
						"0");
				checksums.add(new Long(checksum));
			}

			String inputFileName = compressedFile.getName();
			// Drops the last five characters of the descriptor's name to get the segment base
			// name. Segments are looked for in the descriptor's folder.
			inputFileName = inputFileName.substring(0, inputFileName.length()
					- 5);
			String inputFolder = compressedFile.getParent();

			File file;
			for (int i = 1, j = checksums.size(); i <= j; i++) {
				if (i < 10) {
					file = new File(inputFolder, inputFileName + ".00" + i);
				} else if (i < 100) {
					file = new File(inputFolder, inputFileName + ".0" + i);
				} else {
					file = new File(inputFolder, inputFileName + "." + i);
				}
				// The maximum progress is the total size on disk of all segments.
				threadGUI.maximumProgress += file.length();
			}

			threadGUI.start();

			ZipInputStream inZIP;
			out = new BufferedOutputStream(new FileOutputStream(
					outFile), 4096);

			// current file
			File currentFile = new File(compressedFile.getParent(),
					inputFileName + ".001");

			// retrieval of the ZIP stream
			in = new BufferedInputStream(new CheckedInputStreamSplited(
					currentFile, checksums), 4096);
			// Stream order: the segments, checksummed as stored, feed decryption when a password
			// is given, and then unzipping.
			if (password == null) {
				inZIP = new ZipInputStream(in);
			} else {
				inZIP = new ZipInputStream(new CryptoInputStream(in, password));
			}
			// Only the first ZIP entry is extracted. No entry means the stream did not decrypt into a
			// ZIP: the password is wrong, or given or left out where the split did otherwise.
			if (inZIP.getNextEntry() == null) {
				throw new IOException(Messages.exception.getString("merge.wrongPassword"));
			}
			byte[] buffer = new byte[4096];
			int read;
			// Clearing keepAlive stops the copy early, and the output keeps only what was written
			// so far; no completion is then reported.
			while ((read = inZIP.read(buffer)) > 0 && keepAlive) {
				out.write(buffer, 0, read);
				threadGUI.currentProgress += read;
			}

			inZIP.close();
			// Stops the progress updater thread.
			threadGUI.keepAlive = false;
			out.close();

			if (keepAlive)
				MainSystray.guiFactory
						.getMessageDisplayer()
						.displayInfoMessage(
								Messages.message
										.getString("splitMerge.alert.mergeCompleted"));
		} catch (FileNotFoundException e) {
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
		} catch (IOException e) {
			MainSystray.guiFactory.getMessageDisplayer().showException(e);
		}

		// Runs after success and after a caught I/O error alike, so the updater stops, the files
		// are closed (again, after success) and the buttons are re-enabled either way.
		threadGUI.keepAlive = false;
		try {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		} catch (IOException e) {
			// The error that ended the merge was shown already.
		}
		progressableGUI.setButtonsStatus(true);
	}
}
