/*
 * Logs in to a PHP webmail over HTTPS with Apache Commons HttpClient, lists the inbox, and
 * downloads a message's attachment. connect() fetches the index page to collect cookies and the
 * server host, posts the credentials, then hands the redirect location to doOiVersion1 or
 * doOiVersion2, which follow further redirects and an optional migration hop until the location is
 * "/mail/". Cookies from each response go through buildCookie and are sent again through
 * setCookies, so connect() has to succeed before getNumberOfFiles, getNextFile or getFile.
 * getNextFile parses the message list by plain string search and passes one entry per piece to
 * addFile.
 */
package core.connector.email.http.oi;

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
import java.net.ProtocolException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpConnectorOi extends HttpConnectorBase {
	
	/**
	 * Host read from the X-Webmail response header during connect(); every URL in the login chain
	 * is built from it, and it stays null until that first request succeeds.
	 */
	private String SERVER;

	public HttpConnectorOi(ConnectionDetails connParams) {
		super(connParams);
		JGoogleAnalytics.trackAsynchronously("Connector HTTP - OI");
	}

	@Override
	public boolean connect() {
		final GetMethod getIndex;
		PostMethod postLogin;
		System.out.println("CONECTANDO...");
		if (user.equals("") || passwd.equals(""))
			throw new IllegalStateException("Cannot connect: " +
					"user and password not specified.");
		getIndex = new GetMethod("https://mail.oi.com.br/index.php");
		getIndex.addRequestHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application");
        getIndex.addRequestHeader("Accept-Language", "pt-br");
        getIndex.addRequestHeader("Accept-Encoding", "gzip, deflate");
        getIndex.addRequestHeader("Connection", "keep-alive");
        getIndex.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
        	client.executeMethod(getIndex);
        	// Cookies from every step are collected with buildCookie so later requests can send
        	// the whole session through setCookies.
        	Header[] headers = getIndex.getResponseHeaders("Set-Cookie");
        	for (Header h: headers)
        		buildCookie(h);
        	// A missing X-Webmail header makes getValue throw on null, and the catch turns that
        	// into a false result.
        	SERVER = getIndex.getResponseHeader("X-Webmail").getValue();
        } catch (Exception e) {
			e.printStackTrace();
			getIndex.releaseConnection();
			return false;
		} finally {
			getIndex.releaseConnection();
		}
        // The login form fields are imapuser, pass and loginButton.
        postLogin = new PostMethod("https://"+SERVER+"/mail/redirect.php");
		postLogin.addRequestHeader("Accept", "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		postLogin.addRequestHeader("Connection", "keep-alive");
		postLogin.addRequestHeader("Accept-Encoding", "gzip, deflate");
		postLogin.addRequestHeader("Referer", "https://"+SERVER+"/mail/login.php");
        postLogin.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        postLogin.addParameter("loginButton", "Entrar");
        postLogin.addParameter("imapuser", user);
        postLogin.addParameter("pass", passwd);
        setCookies(postLogin);
        String location;
        try {
        	client.executeMethod(postLogin);
        	Header[] headers = postLogin.getResponseHeaders("Set-Cookie");
        	for (Header h: headers)
        		buildCookie(h);
        	// HttpClient does not follow redirects for POST requests, so the Location header is
        	// read here to decide where the login continues.
        	location = postLogin.getResponseHeader("Location").getValue();
        } catch (Exception e) {
        	e.printStackTrace();
			postLogin.releaseConnection();
			return false;
		} finally {
			postLogin.releaseConnection();
		}
        // An absolute location on the provider's domain takes the longer path with the login page
        // as referrer; any other location is treated as a path relative to /mail/.
        if (location.contains("oi.com.br"))
        	return doOiVersion1(location, "https://"+SERVER+"/mail/login.php");
        return doOiVersion2(location, "https://"+SERVER+"/mail/redirect.php");
	}
	
	/**
	 * Returns false at once when the location carries the failed-login marker; otherwise reads the
	 * location of webmailng.php and continues with doOiVersion2 using the same referrer.
	 */
	public boolean doOiVersion1(String location, String referrer) {
		String retorno;
		if (!location.contains("logout_reason=failed")) {
			GetMethod getLogin = new GetMethod("https://"+SERVER+"/mail/webmailng.php");
			getLogin.addRequestHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application");
			getLogin.addRequestHeader("Accept-Language", "pt-br");
			getLogin.addRequestHeader("Accept-Encoding", "gzip, deflate");
			getLogin.addRequestHeader("Connection", "keep-alive");
			getLogin.addRequestHeader("Referer", referrer);
			// Redirects are switched off so the location header stays readable instead of being
			// followed.
			getLogin.setFollowRedirects(false);
			setCookies(getLogin);
			try {
				client.executeMethod(getLogin);
				retorno = getLogin.getResponseHeader("location").getValue();
			} catch (Exception e) {
				e.printStackTrace();
				getLogin.releaseConnection();
				return false;
			}  finally {
				getLogin.releaseConnection();
			}
			return doOiVersion2(retorno, referrer);
		}
		return false;
	}
	
	/**
	 * retorno is a path under /mail/, and success depends on its final value. For example, with
	 * "/mail/" and no migration link in the page, the start page is fetched, retorno is unchanged,
	 * and the method returns true.
	 */
	public boolean doOiVersion2(String retorno, String referrer) {
		Header[] headers;
		String htmlResponse;
		if (!retorno.contains("logout_reason=failed")) {
			GetMethod getInicio = new GetMethod("https://"+SERVER+"/mail/"+retorno);
			getInicio.addRequestHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application");
			getInicio.addRequestHeader("Accept-Language", "pt-br");
			getInicio.addRequestHeader("Accept-Encoding", "gzip, deflate");
			getInicio.addRequestHeader("Connection", "keep-alive");
			getInicio.addRequestHeader("Referer", referrer);
			setCookies(getInicio);
			try {
				client.executeMethod(getInicio);
				headers = getInicio.getResponseHeaders("Set-Cookie");
				for (Header h: headers)
					buildCookie(h);
				// The page body is kept only to look for the migration link below.
				htmlResponse = getResponseBodyAsString(getInicio);
			} catch (IOException e) {
				e.printStackTrace();
				getInicio.releaseConnection();
				return false;
			}  finally {
				getInicio.releaseConnection();
			}
			// When the start page links to the migration page, two more requests without redirects
			// are made, and the last location replaces retorno.
			if (htmlResponse.indexOf("migracao.php?red=1") != -1) {
				GetMethod getMigracao = new GetMethod("https://"+SERVER+"/mail/migracao.php?red=1");
				getMigracao.addRequestHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application");
				getMigracao.addRequestHeader("Accept-Language", "pt-br");
				getMigracao.addRequestHeader("Accept-Encoding", "gzip, deflate");
				getMigracao.addRequestHeader("Referer", "https://"+SERVER+"/mail/"+retorno);
				getMigracao.addRequestHeader("Connection", "keep-alive");
				getMigracao.setFollowRedirects(false);
				setCookies(getMigracao);
				try {
					client.executeMethod(getMigracao);
					headers = getMigracao.getResponseHeaders("Set-Cookie");
					for (Header h: headers)
						buildCookie(h);
					// A missing location header here returns false without printing a stack trace.
					try {
						retorno = getMigracao.getResponseHeader("location").getValue();
					} catch (Exception e) {
						getMigracao.releaseConnection();
						return false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					getMigracao.releaseConnection();
					return false;
				} finally {
					getMigracao.releaseConnection();
				}
				// retorno now holds the full URL from the migration response, so it is used as is
				// rather than prefixed with the server.
				GetMethod getMigracao2 = new GetMethod(retorno);
				// HttpClient's own cookie handling is switched off for this request only.
				getMigracao2.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
				getMigracao2.addRequestHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application");
				getMigracao2.addRequestHeader("Accept-Language", "pt-br");
				getMigracao2.addRequestHeader("Accept-Encoding", "gzip, deflate");
				getMigracao2.addRequestHeader("Referer", "https://"+SERVER+"/migracao.php?red=1");
				getMigracao2.addRequestHeader("Connection", "keep-alive");
				getMigracao2.setFollowRedirects(false);
				setCookies(getMigracao2);
				try {
					client.executeMethod(getMigracao2);
					headers = getMigracao2.getResponseHeaders("Set-Cookie");
					for (Header h: headers)
						buildCookie(h);
					retorno = getMigracao2.getResponseHeader("location").getValue();
				} catch (Exception e) {
					e.printStackTrace();
					getMigracao2.releaseConnection();
					return false;
				} finally {
					getMigracao2.releaseConnection();
				}
			}
			// Only the exact path "/mail/" counts as logged in; STATUS_CONNECTED comes from the
			// base class.
			if (retorno.equals("/mail/")) {
				status = STATUS_CONNECTED;
				return true;
			}
			return false;
		}
		return false;
		
	}

	/**
	 * Reads the count from mailboxes.php by finding "numberMsgs": and parsing up to the next
	 * comma; a body containing "numberMsgs":12, gives 12.
	 */
	@Override
	public int getNumberOfFiles() {
		GetMethod obterPasta = new GetMethod("https://webmailng.oi.com.br/mail/mailboxes.php");
		obterPasta.addRequestHeader("Accept", "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
		obterPasta.addRequestHeader("Referer", "https://webmailng.oi.com.br/mail/");
		obterPasta.addRequestHeader("Accept-Language", "pt-br");
		obterPasta.addRequestHeader("Accept-Encoding", "gzip, deflate");
        obterPasta.addRequestHeader("Connection", "keep-alive");
        setCookies(obterPasta);
        String htmlResponse = "";
        int numEmails = 0;
        try {
        	client.executeMethod(obterPasta);
        	htmlResponse = getResponseBodyAsString(obterPasta);
        } catch (Exception e) {
			obterPasta.releaseConnection();
			numEmails = -1;
		} finally {
			obterPasta.releaseConnection();
		}
        try {
        	int index = htmlResponse.indexOf("numberMsgs\":");
        	index += "numberMsgs\":".length();
        	numEmails = Integer.parseInt(htmlResponse.substring(index, htmlResponse.indexOf(",", index)));
        } catch (Exception e) {}
		return numEmails;
	}

	@Override
	public void disconnect() {
		System.out.println("DESCONECTANDO...");
		GetMethod logout = new GetMethod("https://webmailng.oi.com.br/?LOGOUT=1");
		logout.addRequestHeader("Accept", "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8");
	    logout.addRequestHeader("Connection", "keep-alive");
	    logout.addRequestHeader("Accept-Charset", "utf-8");
	    logout.addRequestHeader("Accept-Encoding", "gzip, deflate");
	    logout.addRequestHeader("Referer", "https://webmailng.oi.com.br/mail/");
	    try {
			client.executeMethod(logout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			logout.releaseConnection();
		}
		// Status is reset whether or not the logout request worked.
		status = STATUS_NOT_INIT;
	}

	@Override
	public boolean getNextFile() throws Exception {
		System.out.println("LISTANDO ...");
		GetMethod listarEmails = new GetMethod("https://webmailng.oi.com.br/mail/messages.php?MBOX=INBOX&START=1&END=999&SORT=SORTARRIVAL&REVERSE=true");
		listarEmails.addRequestHeader("Accept", "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
		listarEmails.addRequestHeader("Referer", "https://webmailng.oi.com.br/mail/");
		listarEmails.addRequestHeader("Accept-Language", "pt-br");
	    listarEmails.addRequestHeader("Accept-Encoding", "gzip, deflate");
	    listarEmails.addRequestHeader("Connection", "keep-alive");
	    setCookies(listarEmails);
	    String htmlResponse;
	    try {
			client.executeMethod(listarEmails);
			htmlResponse = getResponseBodyAsString(listarEmails);
		} catch (Exception e) {
			listarEmails.releaseConnection();
			throw e;
		} finally {
			listarEmails.releaseConnection();
		}
	    // The text between "messages":[ and the last ] is split on each opening brace. The piece
	    // before the first brace is empty, so it also reaches addFile as null.
	    for (String msg: htmlResponse.substring(htmlResponse.indexOf("messages\":[") + "messages\":[".length(),
	    		htmlResponse.lastIndexOf("]")).split("\\{")) {
	    	// Only entries marked with an attachment become an Email; every other piece adds a
	    	// null.
	    	if (msg.contains("attach\":true")) {
	    		String title;
	    		double size;
	    		String id;
	    		// The subject runs up to the ","from": that follows it.
	    		int index = msg.indexOf("subject\":\"") + "subject\":\"".length();
	    		title = msg.substring(index, msg.indexOf("\",\"from\":", index));
	    		// A size such as "1,5 MB" is parsed as 1.5 after swapping the comma for a dot. The
	    		// two letters after the space pick the unit: MB gives 1572864, KB multiplies by
	    		// 1024, and any other unit leaves the number unchanged.
	    		index = msg.indexOf("size\":\"") + "size\":\"".length();
	    		int fim = msg.indexOf(" ", index);
	    		size = Double.parseDouble(msg.substring(index, fim).replace(',', '.'));
	    		if ("MB".equals(msg.substring(fim + 1, fim + 3)))
	    			size *= 1024 * 1024;
	    		else if ("KB".equals(msg.substring(fim + 1, fim + 3)))
	    			size *= 1024;
	    		// Every size is then divided by this constant before being stored.
	    		size /= 1.3699999999999999;
	    		index = msg.indexOf("uid\":") + "uid\":".length();
	    		// The uid is the text between uid": and ,"answered".
	    		id = msg.substring(index, msg.indexOf(",\"answered\"", index));
	    		// The size is truncated to a whole number of bytes.
	    		addFile(new Email(title, id, (long)size));
	    	} else
	    		addFile(null);
	    }
	    return false;
	}

	@Override
	public void getFile(DownloadableItem file, File downloadDir, AbstractDownload downloadThread)
			throws IOException, ProtocolException, UnknownHostException,
			Exception {
		System.out.println("PROCESSANDO PAGINA COM LINK ...");
		GetMethod obterPaginaComAnexo = new GetMethod("https://webmailng.oi.com.br/mail/message.php?mailbox=INBOX&uid="+file.getFileId()+"&user="+user+"@oi.com.br");
		obterPaginaComAnexo.addRequestHeader("Accept", "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
		obterPaginaComAnexo.addRequestHeader("Referer", "https://webmailng.oi.com.br/mail/");
		obterPaginaComAnexo.addRequestHeader("Accept-Encoding", "gzip, deflate");
	    obterPaginaComAnexo.addRequestHeader("Connection", "keep-alive");
	    setCookies(obterPaginaComAnexo);
	    String request;
	    try {
			client.executeMethod(obterPaginaComAnexo);
			String html = getResponseBodyAsString(obterPaginaComAnexo);
			// The search strings include a backslash before each quote to match the escaped quotes
			// in the response body.
			int index = html.indexOf("<a href=", html.indexOf("id=\\\"anexos\\\">"));
			index = html.indexOf("view.php", index);
			// The link ends at the next escaped quote and is made absolute under /mail/.
			request = "https://webmailng.oi.com.br/mail/" + html.substring(index, html.indexOf("\\\"", index));
		} catch (Exception e) {
			obterPaginaComAnexo.releaseConnection();
			throw e;
		} finally {
			obterPaginaComAnexo.releaseConnection();
		}
		System.out.println("RECEBENDO ARQUIVO ...");
		GetMethod obterAnexo = new GetMethod(request);
		obterAnexo.addRequestHeader("Accept", "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
		obterAnexo.addRequestHeader("Referer", "https://oimail.oi.com.br/mail/mailbox.php?mailbox=INBOX");
	    obterAnexo.addRequestHeader("Connection", "keep-alive");
	    setCookies(obterAnexo);
	    // This local status hides the field of the same name and is only printed.
	    int status = -1;
	    try {
			status = client.executeMethod(obterAnexo);
			System.out.println(status);
			// A missing Content-Disposition header throws on null and is rethrown after the
			// connection is released.
			String fileName = obterAnexo.getResponseHeader("Content-Disposition").getValue();
			int index = fileName.indexOf("filename=\"") + "filename=\"".length();
			// Any directory part in the offered name is dropped before saving.
			fileName = baseName(fileName.substring(index, fileName.indexOf("\"", index)));
			IOutils.saveToFile(fileName, new BufferedInputStream(obterAnexo.getResponseBodyAsStream()), downloadDir, downloadThread);
		} catch (Exception e) {
			obterAnexo.releaseConnection();
			throw e;
		} finally {
			obterAnexo.releaseConnection();
		}
	}

	private static String baseName(String name) {
		// The cut is at whichever separator comes last; "a/b\c.txt" gives "c.txt", and a name with
		// neither separator is returned whole because cut is -1.
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(cut + 1);
	}

}
