/*
 * Reads a run of numbered segment files (name.001, name.002, ...) as one continuous stream. When a
 * read hits a segment's end, it closes that segment, builds the next name from the counter and
 * continues there. A missing segment ends the stream, unless the one after it exists, which raises
 * FileNotFoundException. Subclasses override createInputStream and close to wrap each segment.
 * Mark, reset and skip are refused.
 */
package core.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import resources.Messages;

/**
 * FileInputStream optimized to read multiple files. For example, I can read the
 * files test.bin.001, test.bin.002, .. test.bin.999.
 */
public class FileInputStreamSplited extends InputStream {
	protected InputStream in;
	protected int currentFileNumber;

	protected String fileName;
	protected File currentFile;

	/**
	 * Constructor
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public FileInputStreamSplited(File currentFile)
			throws FileNotFoundException, IOException {
		// Drops the last four characters, the dot and three-digit number, so /data/a.zip.001 gives
		// /data/a.zip as the base for later names.
		this.fileName = currentFile.getAbsolutePath().substring(0,
				currentFile.getAbsolutePath().length() - 4);
		// Counts from 1 whatever segment is passed, so reading should start at the .001 file.
		this.currentFileNumber = 1;
		this.currentFile = currentFile;
		in = createInputStream(currentFile);
	}

	/**
	 * Create the inputstream
	 * 
	 * @param currentFile
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected InputStream createInputStream(File currentFile)
			throws FileNotFoundException, IOException {
		return new FileInputStream(currentFile);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	@Override
	public void mark(int readlimit) {
		throw new UnsupportedOperationException("You can't call this method");
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public int read() throws IOException {
		int tmp;
		if ((tmp = in.read()) != -1) {
			return tmp;
		}
		// close() is overridable, so a subclass sees each segment end here, before the counter
		// moves on.
		close();
		currentFileNumber++;
		// Zero-pads to three digits: 7 gives .007, 42 gives .042 and 123 gives .123.
		if (currentFileNumber < 10) {
			currentFile = new File(fileName + ".00" + currentFileNumber);
		} else if (currentFileNumber < 100) {
			currentFile = new File(fileName + ".0" + currentFileNumber);
		} else {
			currentFile = new File(fileName + "." + currentFileNumber);
		}
		if (!currentFile.exists()) {
			File nextFile;
			int next = currentFileNumber + 1;
			if (next < 10) {
				nextFile = new File(fileName + ".00" + (next));
			} else if (next < 100) {
				nextFile = new File(fileName + ".0" + (next));
			} else {
				nextFile = new File(fileName + "." + (next));
			}
			// A later segment that exists means this one is missing from the middle of the run.
			if (nextFile.exists()) {
				throw new FileNotFoundException(MessageFormat.format(
						Messages.exception.getString("merge.missingFile"),
						currentFile.getName()));
			}
			return -1;
		}
		in = createInputStream(currentFile);
		// An empty next segment returns -1 here and ends the stream early.
		return in.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	/**
	 * Uses the same segment switching as read(), but only -1 moves on, so a short count is
	 * returned as is and one call never spans two segments.
	 */
	@Override
	public int read(byte[] buffer, int offset, int byteCount)
			throws IOException {
		int tmp;
		if ((tmp = in.read(buffer, offset, byteCount)) != -1) {
			return tmp;
		}
		close();
		currentFileNumber++;
		if (currentFileNumber < 10) {
			currentFile = new File(fileName + ".00" + currentFileNumber);
		} else if (currentFileNumber < 100) {
			currentFile = new File(fileName + ".0" + currentFileNumber);
		} else {
			currentFile = new File(fileName + "." + currentFileNumber);
		}
		if (!currentFile.exists()) {
			File nextFile;
			int next = currentFileNumber + 1;
			if (next < 10) {
				nextFile = new File(fileName + ".00" + (next));
			} else if (next < 100) {
				nextFile = new File(fileName + ".0" + (next));
			} else {
				nextFile = new File(fileName + "." + (next));
			}
			if (nextFile.exists()) {
				throw new FileNotFoundException(MessageFormat.format(
						Messages.exception.getString("merge.missingFile"),
						currentFile.getName()));
			}
			return -1;
		}
		in = createInputStream(currentFile);
		return in.read(buffer, offset, byteCount);
	}

	@Override
	public void reset() {
		throw new UnsupportedOperationException("You can't call this method");
	}

	@Override
	public long skip(long byteCount) {
		throw new UnsupportedOperationException("You can't call this method");
	}
}
