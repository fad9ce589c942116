package core.connector.email.http.util;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * Utility class for processing <tt>URI</tt> operations
 * 
 */
public final class URIUtil {

	/**
	 * Unescapes <tt>&amp;amp;</tt> entities in a link taken from HTML and
	 * returns it as a URI string usable for a GET request.
	 * 
	 * @param urlAsString
	 *            the link as found in the HTML.
	 * @return a <tt>String</tt> representing the GET URL.
	 * @throws URIException
	 */
	public static final String converteLinkParaGet(String urlAsString)
			throws URIException {
		urlAsString = urlAsString.replaceAll("&amp;", "&");
		URI uri = new URI(urlAsString, true, URI.getDefaultDocumentCharset());
		return uri.toString();
	}
}
