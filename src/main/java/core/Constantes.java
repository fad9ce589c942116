/*
 * Holds fixed, application-wide values: the version string and last-modification date, the
 * project's web addresses for the home page, donations and two launch descriptors, and the array
 * of locales the program lists as supported.
 */
package core;

import java.util.Locale;

public final class Constantes {
	/**
	 * Current version
	 */
	public final static String versao = "0.185";
	/**
	 * The last modification date
	 */
	public final static String dataUltimaModificacao = "02/03/2009";
	/**
	 * OpenP2M Home Page
	 */
	public final static String OPENP2M_HOME_PAGE = "http://project.example/";

	public final static String OPENP2M_DONATION_HOME_PAGE = "http://project.example/donation.php";

	/**
	 * The two launch-descriptor addresses differ only in the file name, one ending in 6.
	 */
	public final static String OPENP2M_JNLP5 = "http://project.example/download/OpenP2M.jnlp";

	public final static String OPENP2M_JNLP6 = "http://project.example/download/OpenP2M6.jnlp";

	/**
	 * Array containing the supported locales
	 */
	public final static Locale[] locales = { Locale.ENGLISH, new Locale("ar"),
			new Locale("ca"), new Locale("es"), Locale.FRENCH, Locale.ITALY,
			Locale.GERMANY, new Locale("pl"), new Locale("pt"),
			new Locale("tr"), Locale.TRADITIONAL_CHINESE };
}
