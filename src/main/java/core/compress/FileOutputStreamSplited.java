package core.compress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Class OutputStream which divides published data in several files.
 */
public class FileOutputStreamSplited extends OutputStream {
	private final long size;
	private long currentSize = 0;

	protected OutputStream out;

	private int currentFileNumber = 1;
	private String fileName;
	private File outputFolder;

	ByteBuffer bbuffer = null;

	/**
	 * Constructor
	 * 
	 * @param blockSize
	 *            the length of writen datas in each files
	 */
	public FileOutputStreamSplited(File outFile, File outputFolder,
			long blockSize) throws FileNotFoundException {
		super();
		this.size = blockSize;
		fileName = outFile.getName();
		this.outputFolder = outputFolder;
		// The first segment always gets suffix ".001" and is created at once, even if nothing is
		// ever written.
		out = createOutputStream(new File(outputFolder, fileName + ".001"));
	}

	/**
	 * Return the outputstream
	 */
	protected OutputStream createOutputStream(File file)
			throws FileNotFoundException {
		return new FileOutputStream(file);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// The limit is checked before writing, so a whole chunk goes into the segment while it is
		// under the limit. With blockSize 10 and 8-byte writes, ".001" holds 16 bytes and the
		// third write starts ".002".
		if (currentSize < size) {
			out.write(buffer, offset, count);
		} else {
			// Calls the overridable close(), so subclasses finish each segment before the next one
			// opens.
			close();
			currentFileNumber++;
			currentSize = 0;
			File file;
			if (currentFileNumber < 10) {
				file = new File(outputFolder, fileName + ".00"
						+ currentFileNumber);
			} else if (currentFileNumber < 100) {
				file = new File(outputFolder, fileName + ".0"
						+ currentFileNumber);
			} else {
				file = new File(outputFolder, fileName + "."
						+ currentFileNumber);
			}
			out = createOutputStream(file);
			out.write(buffer, offset, count);
		}
		currentSize += count;
	}

	@Override
	public void write(int data) throws IOException {
		if (bbuffer == null)
			bbuffer = ByteBuffer.allocate((int) size);
		if (bbuffer.hasRemaining()) {
			bbuffer.put((byte) data);
		} else {
			// The full buffer goes out as one block, which counts its bytes. It is cleared first,
			// so the close() that a rollover calls finds nothing left to write.
			bbuffer.clear();
			write(bbuffer.array(), 0, (int) size);
			bbuffer.put((byte) data);
		}
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	@Override
	public void flush() throws IOException {
		// Bytes still held from single-byte writes go out first.
		if (bbuffer != null && bbuffer.position() > 0) {
			int count = bbuffer.position();
			bbuffer.clear();
			write(bbuffer.array(), 0, count);
		}
		out.flush();
	}

	@Override
	public void close() throws IOException {
		flush();
		out.close();
	}
}
