/*
 * Splits written data into numbered segment files like its parent, passing each segment through
 * one shared Adler32. Every close, whether on rollover or at the end, appends that segment's
 * checksum to the caller's list in segment order and resets it.
 */
package core.compress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;

/**
 * Stream of checksum Adler32
 */
public class CheckedOutputStreamSplited extends FileOutputStreamSplited {
	private List<Long> checksums;
	private Adler32 adler;

	public CheckedOutputStreamSplited(File outFile, File outputFolder,
			long blockSize, List<Long> checksums)
			throws FileNotFoundException {
		super(outFile, outputFolder, blockSize);
		this.checksums = checksums;
	}

	@Override
	protected OutputStream createOutputStream(File file)
			throws FileNotFoundException {
		// Created lazily because the parent constructor calls this method before this class's
		// fields are set.
		if (adler == null)
			adler = new Adler32();
		return new CheckedOutputStream(new FileOutputStream(file), adler);
	}

	@Override
	public void close() throws IOException {
		super.close();
		checksums.add(new Long(adler.getValue()));
		adler.reset();
	}
}
