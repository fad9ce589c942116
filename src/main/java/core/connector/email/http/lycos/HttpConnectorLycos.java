/*
 * Logs into a webmail service over HTTP with Commons HttpClient, pages through the inbox listing,
 * and downloads or forwards messages that carry an attachment. connect posts the credentials,
 * follows one redirect and keeps the session cookie string in COOKIE, which listing and download
 * requests send back through setCookies. getNumberOfFiles resets the page counter, and then each
 * getNextFile call fetches one listing page and passes its HTML to processarListaEmails, which
 * adds one entry per row. getFile and forward reload a message's view page and cut links and
 * hidden form fields out of it at fixed text markers, so every step depends on the page text the
 * previous request returned.
 */
package core.connector.email.http.lycos;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBaseWithForwarding;
import core.connector.email.http.util.Forms;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.MainSystray;
import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector para emails Lycos  (http://mail.lycos.com)<br>
 * 
 * NAO TERMINADO
 */
public class HttpConnectorLycos extends HttpConnectorBaseWithForwarding {

	public static final String LOGIN_PAGE = "http://mail.lycos.com/lycos/Index.lycos";
	public static final String LOGIN_RESULT = "http://ldbreg.lycos.com/cgi-bin/mayaLogin?m_PR=27";
	
	/**
	 * Session cookie string built from the latest set-cookie header; connect sets it after the
	 * login POST and again after the redirect GET.
	 */
	private String COOKIE;
	
	/**
	 * One-based inbox page that getNextFile fetches next; getNumberOfFiles puts it back to 1.
	 */
	int paginaAtual=1;
	
	public HttpConnectorLycos(ConnectionDetails connectionDetails) {
		super(connectionDetails);
		//TRACKING
		JGoogleAnalytics.trackAsynchronously("Connector HTTP - LYCOS");
	}

	/**
	 * Returns false only when the login POST throws or the redirect GET throws an IOException; any
	 * status code, including an error page, still ends in true.
	 */
	public boolean connect() {

		PostMethod postMethod;
		Header location;
		int statusCode = -1;

		System.out.println("CONECTANDO..."); //TODO remover.
	
		// Empty credentials are rejected with an IllegalStateException before any request is sent.
		if (user.equals("") || passwd.equals("")){
			throw new IllegalStateException("Cannot connect: user and password not specified.");
		}
		
		// The form fields are posted straight to the login result URL, so the login page itself is
		// never fetched; the referer header names it instead.
		postMethod = new PostMethod(LOGIN_RESULT);
		postMethod.addParameter("m_PR","27");
		postMethod.addParameter("m_CBURL","http://mail.lycos.com:80/lycos/Index.lycos");
		postMethod.addParameter("m_U",user);
		postMethod.addParameter("m_P",passwd);
		postMethod.addParameter("m_WS","Y");
		postMethod.addParameter("m_AS","1");
		postMethod.addRequestHeader("referer",LOGIN_PAGE);
		postMethod.addRequestHeader("Accept-Encoding","gzip, deflate");
		postMethod.addRequestHeader("Content-Type","application/x-www-form-urlencoded");
		try {
			 statusCode = client.executeMethod(postMethod);
			if (statusCode == -1){
				System.out.println("ERRO");
			}

			COOKIE = buildCookie(postMethod.getResponseHeader("set-cookie"));  //save the cookie from server

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			postMethod.releaseConnection();
		}
		
		// if we got redirected
		if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY	|| statusCode == HttpStatus.SC_MOVED_PERMANENTLY
				|| statusCode == HttpStatus.SC_SEE_OTHER || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
			// Only the four redirect codes reach this point; a redirect without a location header
			// skips the second request and still returns true.
			location = postMethod.getResponseHeader("location");

			// must have redirected url
			if (location != null) {

				GetMethod getMethod = new GetMethod(location.getValue());
				getMethod.addRequestHeader("referer",LOGIN_RESULT);
				getMethod.addRequestHeader("Accept-Encoding","gzip, deflate");

				// The follow-up GET carries the login cookie so the redirect target sees the new
				// session, and its own set-cookie header then replaces COOKIE.
				setCookies(getMethod,COOKIE);

				try {
					if (client.executeMethod(getMethod) == -1) //TODO verify
						return false;
					
					COOKIE = buildCookie(getMethod.getResponseHeader("set-cookie"));
				} catch (IOException e2) {
					return false;
				}  finally {
					getMethod.releaseConnection();
				}
				
				return true;
			}
		}

		return true;
	}

	/**
	 * Page 1 uses the plain folder URL, and later pages add mpage with a descending MAILID sort.
	 * The result comes from processarListaEmails, so false means an empty folder or an already
	 * known message. For example, right after getNumberOfFiles the first call fetches page 1 and
	 * leaves the counter at 2, so the next call requests mpage=2.
	 */
	public boolean getNextFile()  throws Exception{

		GetMethod getMethod;

		if (paginaAtual == 1){ //ainda nao buscou
			getMethod = new GetMethod("http://mail.lycos.com/lycos/mail/MailList.lycos?FOLDER=Inbox");
		} else{
			getMethod = new GetMethod("http://mail.lycos.com/lycos/mail/MailList.lycos?mpage="+paginaAtual+"&FOLDER=Inbox&CMD=ALL&sort=MAILID&order=DESC");
		}
		getMethod.addRequestHeader("Accept-Encoding","gzip, deflate");

		setCookies(getMethod,COOKIE);

		// The counter advances before the request runs, so a call that throws still moves on to
		// the next page.
		paginaAtual++;

		String html= null ;
		try {
			
			int status;
			status = client.executeMethod(getMethod);

			if (status == -1){
				getMethod.releaseConnection();
			} else {
				html = getResponseBodyAsString(getMethod);
			}
			
		} catch (Exception e) {
			throw e;
		} finally {
			getMethod.releaseConnection();
		}

		return processarListaEmails(html);
	}

	/**
	 * Returns false when the empty-folder text appears. Otherwise it finds the row block after the
	 * "mail_list" marker and then the "bg_e7e7e7" marker, skips three closing table tags, and
	 * keeps the text up to the fourth one.
	 */
	private boolean processarListaEmails(String html) throws Exception {

		if (html.indexOf("There is no mail in this folder")!=-1){
			return false;
		}

		// a lista de emails comeca depois da terceira tabela apos o cabecalho
		int inicio = html.indexOf("mail_list");
		inicio = html.indexOf("bg_e7e7e7",inicio);
			// Each step adds 8, the length of "</table>", so the next search starts just past the
			// tag found; substring then leaves out the fourth tag.
			inicio = html.indexOf("</table>",inicio)+("</table>").length();
			inicio = html.indexOf("</table>",inicio)+("</table>").length();
			inicio = html.indexOf("</table>",inicio)+("</table>").length();
			int fim = html.indexOf("</table>",inicio);
		html = html.substring(inicio,fim);

		String partes[] = html.split("<tr>");

		// The index starts at 1 because the text before the first "<tr>" holds no message row.
		for( int i = 1 ; i < partes.length ; i++ ){

			//se nao tahem anexo, ignorar
			if (partes[i].indexOf("ic_s_file.gif")==-1){
				// Rows without the attachment icon still call addFile(null), so each row adds one
				// entry, whether it can be downloaded or not.
				addFile(null);
				continue;
			}

			// The id is the row text between "MSGID=" and "&mpage"; for a link ending
			// "MSGID=42&mpage=1" this gives "42".
			int ini = partes[i].indexOf("MSGID=")+("MSGID=").length();
			int fi  = partes[i].indexOf("&mpage");
			String fileId = partes[i].substring(ini,fi);

			String subject;
			// The subject is the trimmed text of the first black font element in the row.
			int ii = partes[i].indexOf("<font color='#000000'>")+("<font color='#000000'>").length();
			int ff = partes[i].indexOf("</font>",ii);
			subject = partes[i].substring(ii,ff).trim();

			//TODO optimize this algorithm.
			Email email;

			// A subject that ends in "..." is replaced by the attachment name read from the
			// message view, which costs one extra request for each such row.
			if (subject.endsWith("...")){
				subject = getNomeArquivo( fileId );
			}

			email = new Email(subject,fileId,-1);

			// Listing pages are sorted newest first, so the first known message stops this page
			// and any later pages; rows before it on this page have already been added.
			if (contains(email)){
				return false; //nao precisa listar mais emails, pois estes sao antigos!
			}

			addFile(email);

		}
		return true;
	}

	/**
	 * Always returns 0, so callers get no total up front; paging ends only when getNextFile
	 * returns false.
	 */
	public int getNumberOfFiles() {
		// A listing starts here (ThreadListFiles), so paging starts again from the first page.
		paginaAtual = 1;
		return 0;
	}

	/**
	 * Loads the message view and returns the trimmed bold text that follows the first link after
	 * the alt="file" image, the same way getFile finds the name.
	 */
	private String getNomeArquivo(String id) throws Exception {

		GetMethod getMethod;

		getMethod = new GetMethod("http://mail.lycos.com/lycos/mail/ViewMail.lycos?MSGID="+id);
		
		
		String html= null ;
		try {
			int status=-1;
			getMethod.addRequestHeader("Content-Type","text/html");
			getMethod.addRequestHeader("Accept-Encoding","gzip, deflate");

			status = client.executeMethod(getMethod);

			// A status of -1 is only printed, and the body is read anyway.
			if (status == -1)
				System.out.println("ERRO");
			html = getResponseBodyAsString(getMethod);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			getMethod.releaseConnection();
		}

		int a;
		int b = html.indexOf("alt=\"file\"");
			b = html.indexOf("<a href=\"",b)+("<a href=\"").length();
			b = html.indexOf("\"",b);
			b = html.indexOf("<b>",b)+("<b>").length();
		a = b;
		b = html.indexOf("</b>",a);

		html = html.substring(a,b).trim();
		return html;

	}

	/**
	 * Shows a warning and loads the message view. It takes the bold text after the first link
	 * following the file image as the file name and the next link after that bold text as the
	 * download URL. It then copies the cookies to the download host and streams the file into dir.
	 */
	public void getFile(DownloadableItem email, File dir, AbstractDownload download ) throws IOException, ProtocolException, UnknownHostException, Exception {

		MainSystray.guiFactory.getMessageDisplayer().displayWarningMessage("NOT FINISHED, ONLY RELEASED FOR TESTS\n"+
				"N\u00c3O TERMINADO, S\u00d3 LAN\u00c7ADO PARA TESTES");

		GetMethod getMethod;

		getMethod = new GetMethod("http://mail.lycos.com/lycos/mail/ViewMail.lycos?"
				+"MSGID="+email.getFileId()+"&"+
				"mpage=1&"+
				"FOLDER=Inbox&"+
				"CMD=ALL&"+
				"sort=MAILID&" +
				"order=DESC&" +
				"lastpage=7");

		setCookies(getMethod,COOKIE);
		
		String html= null ;
		try {
			int status=-1;
			getMethod.addRequestHeader("Content-Type","text/html");
			status = client.executeMethod(getMethod);

			if (status == -1)
				System.out.println("ERRO");

			html = getMethod.getResponseBodyAsString();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			getMethod.releaseConnection();
		}

		// pegando nome do arquivo e link para baixar
		int a;
		int b = html.indexOf("alt=\"file\"");
			a = html.indexOf("<a href=\"",b)+("<a href=\"").length();
			b = html.indexOf("\"",a);
		String urlComNome = html.substring(a,b);
		b = html.indexOf("<b>",b)+("<b>").length();
		a = b;
		b = html.indexOf("</b>",a);

		// nomeArquivoLocal keeps only the last path part of the name the server sent, so the saved
		// file stays inside dir.
		String nome = nomeArquivoLocal(html.substring(a,b).trim());

		a = b;
		// The download URL is the first link after the closing bold tag; for "<b>a.pdf</b> <a
		// href="X">" this gives X.
		b = html.indexOf("<a href=\"",a)+("<a href=\"").length();

		a = b;
		b = html.indexOf("\"",a);

		String urlSemNome = html.substring(a,b);
		System.out.println(urlSemNome);

	
		//COPIANDO COOKIES
		Cookie[] origem = client.getState().getCookies();
		for (int j=0; j<origem.length; j++) {
			origem[j].setDomain("lycosmail.lycos.com");
			client.getState().addCookie(origem[j]);
		}
		
		getMethod = new GetMethod(urlSemNome);


		// get do arquivo
		try {
			int status=-1;
			getMethod.addRequestHeader("referer","http://mail.lycos.com/lycos/mail/ViewMail.lycos?MSGID="+email.getFileId()+"&mpage=1&FOLDER=Inbox&CMD=ALL&sort=MAILID&order=DESC&lastpage=7");
			getMethod.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
			getMethod.addRequestHeader("Accept-Language","pt-br,pt;q=0.8,en-us;q=0.5,en;q=0.3");
			getMethod.addRequestHeader("Accept-Encoding","gzip,deflate");
			getMethod.addRequestHeader("Accept-Charset","ISO-8859-1,utf-8;q=0.7,*;q=0.7");

			setCookies(getMethod,COOKIE);

			status = client.executeMethod(getMethod);

			if (status == -1)
				System.out.println("ERRO");


			// The save runs inside the try block, so the connection is released only after the
			// whole body has been written or the save has failed.
			IOutils.saveToFile(nome, new BufferedInputStream(getMethod.getResponseBodyAsStream()),dir, download);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			getMethod.releaseConnection();
		}
	}

	/**
	 * Keeps the text after the last '/' or '\\'; "C:\\tmp\\a.pdf" gives "a.pdf", and a name with
	 * no separator stays whole because sep is -1. A base of "." or ".." becomes "_" or "__".
	 */
	private static String nomeArquivoLocal(String nome) {
		int sep = Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\'));
		String base = nome.substring(sep + 1);
		if (base.equals(".") || base.equals("..")) {
			base = base.replace('.', '_');
		}
		return base;
	}

	/**
	 * Sends a logout GET, prints any exception instead of throwing it, and then resets the
	 * connector state.
	 */
	public void disconnect() {
		//TODO ver se eh necessario fazer algo aqui.

		GetMethod getMethod;

		System.out.println("DESCONECTANDO...");
		
		getMethod = new GetMethod("http://ldbreg.lycos.com/cgi-bin/mayaLogin?m_PR=27&m_LO=1&m_LOCB=1&m_CBURL=http://mail.lycos.com");

		try {
			int status=-1;
			getMethod.addRequestHeader("Content-Type","text/html");
			status = client.executeMethod(getMethod);

			if (status == -1)
				System.out.println("ERRO");
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getMethod.releaseConnection();
		}

		// This is the inherited status field, not the local variable inside the try block, and it
		// is set even when the logout request fails.
		status=STATUS_INITED;
	}

	/**
	 * Runs three GETs and a POST in a fixed order, because each URL comes from the page before it:
	 * the message view, then its "Reply All" link, then the frame source after "showen", and then
	 * the form post that sends the message to quem.
	 */
	public void forward(Email email, String quem) throws Exception{

		GetMethod getMethod;
		String html = null;

		getMethod = new GetMethod("http://mail.lycos.com/lycos/mail/ViewMail.lycos?"
				+"MSGID="+email.getFileId());
		try {
			int status=-1;
			getMethod.addRequestHeader("Content-Type","text/html");
			if ( (status = client.executeMethod(getMethod)) == -1)
				System.out.println("ERRO");
			html = getMethod.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			getMethod.releaseConnection();
		}


		// The marker ends with "</a>", so the next link after it is the reply-all target; its path
		// is relative, so the host is added in front.
		int a = html.indexOf("height=\"21\" alt=\"Reply All\"></a>");
	a = html.indexOf("<a href=\"",a)+("<a href=\"").length();
	int 	b = html.indexOf("\"",a);

	String url = "http://mail.lycos.com" + html.substring(a,b);

	getMethod = new GetMethod(url);
	html = null;
	try {
		int status=-1;
		getMethod.addRequestHeader("Content-Type","text/html");
		if ( (status = client.executeMethod(getMethod)) == -1)
			System.out.println("ERRO");
		html = getMethod.getResponseBodyAsString();
	} catch (Exception e) {
		e.printStackTrace();
		throw e;
	} finally {
		getMethod.releaseConnection();
	}

	a = html.indexOf("showen");
	a = html.indexOf("src=\"",a)+("src=\"").length();
	b = html.indexOf("\"",a);
	url  = "http://mail.lycos.com"+html.substring(a,b);

	getMethod = new GetMethod(url);
	html = null;
	try {
		int status=-1;
		getMethod.addRequestHeader("Content-Type","text/html");
		if ( (status = client.executeMethod(getMethod)) == -1)
			System.out.println("ERRO");
		html = getMethod.getResponseBodyAsString();
	} catch (Exception e) {
		e.printStackTrace();
		throw e;
	} finally {
		getMethod.releaseConnection();
	}

	// The form goes to a fixed mail server host and is not read from the form page's action.
	PostMethod postMethod = new PostMethod("http://wwl23.lycosmail.lycos.com/Mail-bin/start_mailplus/simplehtml");
	
	postMethod.addParameter("SENDACTION","send");
	postMethod.addParameter("SENDROOT","");
	postMethod.addParameter("LVS","");
	
		// Each hidden field is cut from the start of its tag to the next '>', and
		// Forms.getInputValue reads the value from that piece; the fields below repeat this
		// pattern.
		String inputTag = "<input type=hidden name=PID";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("PID",Forms.getInputValue( html.substring(a,b) ));
	
	postMethod.addParameter("MSGID",email.getFileId());
	postMethod.addParameter("FOLDER","Inbox");
		
		inputTag = "<input type=hidden name=mpage";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("mpage",Forms.getInputValue( html.substring(a,b) ));
	postMethod.addParameter("LINKURL","");
	postMethod.addParameter("LINKCOMMENT","");
	postMethod.addParameter("KEYWORD","");
	postMethod.addParameter("KEYTYPE","");
	
		inputTag = "<input type=hidden name=PUI";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("PUI",Forms.getInputValue( html.substring(a,b) ));
	
	postMethod.addParameter("BODY","http://openp2m.sourceforge.net/");
	postMethod.addParameter("CMD","2");
	postMethod.addParameter("CMDMSGID",email.getFileId());
	postMethod.addParameter("COMPOSE_URL","http://mail.lycos.com:80/lycos/mail/MailCompose.lycos");
	postMethod.addParameter("INBOXFOLDER_URL","http://mail.lycos.com:80/lycos/mail/MailList.lycos?FOLDER=Inbox");
	postMethod.addParameter("DRAFTFOLDER_URL","http://mail.lycos.com:80/lycos/mail/MailList.lycos?FOLDER=Draft");
	postMethod.addParameter("IncludeSign","0");
	postMethod.addParameter("SIGN","");
	postMethod.addParameter("BLTYPE","");
	postMethod.addParameter("FTCOLOR","");
	postMethod.addParameter("sig1","");
	postMethod.addParameter("sig2","");
	postMethod.addParameter("sig3","");
	postMethod.addParameter("bltype1","");
	postMethod.addParameter("bltype2","");
	postMethod.addParameter("bltype3","");
	postMethod.addParameter("ftcolor1","");
	postMethod.addParameter("ftcolor2","");
	postMethod.addParameter("ftcolor3","");
	postMethod.addParameter("USEBIG","1");

		inputTag = "<input type=hidden name=OPENTIME";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("OPENTIME",Forms.getInputValue( html.substring(a,b) ));

		inputTag = "<input type=hidden name=BIGSERVER";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("BIGSERVER",Forms.getInputValue( html.substring(a,b) ));

		inputTag = "<input type=hidden name=TYPE";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("TYPE",Forms.getInputValue( html.substring(a,b) ));

		inputTag = "<input type=hidden name=What";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("What",Forms.getInputValue( html.substring(a,b) ));

	postMethod.addParameter("STORE","1");
	postMethod.addParameter("TO",quem);
	postMethod.addParameter("CC","");
	postMethod.addParameter("BCC","");
	postMethod.addParameter("SUBJECT",email.getSubject());
	postMethod.addParameter("attr_fc","1");
	postMethod.addParameter("edit","T");
	postMethod.addParameter("article","");
	// addParameter appends, so two "article" pairs are sent, the empty one first.
	postMethod.addParameter("article","http://openp2m.sourceforge.net/");
	postMethod.addParameter("SIGBODY","");
	postMethod.addParameter("SIGNATURE","0");
	
		// This field uses quoted attribute syntax, unlike the other hidden fields, so its marker
		// includes the quotes.
		inputTag = "<input type=\"hidden\" name=\"EMBEDEDSUBJ\"";
		a = html.indexOf(inputTag);
		b = html.indexOf(">",a);
	postMethod.addParameter("EMBEDEDSUBJ", Forms.getInputValue( html.substring(a,b) ));
	
	postMethod.addParameter("EMBEDED",email.getFileId());
	
		try {
			int status=-1;
			// The referer is the frame URL found in the previous step, and the response body is
			// only printed, not checked.
			postMethod.addRequestHeader("referer",url);
			postMethod.addRequestHeader("Content-Type","application/x-www-form-urlencoded");
			if ( (status = client.executeMethod(postMethod)) == -1)
				System.out.println("ERRO");
			System.out.println(postMethod.getResponseBodyAsString());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			postMethod.releaseConnection();
		}
	}

}
