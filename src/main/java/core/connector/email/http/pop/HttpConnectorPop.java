/*
 * Drives a webmail site over HTTP so that messages with attachments can be listed and their
 * attachments downloaded. connect posts the login form and keeps the session cookies through
 * buildCookie, and the listing, counting, download and sign-out requests all replay them with
 * setCookies. getNextFile scrapes one listing page, adds an Email for each row showing an
 * attachment icon, and returns whether another page follows. The field URL_TEMP_FOR_LISTING holds
 * the page to fetch next, so repeated calls walk the pages in order. getFile streams one
 * attachment to disk and marks the connector uninitialised when the site answers with something
 * other than a file.
 */
package core.connector.email.http.pop;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBase;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpConnectorPop extends HttpConnectorBase {
	/**
	 * Listing page fetched next by getNextFile and getNumberOfFiles; connect resets it to the
	 * first page, and hasMorepages advances it or resets it.
	 */
	private String URL_TEMP_FOR_LISTING = "https://webmail.pop.com.br/src/right_main.php";

	public HttpConnectorPop(final ConnectionDetails connection) {
		super(connection);
		JGoogleAnalytics.trackAsynchronously("Connector HTTP - POP");
	}

	@Override
	public boolean connect() {
		System.out.println("CONECTANDO...");
		// An empty user or password throws IllegalStateException rather than returning false; the
		// login name is sent with the site's domain appended.
		if (!this.user.equals("") && !this.passwd.equals("")) {
			// Reset so that a new session lists from the first page again.
			URL_TEMP_FOR_LISTING = "https://webmail.pop.com.br/src/right_main.php";
			PostMethod method = new PostMethod(
					"https://webmail.pop.com.br/src/redirect.php");
			method
					.addRequestHeader(
							"Accept",
							"text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
			method.addRequestHeader("Connection", "keep-alive");
			method.addRequestHeader("Accept-Encoding", "gzip, deflate");
			method.addRequestHeader("Referer",
					"https://webmail.pop.com.br/src/login.php");
			method.addRequestHeader("Content-Type",
					"application/x-www-form-urlencoded");
			method.addParameter("linguagem", "pt_BR");
			method.addParameter("just_logged_in", "1");
			method.addParameter("js_autodetect_results", "SMPREF_JS_ON");
			method.addParameter("login_username", this.user + "@pop.com.br");
			method.addParameter("secretkey", this.passwd);

			int res = -1;
			String response = null;
			try {
				res = client.executeMethod(method);
				// Cookies are captured before the body is read, since every later request depends
				// on setCookies replaying them.
				buildCookie(method.getResponseHeader("set-cookie"));
				response = getResponseBodyAsString(method);
				if (res == -1) {
					System.out.println("ERRO");
				}
			} catch (Exception e) {
				e.printStackTrace();
				method.releaseConnection();
				return false;
			} finally {
				method.releaseConnection();
			}

			// A failed login leaves an error parameter for the login page in the body; any other
			// body counts as success.
			if (response.contains("login.php?errString=")) {
				return false;
			}

			this.status = STATUS_CONNECTED;
			return true;
		} else
			throw new IllegalStateException(
					"Cannot connect: user and password not specified.");
	}

	/**
	 * Parses the mailing HTML to retrieve the email and it's attached documents
	 * information.
	 */
	@Override
	public boolean getNextFile() throws Exception {
		System.out.println("LISTANDO ...");
		GetMethod method = new GetMethod(URL_TEMP_FOR_LISTING);
		method
				.addRequestHeader("Accept",
						"text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
		method.addRequestHeader("Referer",
				"https://webmail.pop.com.br/src/webmail.php");
		method.addRequestHeader("Accept-Language", "pt-br");
		method.addRequestHeader("Accept-Encoding", "gzip, deflate");
		method.addRequestHeader("Connection", "keep-alive");
		setCookies(method);

		String html = null;
		try {
			client.executeMethod(method);
			html = getResponseBodyAsString(method);
		} catch (Exception e) {
			method.releaseConnection();
			throw e;
		} finally {
			method.releaseConnection();
		}

		String content = new String();
		try {
			// Each piece after a table tag is classified by its own opening-tag text up to the
			// first '>'; the last table with class mailmessage_table supplies its inner HTML as
			// content.
			String[] tables = html.split("<table");
			for (String table : tables) {
				String typeTable = table.substring(0, table.indexOf(">"));
				if (typeTable.contains("class=\"mailmessage_table\"")) {
					int indexini = table.indexOf(">") + 1;
					content = table.substring(indexini, table.indexOf(
							"</table>", indexini));
				}
			}
		} catch (Exception e) {
			throw e;
		}

		// If no message table was found, content stays empty, the split yields one empty row, and
		// it is skipped, so nothing is added.
		String[] rows = content.split("<tr VALIGN=\"middle\">");
		emailLoop: for (String row : rows) {
			// Only rows with a selection checkbox are messages, and of those only rows with the
			// attachment icon are kept.
			if (!row.contains("type=checkbox")) {
				continue;
			}
			if (!row.contains("attach.gif")) {
				continue emailLoop;
			}
			row = row.substring(0, row.indexOf("</tr>"));
			String personname = null;
			String id = null;
			long size = -1;

			String[] cols = row.split("<td");
			for (String col : cols) {
				// ID
				if (col.contains("type=checkbox")) {
					// Adding 7, the length of value=", points ini at the first character of the
					// message id.
					int ini = col.indexOf("value=\"") + 7;
					int end = col.indexOf("\"", ini);
					id = col.substring(ini, end);
				}
				// NOME
				if (col.contains("<a") && col.contains("read_body.php")) {
					// The name is the link text of the read_body.php anchor, from just after its
					// '>' up to the closing anchor tag.
					int ini = col.indexOf(">", col.indexOf("<a")) + 1;
					int end = col.indexOf("</a>", ini);
					personname = FormatName(col.substring(ini, end));
					personname = personname.trim();
				}
				// SIZE
				if (col.contains("&nbsp;M")) {
					int ini = col.indexOf(">") + 1;
					int end = col.indexOf("<small>", ini);
					String sizestr = col.substring(ini, end).replace("<b>", "");
					double sizevalue = Double.parseDouble(sizestr);
					int sizeunits = (new Double((sizevalue / 1.35))).intValue();
					size = sizeunits * 1048576; // MB to BYTES
				} else if (col.contains("&nbsp;k")) {
					int ini = col.indexOf(">") + 1;
					int end = col.indexOf("<small>", ini);
					String sizestr = col.substring(ini, end).replace("<b>", "");
					double sizevalue = Double.parseDouble(sizestr);
					int sizeunits = (new Double((sizevalue / 1.4))).intValue();
					size = sizeunits * 1024; // KB to BYTES
				}
			}
			// Any field whose cell was not found stays null, or -1 for size.
			addFile(new Email(personname, id, size));
		}

		// hasMorepages also moves URL_TEMP_FOR_LISTING, so the next call reads the following page.
		return hasMorepages(html);
	}

	/**
	 * The forward icon signals another page. The first href after the alt=Previous marker becomes
	 * the next listing URL; adding 9 skips <A HREF=". Each ';' in the link is then replaced with
	 * '&'.
	 */
	private boolean hasMorepages(String html) {
		boolean hasmore = false;
		if (html.contains("images/forward.png")) {
			int ini;
			try {
				ini = html.indexOf("<A HREF=\"", html.indexOf("alt=Previous")) + 9;
				int end = html.indexOf("\"", ini);
				URL_TEMP_FOR_LISTING = "https://webmail.pop.com.br/src/"
						+ html.substring(ini, end);
				URL_TEMP_FOR_LISTING = URL_TEMP_FOR_LISTING
						.replace(";", "&");
				hasmore = true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		if (!hasmore) {
			URL_TEMP_FOR_LISTING = "https://webmail.pop.com.br/src/right_main.php";
		}
		return hasmore;
	}

	@Override
	public int getNumberOfFiles() {
		int quant = 0;
		GetMethod method = new GetMethod(URL_TEMP_FOR_LISTING);
		method
				.addRequestHeader("Accept",
						"text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
		method.addRequestHeader("Accept-Language", "pt-br");
		method.addRequestHeader("Accept-Encoding", "gzip, deflate");
		method.addRequestHeader("Connection", "keep-alive");
		setCookies(method);

		try {
			client.executeMethod(method);
			String html = getResponseBodyAsString(method);
			// The count is the text between '(' and ' total' after the pager cell; any exception,
			// such as a missing marker or a non-numeric count, makes the method return 0.
			int ini = html.indexOf("<td class=\"pagina\" align=\"right\">");
			ini = html.indexOf("(", ini) + 1;
			quant = Integer.parseInt(html.substring(ini, html.indexOf(
					" total", ini)));
			return quant;
		} catch (Exception e) {
			method.releaseConnection();
		} finally {
			method.releaseConnection();
		}
		return 0;
	}

	@Override
	public void getFile(DownloadableItem file, File destination,
			AbstractDownload request) throws IOException, ProtocolException,
			UnknownHostException, Exception {
		System.out.println("RECEBENDO ARQUIVO...");
		String filename = file.getFileName();

		// Both URLs carry the item's getFileId as passed_id and always request entity 2 of that
		// message in INBOX.
		String referer = "https://webmail.pop.com.br/src/read_body.php?mailbox=INBOX&passed_id="
				+ file.getFileId() + "&startMessage=1";
		String url = "https://webmail.pop.com.br/src/download.php?absolute_dl=true&passed_id="
				+ file.getFileId() + "&mailbox=INBOX&ent_id=2";

		GetMethod method = new GetMethod(url);
		method
				.addRequestHeader("Accept",
						"text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method.addRequestHeader("Connection", "keep-alive");
		method.addRequestHeader("Accept-Charset", "utf-8");
		method.addRequestHeader("Referer", referer);
		setCookies(method);

		BufferedInputStream stream = null;
		try {
			if (client.executeMethod(method) == HttpStatus.SC_OK) {
				String tipo = method.getResponseHeader("Content-Type")
						.getValue();
				// A content type without octet-stream, or a status other than 200, is treated as a
				// lost session: status becomes STATUS_NOT_INIT and the exception propagates to the
				// caller.
				if (tipo.contains("octet-stream")) {
					// Takes the name from the content type's name= parameter; on the sentinel
					// value, the item's own file name is kept.
					String filepath = ProcessFN(tipo);
					if (!filepath.equals("falhou")) {
						filename = filepath;
					}
				} else {
					this.status = STATUS_NOT_INIT;
					throw new Exception("LOGIN EXPIROU , RESTABELENCENDO CONEXAO ...");
				}
				// The body is saved to disk before the finally block releases the connection.
				stream = new BufferedInputStream(method.getResponseBodyAsStream());
				IOutils.saveToFile(filename, stream, destination, request);
			} else {
				this.status = STATUS_NOT_INIT;
				throw new Exception("LOGIN EXPIROU , RESTABELENCENDO CONEXAO ...");
			}
		} catch (Exception e) {
			method.releaseConnection();
			throw e;
		} finally {
			method.releaseConnection();
		}

	}

	@Override
	public void disconnect() {
		System.out.println("DESCONECTANDO...");
		GetMethod method = new GetMethod(
				"https://webmail.pop.com.br/src/signout.php");
		method
				.addRequestHeader("Accept",
						"text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8");
		method.addRequestHeader("Connection", "keep-alive");
		method.addRequestHeader("Accept-Charset", "utf-8");
		method.addRequestHeader("Accept-Encoding", "gzip, deflate");
		method.addRequestHeader("Referer",
				"https://webmail.pop.com.br/src/webmail.php");
		setCookies(method);
		try {
			client.executeMethod(method);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			method.releaseConnection();
		}

		// Set whether or not the sign-out request succeeded.
		this.status = STATUS_NOT_INIT;
	}

	/**
	 * Splits the header on ';', and the last part containing name= wins. Its value must be quoted:
	 * for example, 'application/octet-stream; name="dir/a.pdf"' gives "a.pdf". The sentinel is
	 * returned when no part matches.
	 */
	private String ProcessFN(String file) {
		String ret = "falhou";
		String[] part = file.split(";");
		for (String parts : part) {
			if (parts.contains("name=")) {
				int indexini = parts.indexOf("name=\"") + 6;
				ret = baseName(parts.substring(indexini, parts.indexOf("\"", indexini)));
			}
		}
		return ret;
	}

	private String baseName(String name) {
		// Keeps only the text after the last '/' or '\', so "..\x.doc" becomes "x.doc"; a blank
		// result, "." or ".." returns the sentinel instead.
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		name = name.substring(sep + 1);
		if (name.trim().equals("") || name.equals(".") || name.equals("..")) {
			return "falhou";
		}
		return name;
	}

	/**
	 * Turns the space entity into a space and removes every "Fwd:" anywhere in the text, not just
	 * at the start.
	 */
	private String FormatName(String orgname) {
		orgname = orgname.replace("&#32;", " ");
		orgname = orgname.replace("Fwd:", "");
		return orgname;
	}

}
