/*
 * Logs into a webmail site with commons-httpclient, keeps the login cookie, and gets data by
 * finding fixed marker strings in the returned HTML pages. connect must run first, because every
 * later request sends the cookie that it stores. getNumberOfFiles resets paging and reads the
 * message count. getNextFile then reads one listing page per call and adds one Email per row
 * through addFile. getFile downloads an attachment and may ask the user to type a picture code.
 * forward resends a message with its attachment, and disconnect logs out.
 */
package core.connector.email.http.walla;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBaseWithForwarding;
import core.connector.email.http.util.Forms;
import core.connector.email.http.util.URIUtil;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import resources.Messages;

/**
 * Connector para WALLA; o download de anexos pode exigir o código de uma imagem.
 */
public class HttpConnectorWalla extends HttpConnectorBaseWithForwarding {

	/**
	 * Session cookie built from the login response's Set-Cookie header; it stays null until
	 * connect has run, and every other request passes it to setCookies.
	 */
	private String cookie = null;
	/**
	 * URL of the next listing page to read; getNextFile moves it forward and getNumberOfFiles sets
	 * it back to the first page.
	 */
	private String linkProximaPagina = "http://mail.walla.com/ts.cgi";

	public HttpConnectorWalla (ConnectionDetails details) {
		super(details);

		JGoogleAnalytics.trackAsynchronously("Connector HTTP - WALLA");
	}

	@Override
	public boolean connect() {
		System.out.println("CONECTANDO...");
		if ( ! user.equals("")  &&  ! passwd.equals("") ) {
			PostMethod method = new PostMethod("https://friends.walla.com/");
			method.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
			method.addRequestHeader("Connection","keep-alive");
			method.addRequestHeader("Accept-Encoding","gzip, deflate");
			method.addRequestHeader("Referer","http://friends.walla.com/?w=/@login&theme=&ReturnURL=http://mail.walla.com/ts.cgi");
			method.addRequestHeader("Content-Type","application/x-www-form-urlencoded");

			method.addParameter("w","/@login.commit");
			method.addParameter("theme","");
			method.addParameter("ReturnURL","http://mail.walla.com/ts.cgi");
			method.addParameter("username",user);
			method.addParameter("password",passwd);

			int response=-1;
			String extratoHTML;
			try {				
				response = client.executeMethod(method);
				if ( response == -1 ) {
					System.out.println("ERRO");
				}
				// The cookie and body are read inside the try, before the finally releases the
				// connection, because the response cannot be read after release.
				cookie = buildCookie(method.getResponseHeader("set-cookie"));
				extratoHTML = getResponseBodyAsString(method);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				method.releaseConnection();
			}
			// A página de login voltou: credenciais recusadas
			if (extratoHTML.contains("type=text name=username")) {
				return false;
			} else {
				return true;
			}
		} else {
			throw new IllegalStateException("Cannot connect: user and password not specified.");
		}
	}

	@Override
	public boolean getNextFile() throws Exception {
		System.out.println("LISTANDO...");
		GetMethod method = new GetMethod(linkProximaPagina);
		method.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method.addRequestHeader("Referer","http://friends.walla.com/?w=/@login&theme=&ReturnURL=http://mail.walla.com/ts.cgi");
		method.addRequestHeader("Accept-Language","pt-br");
		method.addRequestHeader("Accept-Encoding","gzip, deflate");
		method.addRequestHeader("Connection","keep-alive");
		setCookies(method, cookie);

		String extratoHTML;
		try {
			int response = client.executeMethod(method);
			extratoHTML = getResponseBodyAsString(method);		
			if ( response == -1 ) {
				System.out.println("ERRO");
			}
		} catch (Exception e) {
			method.releaseConnection();
			throw e;
		} finally {
			method.releaseConnection();
		}

		// A next page exists only when an anchor wraps the next-arrow image; the same marker is
		// then used to find that anchor's href.
		boolean temProximaPagina = extratoHTML.contains("\" class=\"\"><nobr><img src=http://www.walla.com/i/wu/d/ltr/b/0/next.gif");
		if ( temProximaPagina ) {
			int index99 = extratoHTML.indexOf("\" class=\"\"><nobr><img src=http://www.walla.com/i/wu/d/ltr/b/0/next.gif");
			// Searches backward from the marker to the nearest opening anchor, so the text in
			// between is the relative href. For '<a href="ts.cgi?p=2" class=""><nobr><img…', this
			// gives "ts.cgi?p=2", which is then prefixed with the mail host.
			int indexDaq1 = extratoHTML.lastIndexOf("<a href=\"", index99)+"<a href=\"".length();
			linkProximaPagina = "http://mail.walla.com/"+(extratoHTML.substring(indexDaq1, index99));
		}
		int indexInicial = extratoHTML.indexOf("<table id=gMainList cellpadding=0 cellspacing=0 width=100%>");
		int indexFinal   = extratoHTML.indexOf("</table>", indexInicial);
		// Isolates the main message table and splits it on the checkbox cells. Element 0 holds
		// only the text before the first row, which is why the loop starts at 1.
		String[] emails = extratoHTML.substring(indexInicial, indexFinal).split("<td><input type=checkbox");
		for ( int i=1; i<emails.length ; i++ ) {
			// Each row's click handler wm_sm(…) carries the message id, the previous id and the
			// next id as its first three comma-separated arguments. For example, "wm_sm(12,11,13)"
			// yields id 12, prev 11 and next 13.
			int index0 = emails[i].indexOf("return wm_sm(")+"return wm_sm(".length();
			int indexf1 = emails[i].indexOf(")",index0);
			String lin = emails[i].substring(index0, indexf1);
			String[] linhas = lin.split(",");

			String idESS = linhas[0];
			String prevESS = linhas[1];
			String nextESS = linhas[2];
			
			// This message URL becomes the item's file id; getFile fetches it again, and forward
			// cuts the id back out between "&id=" and "&prev".
			String link = "http://mail.walla.com/?w=/@msg&fid=-1000&f=0&o=6&p=0&q=&id="+idESS+"&prev="+prevESS+"&next="+nextESS;
			DownloadableItem email = getFileName(link);
			addFile(email);
		}

		if ( temProximaPagina ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches a message page and takes the text of the first link that follows the ');"
	 * class="btn-ln">' marker as the attachment name. It returns an Email whose id is the page
	 * URL, with -1L as the third argument.
	 */
	private Email getFileName(String idEmailComFileBlog) throws Exception {
		GetMethod method = new GetMethod(idEmailComFileBlog);
		method.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method.addRequestHeader("Referer","http://friends.walla.com/?w=/@login&theme=&ReturnURL=http://mail.walla.com/ts.cgi");
		method.addRequestHeader("Accept-Language","pt-br");
		method.addRequestHeader("Accept-Encoding","gzip, deflate");
		method.addRequestHeader("Connection","keep-alive");
		setCookies(method, cookie);
		try {
			int response = client.executeMethod(method);
			String extratoHTML = getResponseBodyAsString(method);		
			if ( response == -1 ) {
				System.out.println("ERRO");
			}

			int index0 = extratoHTML.indexOf(");\" class=\"btn-ln\">") + ");\" class=\"btn-ln\">".length();
			int indexF1 = extratoHTML.indexOf("</a>", index0);
			String nomeArquivo = extratoHTML.substring(index0, indexF1);

			return new Email(nomeArquivo, idEmailComFileBlog, -1L);
		} catch (Exception e) {
			throw e;
		} finally {
			method.releaseConnection();
		}
	}

	@Override
	public int getNumberOfFiles() {
		System.out.println("PEGANDO NÚMERO DE E-MAILS");
		// A listing starts here (ThreadListFiles), so paging starts again from the first page.
		linkProximaPagina = "http://mail.walla.com/ts.cgi";
		GetMethod method = new GetMethod("http://mail.walla.com/ts.cgi");
		method.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method.addRequestHeader("Referer","http://friends.walla.com/?w=/@login&theme=&ReturnURL=http://mail.walla.com/ts.cgi");
		method.addRequestHeader("Accept-Language","pt-br");
		method.addRequestHeader("Accept-Encoding","gzip, deflate");
		method.addRequestHeader("Connection","keep-alive");
		setCookies(method, cookie);
		String extratoHTML;
		try {
			int response = client.executeMethod(method);
			extratoHTML = getResponseBodyAsString(method);		
			if ( response == -1 ) {
				System.out.println("ERRO");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			method.releaseConnection();
		}
			
		int indexInicial = extratoHTML.indexOf("<td class=w2b width=50 nowrap align=\"center\">(") + "<td class=w2b width=50 nowrap align=\"center\">(".length();
		int indexFinal = extratoHTML.indexOf(")", indexInicial);
		
		int number = Integer.parseInt(extratoHTML.substring(indexInicial, indexFinal));
		
		return number;
	}

	@Override
	public void getFile(DownloadableItem emailComAnexo, File destFolder, AbstractDownload downloadPanel) throws IOException, ProtocolException, UnknownHostException, Exception {
		System.out.println("BAIXANDO PÁGINA COM LINK PARA ARQUIVO...");
		GetMethod method = new GetMethod(emailComAnexo.getFileId());
		method.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method.addRequestHeader("Referer","http://friends.walla.com/?w=/@login&theme=&ReturnURL=http://mail.walla.com/ts.cgi");
		method.addRequestHeader("Accept-Language","pt-br");
		method.addRequestHeader("Accept-Encoding","gzip, deflate");
		method.addRequestHeader("Connection","keep-alive");
		setCookies(method, cookie);
		String extratoHTML;
		int response;
		try {
			response = client.executeMethod(method);
			extratoHTML = getResponseBodyAsString(method);		
			if ( response == -1 ) {
				System.out.println("ERRO");
			}
		} catch (Exception e) {
			method.releaseConnection();
			throw e;
		} finally {
			method.releaseConnection();
		}

		// The URL is the text between the first single quote after wm_attach_click and the
		// following "');\" class".
		int index0 = extratoHTML.indexOf("return wm_attach_click") + "return wm_attach_click".length();
		int index1 = extratoHTML.indexOf("'", index0) + 1;
		int index2 = extratoHTML.indexOf("');\" class", index1);

		// wcr is random in 0..999998, and wce is always wcr minus 22; wcr 500 sends wce=478, and
		// wca is fixed at 1.
		int wcr = (new Random()).nextInt(999999);

		String link = extratoHTML.substring(index1, index2) + "&wcr=" + wcr + "&wca=" + 1 + "&wce=" + ( wcr - 22 );

		link = URIUtil.converteLinkParaGet(link);

		GetMethod method2 = new GetMethod(link);
		PostMethod method3 = null;
		response = -1;
		method2.addRequestHeader("Content-Type","text/html");
		setCookies(method2, cookie);
		
		try {
			// A status of -1 or 500 aborts with an Exception; any other status goes on to the
			// content-type check.
			response = client.executeMethod(method2);
			if ( response == -1 ) {
				System.out.println("ERRO AO SOLICITAR O ANEXO DO EMAIL");
				throw new Exception("ERRO AO SOLICITAR O ANEXO DO EMAIL");
			} else if ( response == HttpStatus.SC_INTERNAL_SERVER_ERROR ) {
				method2.releaseConnection();
				throw new Exception("500 Internal Server Error");
			}
			// The content type decides the path: text/html means the server sent a code form, and
			// anything else is the file itself.
			String type = method2.getResponseHeader("Content-Type").getValue();
			/* Resposta em HTML: o servidor pediu CAPTCHA */
			BufferedInputStream is;
			if ( type.startsWith("text/html") ) {
				String extratoHTMLAux = getResponseBodyAsString(method2);
				int index11 = extratoHTMLAux.indexOf("Please enter the code shown below</div>");
				int index22 = extratoHTMLAux.indexOf("</form>", index11);
				// Keeps only the form text from the prompt to </form> and splits it by line, so
				// that Forms reads one input per line.
				String parametros = extratoHTMLAux.substring(index11, index22);
				String[] linhas = parametros.split("\n");
				
				// The picture is searched for after the form's end. From here on, method2 refers
				// to the picture request, so the finally releases that request.
				int indexInicioImagem0 = extratoHTMLAux.indexOf("img src=\"http://friends.walla.com", index22) + "img src=\"".length();
				int indexFimImagem = extratoHTMLAux.indexOf("\"", indexInicioImagem0);
				String linkImagem = extratoHTMLAux.substring(indexInicioImagem0, indexFimImagem);
				method2 = new GetMethod(linkImagem);
				client.executeMethod(method2);
				// Apresenta a imagem ao usuário e pede o código
				ImageIcon icon = new ImageIcon(method2.getResponseBody());
				JLabel label = new JLabel(Messages.message.getString("geral.whatIsInImage"), icon, JLabel.CENTER);
				// Blocks until the user answers; Swing returns null if the dialog is cancelled,
				// and that value is then sent as human_data.
				String codigo = JOptionPane.showInputDialog(label);
				
				
				
				method3 = new PostMethod("http://mail.walla.com/");
				setCookies(method3, cookie);
				// Rebuilds the form from its own inputs, skipping lines without a name and
				// replacing only human_data with the typed code.
				for ( String linha : linhas ) {
					String nPar = Forms.getInputName(linha);
					String vPar = Forms.getInputValue(linha);
					if ( nPar != null ) {
						if ( nPar.equals("human_data") ) {
							vPar = codigo;
						}
						method3.addParameter(nPar, vPar);
					}
				}
				response = client.executeMethod(method3);
				if ( response == -1 ) {
					System.out.println("ERRO");
				}
				/* Resposta em HTML de novo: o código não foi aceito */
				if ( method3.getResponseHeader("Content-Type").getValue().startsWith("text/html") ) {
					throw new Exception("Code in the image not accepted");
				}
				
				is = new BufferedInputStream(method3.getResponseBodyAsStream());
			} else {
				is = new BufferedInputStream(method2.getResponseBodyAsStream());
			}
			// Rejects attachment names that resolve outside destFolder, such as names with ".."
			// segments, before anything is written.
			if ( ! isInsideFolder(destFolder, emailComAnexo.getFileName()) ) {
				throw new IOException("Invalid attachment file name: " + emailComAnexo.getFileName());
			}
			// The stream still reads from the open connection, so saving must finish before the
			// finally releases method2 and method3.
			IOutils.saveToFile(emailComAnexo.getFileName(), is, destFolder, downloadPanel);
		} catch (IOException e) {
			method2.releaseConnection();
			throw e;
		} finally {
			method2.releaseConnection();
			if ( method3 != null ) {
				method3.releaseConnection();
			}
		}
	}

	/**
	 * Both paths are canonicalised, and the target must start with the base path plus a trailing
	 * separator, so "/dl" does not accept "/dl2/x". With base /tmp/dl, the name "../x" resolves to
	 * /tmp/x and fails. An empty name resolves to /tmp/dl itself and also fails. A null folder
	 * means the working directory, and a null name returns false.
	 */
	private static boolean isInsideFolder(File folder, String fileName) throws IOException {
		if ( fileName == null ) {
			return false;
		}
		File base = ( folder == null ? new File("") : folder ).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		String basePath = base.getPath();
		// A base that already ends with a separator, such as the root, is used as it is, to avoid
		// a doubled separator.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getPath().startsWith(prefix);
	}

	@Override
	public void disconnect() {
		System.out.println("DESCONECTANDO...");
		GetMethod method = new GetMethod("http://friends.walla.com/?w=/@logout");
		method.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method.addRequestHeader("Referer","http://friends.walla.com/?w=/@login&theme=&ReturnURL=http://mail.walla.com/ts.cgi");
		method.addRequestHeader("Accept-Language","pt-br");
		method.addRequestHeader("Accept-Encoding","gzip, deflate");
		method.addRequestHeader("Connection","keep-alive");
		setCookies(method, cookie);
		try {
			int response = client.executeMethod(method);
			if ( response == -1 ) {
				System.out.println("ERRO");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			method.releaseConnection();
		}
	}

	public void forward(Email emailM, String destinatário) throws Exception {
		String id = emailM.getFileId();
		
		// From "…&id=12&prev=11…", index00 lands after "&id=" and the substring up to "&prev" is
		// "12".
		int index00 = id.indexOf("&id=") + "&id=".length();
		int indexf0 = id.indexOf("&prev", index00);
		String idESS = id.substring(index00, indexf0);
		
		GetMethod method00 = new GetMethod("http://mail.walla.com/?w=/@compose&id="+idESS+"&action=3");
		method00.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method00.addRequestHeader("Referer","http://friends.walla.com/?w=/@login&theme=&ReturnURL=http://mail.walla.com/ts.cgi");
		method00.addRequestHeader("Accept-Language","pt-br");
		method00.addRequestHeader("Accept-Encoding","gzip, deflate");
		method00.addRequestHeader("Connection","keep-alive");
		setCookies(method00, cookie);
		String html00;
		try {
			int response00 = client.executeMethod(method00);
			html00 = getResponseBodyAsString(method00);
			if ( response00 == -1 ) {
				System.out.println("ERRO");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			method00.releaseConnection();
		}
		
		int index000 = html00.indexOf("<form name=\"msgform\"");
		int index001 = html00.indexOf("</form>", index000);
		// Only the msgform section is kept, and its lines are reused for both posts. Only lines
		// that start with "<input" after trimming become form parts.
		String html000 = html00.substring(index000, index001);
		String[] linhas = html000.split("\n");
		
		PostMethod method11 = new PostMethod("http://mail.walla.com/");
		method11.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method11.addRequestHeader("referer","http://mail.walla.com/?w=/@compose&id="+idESS+"&action=3");
		method11.addRequestHeader("Accept-Encoding","gzip, deflate");
		setCookies(method11, cookie);
		
		
		List<Part> parts = new ArrayList<Part>();
		for(String linha:linhas) {
			if ( linha.trim().startsWith("<input") ) {
				String nPar = Forms.getInputName(linha);
				String vPar = Forms.getInputValue(linha);
				if ( nPar.equals("w") ) {
					vPar = "/@compose.check.address";
				}
				// Inputs without a value are sent as empty strings, because StringPart is given
				// the empty text instead of null.
				if(vPar==null) {
					vPar = "";
				}
				parts.add(new StringPart(nPar, vPar));
			}
		}
		// These fields are appended after the form's own inputs, so the recipient and subject are
		// always sent even if the form lacks them.
		parts.add(new StringPart("encoding", "UTF-8"));
		parts.add(new StringPart("to", destinatário));
		parts.add(new StringPart("cc", ""));
		parts.add(new StringPart("bcc", ""));
		parts.add(new StringPart("subject", emailM.getSubject()));
		
        method11.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), method11.getParams()));
        
        try {
			int response = client.executeMethod(method11);
			if ( response == -1 ) {
				System.out.println("ERRO");
			} else {
				System.out.println("####");
				System.out.println(getResponseBodyAsString(method11));
				System.out.println("####");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			method11.releaseConnection();
		}
		
		// Reads the first three quoted arguments of wm_attachAdd from the compose page. For
		// wm_attachAdd("7","f.zip","r1",…), attachId is "7", attn is "f.zip" and refn is "r1".
		// Each step skips the three-character separator "\",\"" to reach the next argument.
		int index01 = html00.indexOf("wm_attachAdd(\"") + "wm_attachAdd(\"".length();
		int indexf01 = html00.indexOf(");", index01);
		
		String html001 = html00.substring(index01, indexf01);
		
		int tam1 = html001.indexOf("\"");
		String attachId = html001.substring(0, tam1);
		String html002 = html001.substring(html001.indexOf("\",\"")+3);
		int tam2 = html002.indexOf("\"");
		String attn = html002.substring(0, tam2);
		String html003 = html002.substring(html002.indexOf("\",\"")+3);
		int tam3 = html003.indexOf("\"");
		String refn = html003.substring(0, tam3);
		html003.substring(tam3+1);
		
		PostMethod method22 = new PostMethod("http://mail.walla.com/");
		method22.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
		method22.addRequestHeader("referer","http://mail.walla.com/?w=/@compose&id="+idESS+"&action=3");
		method22.addRequestHeader("Accept-Encoding","gzip, deflate");
		setCookies(method22, cookie);
		String html;
		int response;
		
		List<Part> parts2 = new ArrayList<Part>();
		for(String linha:linhas) {
			if ( linha.trim().startsWith("<input") ) {
				String nPar = Forms.getInputName(linha);
				String vPar = Forms.getInputValue(linha);
				// The second post commits the message: the body becomes HTML holding
				// core.Constantes.OPENP2M_HOME_PAGE, the subject comes from the forwarded email,
				// and attachments uses the format refn|attachId|attn||, giving "r1|7|f.zip||" in
				// the example above.
				if ( nPar.equals("w") ) {
					vPar = "/@compose.commit";
				} else if ( nPar.equals("html_enable") ) {
					vPar = "1";
				} else if ( nPar.equals("htmlMessage") ) {
					vPar = core.Constantes.OPENP2M_HOME_PAGE;
				} else if ( nPar.equals("subject") ) {
					vPar = emailM.getSubject();
				} else if ( nPar.equals("attachments") ) {
					vPar = refn + "|" + attachId + "|" + attn + "||";
				}
				if(vPar==null) {
					vPar = "";
				}
				parts2.add(new StringPart(nPar, vPar));
			}
		}
		parts2.add(new StringPart("encoding", "UTF-8"));
		// In the commit post, the recipient is sent with a trailing comma.
		parts2.add(new StringPart("to", destinatário+","));
		parts2.add(new StringPart("cc", ""));
		parts2.add(new StringPart("bcc", ""));
		parts2.add(new StringPart("subject", emailM.getSubject()));
		
        method22.setRequestEntity(new MultipartRequestEntity(parts2.toArray(new Part[parts2.size()]), method22.getParams()));		
        
		try {
			response = client.executeMethod(method22);
			html = getResponseBodyAsString(method22);
			if ( response == -1 ) {
				System.out.println("ERRO");
			}
			System.out.println("####");
			System.out.println(html);
			System.out.println("####");
		} catch (Exception e) {
			throw e;
		} finally {
			method22.releaseConnection();
		}
	}
	
}
