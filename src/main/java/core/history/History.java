/*
 * Lazily creates one shared instance that loads the saved names into a set and then keeps the set
 * and the file in step. addFile appends only names the set did not hold yet, and clear empties
 * both. The public methods all lock the same instance, so concurrent callers see one order of
 * changes.
 */
package core.history;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the files already downloaded, kept in OpenP2M.history in the home folder, one name a
 * line. Every change is written at once, since the program ends through System.exit.
 */
public final class History {

	private static History history;

	private final File historyFile = new File(System.getProperty("user.home"), "OpenP2M.history");

	private final Set<String> fileNames = new HashSet<String>();

	private History() {
		if (historyFile.exists()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(historyFile));
				String line;
				while ((line = in.readLine()) != null) {
					fileNames.add(line);
				}
				in.close();
			} catch (IOException e) {
				// A read error keeps the names loaded up to that point, so the history starts
				// partial rather than failing.
				e.printStackTrace();
			}
		}
	}

	public static synchronized History getInstance() {
		if (history == null) {
			history = new History();
		}
		return history;
	}

	public synchronized boolean contains(String fileName) {
		return fileNames.contains(fileName);
	}

	public synchronized void addFile(String fileName) {
		// add returns false for a name already present, so each name is written to the file only
		// once.
		if (fileNames.add(fileName)) {
			write(fileName + System.getProperty("line.separator"), true);
		}
	}

	public synchronized void clear() {
		fileNames.clear();
		write("", false);
	}

	private void write(String text, boolean append) {
		try {
			Writer out = new FileWriter(historyFile, append);
			out.write(text);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
