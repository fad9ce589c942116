package resources;

import java.util.ResourceBundle;

/**
 * The program's texts in the default locale: labels in message*.properties, error texts in
 * exception*.properties. The class also anchors the images folder beside it.
 */
public final class Messages {

	public static final ResourceBundle message = ResourceBundle.getBundle("resources.message");

	public static final ResourceBundle exception = ResourceBundle.getBundle("resources.exception");
}
