package core.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import resources.Messages;

/**
 * Stream of checksum Adler32
 */
public class CheckedInputStreamSplited extends FileInputStreamSplited {
	private Adler32 adler;
	private List<Long> checksums;

	public CheckedInputStreamSplited(File currentFile, List<Long> checksums)
			throws FileNotFoundException, IOException {
		super(currentFile);
		this.checksums = checksums;
	}

	@Override
	protected InputStream createInputStream(File currentFile)
			throws FileNotFoundException, IOException {
		// Created lazily because this runs from the superclass constructor, before this class's
		// fields are set. One instance then serves every segment.
		if (adler == null)
			adler = new Adler32();
		return new CheckedInputStream(new FileInputStream(currentFile), adler);
	}

	@Override
	public void close() throws IOException {
		// Closed again after read() moved past the last segment: that one was checked already.
		if (currentFileNumber > checksums.size())
			return;
		// The unzip stops before the segment's end; skipping reads the rest through the checksum.
		in.skip(Long.MAX_VALUE);
		in.close();
		// Segments are numbered from 1, so segment n is checked against entry n-1. After the check
		// the sum is reset for the next segment.
		Long checksum = checksums.get(currentFileNumber - 1);
		if (adler.getValue() != checksum.longValue()) {
			throw new IOException(MessageFormat.format(
					Messages.exception.getString("merge.corruptedFile"),
					currentFile.getName()));
		}

		adler.reset();
	}
}
