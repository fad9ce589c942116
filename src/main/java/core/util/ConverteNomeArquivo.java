package core.util;

/**
 * Names of the files that OpenP2M sends: each attachment carries the SUFIXO_P2M suffix, which is
 * taken off again when the file is saved.
 */
public final class ConverteNomeArquivo {

	public static final String SUFIXO_P2M = ".p2m";

	/** Returns the name without OpenP2M's suffix; any other name is returned as it is. */
	public static String retiraSufixoP2M(String fileName) {
		if (fileName.endsWith(SUFIXO_P2M)) {
			return fileName.substring(0, fileName.length() - SUFIXO_P2M.length());
		}
		return fileName;
	}
}
