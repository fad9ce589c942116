package core.util;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;

/**
 * Calls on the operating system: open a file with its program, shut the computer down, and the
 * clipboard.
 */
public final class OSFunctions {

	public static void openFile(String path) {
		try {
			Desktop.getDesktop().open(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shuts the computer down with the operating system's own command. */
	public static void turnOff() {
		String[] command = System.getProperty("os.name").startsWith("Windows")
				? new String[] { "shutdown", "-s", "-t", "0" } : new String[] { "shutdown", "-h", "now" };
		try {
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setClipboard(String text) {
		if (text != null) {
			StringSelection selection = new StringSelection(text);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
		}
	}

	public static String getClipboard() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return "";
		}
	}
}
