/*
 * Opens the Compare files and Rename files windows, fills their fields and presses their buttons
 * on the event thread. It then checks the files on disk and the messages caught by
 * RecordingDisplayer. Each test gets a fresh folder under target and its own recording displayer,
 * which is put back after the test.
 */
package gui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.config.Configuration;
import core.util.ThreadCompare;

import gui.RecordingDisplayer;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import resources.Messages;

/** Compare files and Rename files, driven through their own buttons; messages recorded by RecordingDisplayer. */
public class FileToolsTest {
	private File dir;

	@After
	public void restore() {
		RecordingDisplayer.uninstall();
	}

	@Before
	public void setUp() throws Exception {
		RecordingDisplayer.install();
		RecordingDisplayer.messages.clear();
		new File("target").mkdirs();
		// A new, uniquely named folder for each test, made absolute so it equals the folder the
		// chooser and the configuration report.
		dir = Files.createTempDirectory(new File("target").toPath(), "tools").toFile().getAbsoluteFile();
	}

	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * invokeAndWait returns only after the click's handler has run.
	 */
	private static void click(Object owner, String button) throws Exception {
		final AbstractButton b = (AbstractButton) field(owner, button);
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	/** Clicks a Browse button, waits for its chooser, picks file; returns the folder the chooser opened in. */
	private static File choose(Object owner, String button, final File file) throws Exception {
		final AbstractButton b = (AbstractButton) field(owner, button);
		final java.util.concurrent.CountDownLatch clicked = new java.util.concurrent.CountDownLatch(1);
		// Queued with invokeLater because the click opens a chooser and does not end until it
		// closes; this thread polls for that chooser, and the latch waits for the click to finish
		// after approval.
		SwingUtilities.invokeLater(() -> { b.doClick(); clicked.countDown(); });
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				// A showing dialog whose first content component is a JFileChooser is taken as the
				// chooser.
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					final JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
					// Read before selecting, so it is the folder the chooser opened in.
					File opened = chooser.getCurrentDirectory();
					SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
					clicked.await();
					return opened;
				}
			}
		}
		throw new AssertionError("no file chooser");
	}

	private static String compare(CompareFiles compare) throws Exception {
		RecordingDisplayer.messages.clear();
		click(compare, "jButtonCompare");
		((ThreadCompare) field(compare, "threadCompare")).join();
		return RecordingDisplayer.messages.toString();
	}

	@Test
	public void compareFilesAndRememberTheirFolder() throws Exception {
		byte[] data = new byte[20000];
		new Random(1).nextBytes(data);
		File a = new File(dir, "a.bin"), same = new File(dir, "same.bin"), other = new File(dir, "other.bin"), shorter = new File(dir, "short.bin");
		Files.write(a.toPath(), data);
		Files.write(same.toPath(), data);
		Files.write(shorter.toPath(), java.util.Arrays.copyOf(data, 19999));
		// Changed only after a, same and short are written, so only other differs from a, at byte
		// 12345; short differs by length, missing its last byte.
		data[12345]++;
		Files.write(other.toPath(), data);
		final CompareFiles[] compare = new CompareFiles[1];
		SwingUtilities.invokeAndWait(() -> compare[0] = new CompareFiles(null, false));

		choose(compare[0], "jButtonBrowseFile1", a);
		// Picking the first file stores its folder, and the second Browse opens there.
		assertEquals(dir, Configuration.getInstance().getLastChoosenFolderCompare());
		assertEquals(dir, choose(compare[0], "jButtonBrowseFile2", same));
		assertEquals("[info:" + Messages.message.getString("compareFiles.equals") + "]", compare(compare[0]));
		String different = "[warning:" + Messages.message.getString("compareFiles.different") + "]";
		choose(compare[0], "jButtonBrowseFile2", other);
		assertEquals(different, compare(compare[0]));
		choose(compare[0], "jButtonBrowseFile2", shorter);
		assertEquals(different, compare(compare[0]));
		SwingUtilities.invokeAndWait(() -> compare[0].dispose());
	}

	@Test
	public void renameMarkedFiles() throws Exception {
		for (String name : new String[] { "img_001.jpg", "img_002.jpg", "img_003.png", "x_004.jpg" }) {
			assertTrue(new File(dir, name).createNewFile());
		}
		final RenameFiles[] rename = new RenameFiles[1];
		SwingUtilities.invokeAndWait(() -> rename[0] = new RenameFiles());
		((JTextField) field(rename[0], "jTextFieldFolder")).setText(dir.getPath());
		((JTextField) field(rename[0], "jTextFieldOldStartOfFiles")).setText("img_");
		((JTextField) field(rename[0], "jTextFieldOldEndOfFiles")).setText(".jpg");
		((JTextField) field(rename[0], "jTextFieldNewStartOfFiles")).setText("photo-");
		((JTextField) field(rename[0], "jTextFieldNewEndOfFiles")).setText(".jpeg");
		click(rename[0], "jButtonList");
		final JTable table = (JTable) field(rename[0], "jTableFiles");
		// img_001.jpg and img_002.jpg match both img_ and .jpg; img_003.png fails the ending and
		// x_004.jpg fails the start.
		assertEquals(2, table.getRowCount());
		// renaming cuts the texts of the listing, whatever the field holds since
		((JTextField) field(rename[0], "jTextFieldOldStartOfFiles")).setText("i");

		// No row is marked yet, so renaming is refused with an error.
		click(rename[0], "jButtonRename");
		assertEquals("[error:" + Messages.exception.getString("listaArquivosGUI.escolhaArquivo") + "]", RecordingDisplayer.messages.toString());

		for (int row = 0; row < 2; row++) {
			// Column 0 is the mark and column 1 the name; only img_001.jpg is marked.
			table.setValueAt("img_001.jpg".equals(table.getValueAt(row, 1)), row, 0);
		}
		click(rename[0], "jButtonRename");
		// img_ and .jpg come off, leaving 001, and photo- and .jpeg go around it; the unmarked
		// img_002.jpg is left alone.
		assertTrue(new File(dir, "photo-001.jpeg").exists());
		assertFalse(new File(dir, "img_001.jpg").exists());
		assertTrue(new File(dir, "img_002.jpg").exists());
	}
}
