/*
 * Round-trips random files through ThreadSplit and ThreadMerge in a fresh folder under target and
 * checks the merged bytes and the messages each run records through RecordingDisplayer. The split
 * and merge helpers start a worker thread, join it and assert that it switched the buttons back
 * on, so every step runs strictly after the one before. The error tests corrupt or delete one
 * segment, or give the wrong password, and compare the recorded error text. Two more tests check
 * that a failed merge leaves no file open and that a stopped merge reports nothing.
 */
package core.compress.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.compress.FileInputStreamSplited;
import core.compress.FileOutputStreamSplited;

import gui.RecordingDisplayer;
import gui.factory.ThreadUpdateProgressableGUI;
import gui.factory.components.AbstractProgressableGUI;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.Security;
import java.text.MessageFormat;
import java.util.Random;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import resources.Messages;

public class SplitMergeTest {
	/**
	 * Expected record of a merge that ends well: exactly one info message, the completion text.
	 */
	private static final String MERGED = "[info:" + Messages.message.getString("splitMerge.alert.mergeCompleted") + "]";
	private File dir;
	/**
	 * Written by the worker thread through setButtonsStatus and read after join; each helper sets
	 * it to false before start, so assertTrue proves that this run turned the buttons back on.
	 */
	private volatile boolean buttonsOn;

	private final AbstractProgressableGUI gui = new AbstractProgressableGUI() {
		public void setMaximumProgress(long maximumProgress) {}
		public void setCurrentProgress(long currentProgress) {}
		public void setButtonsStatus(boolean status) { buttonsOn = status; }
	};

	@AfterClass
	public static void restore() {
		RecordingDisplayer.uninstall();
	}

	@BeforeClass
	public static void installProvider() {
		// BouncyCastle is registered once before any split; RecordingDisplayer captures messages
		// for the whole class and is removed afterwards.
		Security.addProvider(new BouncyCastleProvider());
		RecordingDisplayer.install();
	}

	@Before
	public void newFolder() throws Exception {
		new File("target").mkdirs();
		// A new temporary folder for each test keeps the segments of earlier tests out of the next
		// merge.
		dir = Files.createTempDirectory(new File("target").toPath(), "split").toFile();
	}

	/** Splits size random bytes into 10 KB segments data.bin.zip.NNN and returns the bytes. */
	private byte[] split(int size, String password) throws Exception {
		byte[] data = new byte[size];
		// Seeding with the size gives the same bytes for the same size; size 0 gives an empty
		// file.
		new Random(size).nextBytes(data);
		File in = new File(dir, "data.bin");
		Files.write(in.toPath(), data);
		RecordingDisplayer.messages.clear();
		// Segments are 10 * 1024 = 10240 bytes; the error tests expect a 50000-byte input to reach
		// a segment numbered 002.
		ThreadSplit split = new ThreadSplit(in, dir, 10 * 1024, password, gui);
		buttonsOn = false;
		split.start();
		split.join();
		// Besides turning the buttons back on, a split must record exactly one message, its
		// completion.
		assertTrue(buttonsOn);
		assertEquals("[info:" + Messages.message.getString("splitMerge.alert.splitCompleted") + "]",
				RecordingDisplayer.messages.toString());
		return data;
	}

	/** Merges the set in dir, returns the merged bytes; the messages shown are left in RecordingDisplayer. */
	private byte[] merge(String password) throws Exception {
		File out = new File(dir, "merged.bin");
		RecordingDisplayer.messages.clear();
		// The set is opened through its data.bin.zip.prop file, and merged.bin is written beside
		// the segments.
		ThreadMerge merge = new ThreadMerge(new File(dir, "data.bin.zip.prop"), out, password, gui);
		buttonsOn = false;
		merge.start();
		merge.join();
		assertTrue(buttonsOn);
		return Files.readAllBytes(out.toPath());
	}

	/** Sizes around the ones where the second check on close failed a valid set, with and without a password. */
	@Test
	public void roundTripOverManySizes() throws Exception {
		// Empty input, one byte, exactly one segment's size, and a file spanning many segments.
		for (int size : new int[] { 0, 1, 10240, 300000 }) {
			roundTrip(size);
		}
		// Twenty sizes from 3960 to 4017 in steps of 3, each also shifted by 11820 (3960 gives
		// 15780); with both passwords this loop alone makes 80 round trips.
		for (int size = 3960; size < 4020; size += 3) {
			roundTrip(size);
			roundTrip(size + 11820);
		}
	}

	private void roundTrip(int size) throws Exception {
		// Null means no password; the other begins with a space, so the round trip passes only if
		// split and merge use it alike.
		for (String password : new String[] { null, " s3cret" }) {
			byte[] data = split(size, password);
			byte[] merged = merge(password);
			// The failure text names the size and password of the round trip that broke.
			assertEquals("size " + size + ", password " + password, MERGED, RecordingDisplayer.messages.toString());
			assertArrayEquals(data, merged);
		}
	}

	@Test
	public void alteredSegmentIsNamed() throws Exception {
		split(50000, null);
		RandomAccessFile segment = new RandomAccessFile(new File(dir, "data.bin.zip.002"), "rw");
		// Flips the lowest bit of the byte at offset 5000 of segment 002, well inside a 10240-byte
		// segment.
		segment.seek(5000);
		int b = segment.read();
		segment.seek(5000);
		segment.write(b ^ 1);
		segment.close();
		merge(null);
		assertEquals("[error:" + MessageFormat.format(Messages.exception.getString("merge.corruptedFile"), "data.bin.zip.002") + "]",
				RecordingDisplayer.messages.toString());
	}

	@Test
	public void missingMiddleSegmentIsNamed() throws Exception {
		split(50000, null);
		// A true result proves the segment existed, so the error comes from its absence.
		assertTrue(new File(dir, "data.bin.zip.002").delete());
		merge(null);
		assertEquals("[error:" + MessageFormat.format(Messages.exception.getString("merge.missingFile"), "data.bin.zip.002") + "]",
				RecordingDisplayer.messages.toString());
	}

	@Test
	public void wrongPasswordIsReported() throws Exception {
		split(50000, "right");
		merge("wrong");
		// The wrong-password text takes no argument, unlike the two errors above that name the
		// segment.
		assertEquals("[error:" + Messages.exception.getString("merge.wrongPassword") + "]", RecordingDisplayer.messages.toString());
	}

	/** A failed merge leaves none of its files open and stops its progress updater. */
	@Test
	public void failedMergeReleasesItsFiles() throws Exception {
		split(50000, "right");
		// Threads alive before the merge are left out, so only the progress updaters this merge
		// started must end, each within 2 seconds.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		merge("wrong");
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ThreadUpdateProgressableGUI && !before.contains(t)) {
				t.join(2000);
				assertFalse(t.isAlive());
			}
		}
		// On Linux each entry of /proc/self/fd links to a file the process holds open; none may
		// resolve inside the test folder.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().startsWith(dir.getCanonicalPath()));
		}
	}

	/** A merge stopped through keepAlive (the dialog's Close) is not reported as completed. */
	@Test
	public void stoppedMergeIsNotReportedCompleted() throws Exception {
		split(50000, null);
		RecordingDisplayer.messages.clear();
		ThreadMerge merge = new ThreadMerge(new File(dir, "data.bin.zip.prop"), new File(dir, "merged.bin"), null, gui);
		// Set before start, so the thread sees the stop from the outset; the empty record "[]"
		// shows neither completion nor error.
		merge.keepAlive = false;
		merge.start();
		merge.join();
		assertEquals("[]", RecordingDisplayer.messages.toString());
	}

	/** Bytes written one at a time reach the segments in order, the last ones on close. */
	@Test
	public void singleByteWritesAreKept() throws Exception {
		// At 4 bytes per segment the ten bytes fill two segments and part of a third, so the last
		// two reach disk only on close; reading from s.001 must still return all ten in order.
		FileOutputStreamSplited out = new FileOutputStreamSplited(new File(dir, "s"), dir, 4);
		for (int i = 0; i < 10; i++) {
			out.write(i);
		}
		out.close();
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
				new FileInputStreamSplited(new File(dir, "s.001")).readAllBytes());
	}
}
