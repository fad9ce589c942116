/*
 * Downloads email attachments from a webmail site by driving its HTML pages through the Apache
 * Commons HttpClient held in the inherited client field, so every request shares that client's
 * state from the login. connect posts the login form and loads the start page. getNextFile then
 * reads one inbox page, turns each row showing an attachment icon into an Email item, and moves
 * the shared Pagina field to the next page. getFile fetches a message page, scrapes the attachment
 * link, name and size, and streams the file, while disconnect requests logout and resets status.
 * All parsing is plain string searching on fixed markup fragments.
 */
package core.connector.email.http.fmail;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBase;
import core.util.IOutils;
import core.util.JGoogleAnalytics;

import gui.factory.components.AbstractDownload;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpConnectorFmail extends HttpConnectorBase {
 /**
  * Listing URL shared by getNextFile and getNumberOfFiles; it starts at the inbox, and
  * hasMorepages moves it to the next page's link or resets it to the inbox when no next link
  * remains.
  */
 String Pagina="https://f-mail.net/showmail.php?Folder=Inbox";	
	 
/**
 * Construtor do HttpConnector
 */
public HttpConnectorFmail(ConnectionDetails connectionDetails) {
		super(connectionDetails);
	// Reports a tracking event in the background each time a connector is built.
	JGoogleAnalytics.trackAsynchronously("Connector HTTP - F-MAIL");	
}
 /**
  * Realiza tentativa de conexão ao site f-mail.net. 
  */
 @Override
 public  boolean connect()
 {
		PostMethod post; 
	 	
	    	
		System.out.println("CONECTANDO...");	
		
		// An empty user or passwd stops here with an exception instead of a false result, before
		// any network traffic.
		if(user.equals("") || passwd.equals(""))
			throw new IllegalStateException("Cannot connect: user and password not specified.");
		
	    client.getParams().setParameter("http.useragent", USER_AGENT);
	    post = new PostMethod("https://f-mail.net/atmail.php");
	    /**
	     * Adiciona campos ao HEADER.
	     */
	    post.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png;q=0.5");
	    post.addRequestHeader("Connection","keep-alive");
	    post.addRequestHeader("Referer","https://f-mail.net/");
	    post.addRequestHeader("Content-Type","application/x-www-form-urlencoded");
	    /**
	     * Adiciona parametros ao POST HTTP.
	     */
	    post.addParameter("username",user);
	    // Only username and password carry user data; the other form fields are fixed values.
	    post.addParameter("pop3host", "f-mail.net");
	    post.addParameter("pop3hostexternal", "");
	    post.addParameter("MailServer", "");
	    post.addParameter("password", passwd);
	    post.addParameter("LoginType", "xp");
	    post.addParameter("NewWindow", "");
	    post.addParameter("Languager", "english");
	    post.addParameter("MailType", "");
	    /** Realiza conexão.*/
		 String msg=null;
	    // On any request failure the stack trace is printed and false is returned; the finally
	    // block releases the connection on every path.
	    try {
			client.executeMethod(post);
			msg=post.getResponseBodyAsString();		
		} catch (Exception e) {
			e.printStackTrace();
			post.releaseConnection();
			return false;
		}finally {
			post.releaseConnection();			
		}
		/** Verifica conexão */	    
		if(msg.contains("<h1>No Such Username</h1>"))
			return false;
		
		/** Acessa pagina inicial */
		start();
		
		/** Camada de rede: (status=2) -> Conectado */
		status=STATUS_CONNECTED;
		
		// True means only that the reply lacked the "No Such Username" heading; no other marker in
		// the response is checked.
		return true;
 }
 
 /**
  * Acessa pagina inicial.
  */
 private void start() 
 {
	    GetMethod get;	   

		// The start frame is requested but its body is never read, and failures are only printed,
		// so connect's result does not depend on it.
		get=new GetMethod("https://f-mail.net/parse.php?file=html/english/xp/xp.html&frame=1");            
        /**  
         * Adiciona campos ao HEADER.
         */ 
        get.addRequestHeader("Connection","keep-alive");
        get.addRequestHeader("Referer","https://www.f-mail.net");
        get.addRequestHeader("Accept-Charset","utf-8");

        try {
			client.executeMethod(get);
		} catch (Exception e) {
			e.printStackTrace();
			get.releaseConnection();
		}finally
        {
        	get.releaseConnection();
        }
 }
 /**
  * Lista os arquivos da pagina atual e indica se existem mais paginas.
  * @throws Exception 
  */		
 @Override
 public boolean getNextFile() throws Exception
 {
	
	 String entrada="";
		
	 System.out.println("LISTANDO ...");	 
	 
	 // Pagina is read here and replaced at the end by hasMorepages, so callers walk the pages by
	 // calling again while true comes back.
	 GetMethod get=new GetMethod(Pagina);

	/**
	 * Adiciona campos ao HEADER.
	 */
	get.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
	get.addRequestHeader("Referer",Pagina);
	get.addRequestHeader("Accept-Language","pt-br");
	get.addRequestHeader("Accept-Encoding", "gzip, deflate");
	get.addRequestHeader("Connection","keep-alive");
		
	try 
	{                
		client.executeMethod(get);
		StringBuffer response = new StringBuffer();
		
		String line=null;

		// The body is always treated as gzip, matching the Accept-Encoding header; a plain body
		// makes GZIPInputStream throw, and that exception is rethrown.
		GZIPInputStream gzp = new GZIPInputStream(get.getResponseBodyAsStream());
		BufferedReader reader = new BufferedReader(new InputStreamReader(gzp));
		while((line=reader.readLine())!=null )
		{           		        	
			// Reading stops at the first line containing updateFolders(1); that line and
			// everything after it are dropped, so both the table parsing and hasMorepages see only
			// the text above it.
			if(line.contains("updateFolders(1)"))
			{			
				break;
			}
			response.append(line).append("\n");					
		}
		reader.close();
		entrada=response.toString();
	} 
	catch (Exception e)
	{		
		get.releaseConnection();  
		throw e;
	}finally
	{
		get.releaseConnection(); 
	}
				
	
	String tabela=new String();
		
	try
	{
		// Each fragment starts inside a table tag; the one whose opening tag holds id='maintable'
		// is kept from after its '>' up to the first closing table tag, and a later match
		// overwrites an earlier one.
		String[] sp1=entrada.split("<table");	
		for (String s : sp1)
		{
			if(s.substring(0, s.indexOf(">")).contains("id='maintable'"))
			{
				tabela=s.substring(s.indexOf(">")+1, s.indexOf("</table>",s.indexOf(">")));
			}
		}
	}
	catch (Exception e) 
	{
		throw e;

	}
	
	// Each message row begins with this marker; fragment 0 is the text before the first row and
	// fails the checks below.
	String[] sp2=tabela.split("<TR oncontextmenu=");	
		
	for (String s : sp2)
	{
		
		String id,To=null,size="",lnk_ml=null;
		
		long sz=-1;		
						
		
		// Only rows with both a checkbox and the attachment icon become download items.
		if(s.contains("type=\"checkbox\"") && s.contains("imgs/attachment.gif"))
		{	
			String pedaco=s.substring(0, s.indexOf("</TR>"));
			
			String[] camp=pedaco.split("<TD");				
			int index=camp.length-1;
			
			if(camp[index].contains("top.openmsg"))
			{	
				// The text between "top.openmsg(" (12 characters) and the next ')' is split on
				// "',". For example, '77','a','b','c','d','Bob' gives inf[0] = '77, which becomes
				// id 77 once quotes are stripped from the link, and To = Bob.
				String info=camp[index].substring(camp[index].indexOf("top.openmsg(")+12,camp[index].indexOf(")",camp[index].indexOf("top.openmsg(")));				
				String[] inf=info.split("',");
				
				/** ID */
				id=inf[0];
				
				lnk_ml=("https://f-mail.net/reademail.php?id="+id).replace("'","");				
																															
				/** REMETENTE */
				To=inf[5].replace("'", "").trim();
				
				/** TAMANHO DA MENSAGEM */
				size=camp[index].substring(camp[index].indexOf("<FONT class=item>")+17,camp[index].indexOf("&nbsp;</FONT",camp[index].indexOf("<FONT class=item>")+17)).replace("<b>", "").replace("</b>", "");						
				// Sizes with K or MB are divided by 1.33, truncated and scaled, e.g. "12.5 K"
				// gives 9.39, truncated to 9, times 1024 = 9216; any other unit leaves sz at -1.
				if(size.contains("K"))
				{
					size=size.replace(" K","");
					sz=Double.valueOf(Double.parseDouble(size)/1.33).intValue() * 1024;
				}
				
				if(size.contains("MB"))
				{
					size=size.replace(" MB","");
					sz=Double.valueOf(Double.parseDouble(size)/1.33).intValue() * 1024 * 1024;
				}
				addFile(new Email(To,lnk_ml,sz));
			}								
		}
	}
								
	// The whole kept page text is passed so the next-page icon can be found outside the table.
	return hasMorepages(entrada);
 }

 /**
  * Verifica se existem mais paginas
  * @param content
  */
 private boolean hasMorepages(String content)
 {
	    boolean returnValue=false;
	    String html=content;
	    
	    if(html.contains("imgs/next.gif"))
		{
			
	    	// "<a href=\"" is 9 characters, so init lands on the URL of the last anchor opening
	    	// before next.gif and fim on its closing quote; for example, <a
	    	// href="showmail.php?Folder=Inbox&start=20"> yields that path under the site root.
	    	int init=html.lastIndexOf("<a href=\"", html.indexOf("imgs/next.gif"))+9;
	    	int fim=html.indexOf("\">",init);
	    	
	    	String aux=html.substring(init, fim);
	    	
    		Pagina=("https://f-mail.net/"+aux);
			returnValue=true;			
		}
		else
	    	Pagina="https://f-mail.net/showmail.php?Folder=Inbox";
	    	
	    return returnValue;
 }

 @Override
 public int getNumberOfFiles()
 {
	 	int result=0;
		// Uses the current Pagina, so after getNextFile has moved on, the count comes from that
		// later page.
		GetMethod get=new GetMethod(Pagina);
		
        /**
         * Adiciona campos ao HEADER.
         */
        get.addRequestHeader("Connection","keep-alive");
        get.addRequestHeader("Referer","https://www.f-mail.net");
        get.addRequestHeader("Accept-Charset","utf-8");
        get.addRequestHeader("Accept-Encoding", "gzip, deflate");
        

        String entrada=null,line=null;
		try 
		{
			client.executeMethod(get);
			StringBuffer response = new StringBuffer();

			GZIPInputStream gzp = new GZIPInputStream(get.getResponseBodyAsStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(gzp));
			
			while((line=reader.readLine())!=null )
			{           		        	
				if(line.contains("updateFolders(1)"))
					break;			
				
				response.append(line).append("\n");					
			}
			reader.close();
			entrada=response.toString();			
		}
		catch (Exception e) 
		{
			// Any failure returns 0, the same value as an empty folder.
			e.printStackTrace();			
			get.releaseConnection();
			return result;
		}finally
		{
			get.releaseConnection();
		}				
		
		/** Le o numero total de mensagens */
		int indx=entrada.indexOf("Total Msgs:")+12;
		// "Total Msgs:" is 11 characters; the +12 also skips the following character, and the
		// number runs to the next double quote, e.g. Total Msgs: 42" yields 42.
		result=Integer.parseInt(entrada.substring(indx, entrada.indexOf("\"", indx)).trim());
		
    return result;
 }
 /**
  * Acessa a pagina da mensagem e realiza download do arquivo.
  * @param file
  * @param localDir
  * @param manager
  */
 @Override
 public void getFile(DownloadableItem file, File localDir, AbstractDownload manager) throws IOException, ProtocolException, UnknownHostException,Exception
 {
	 
	String   page;	
	
	
	System.out.println("PROCESSANDO PAGINA COM LINK...");	

	String infos[] = new String[3];		
		
	// The item's file id is requested directly as the message page URL.
	String fileID =	file.getFileId();
	
	/**------------------- PROCESSA PAGINA DE DOWNLOADS ----------------------*/	

	/**
     * Acessa pagina de downloads.
     * */
    GetMethod get =new GetMethod(fileID);
    
    /**
     * Adiciona campos ao HEADER.
     */        
    get.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png");
    get.addRequestHeader("Referer","https://f-mail.net/showmail.php?Folder=Inbox");
    get.addRequestHeader("Accept-Language","pt-br");
    get.addRequestHeader("Connection","keep-alive");
    
    try 
    {
		client.executeMethod(get);
		 page = new String(get.getResponseBodyAsString());		 
	} 
    catch (Exception e)
    {
    	get.releaseConnection();
		throw e;
    }finally
    {
    	get.releaseConnection();
    }

	// DataGet fills [0] with the name, [1] with the link and [2] with the size text; if its
	// parsing failed, all three are null, so parseDouble below throws before the download starts.
	infos = DataGet(page);
	// Only the text after the last slash or backslash becomes the saved file name.
	final String fileName=baseName(infos[0]);
	final String lnk= infos[1];    
	
	/** 
	 * Coloca no gerenciador o tamanho do aquivo a ser baixado
	 */
	 double fs=Double.parseDouble(infos[2]);			 
	 // Size text is taken as kilobytes, truncated and multiplied by 1024, e.g. "350.7" gives 350 *
	 // 1024 = 358400.
	 manager.setFileSize(Double.valueOf(fs).intValue()*1024);	
	
	System.out.println("RECEBENDO ARQUIVO...");
			
	
	get =	new GetMethod(lnk);
	
	/**
	 * Adiciona campos ao HEADER.
	 */
	get.addRequestHeader("Accept","text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8");
	get.addRequestHeader("Connection","keep-alive");
	get.addRequestHeader("Accept-Charset","utf-8");
	get.addRequestHeader("Accept-Encoding", "gzip, deflate");
	get.addRequestHeader("Referer",fileID);
	
	try 
    {
		 client.executeMethod(get);
		 // The stream, target directory and manager go to IOutils.saveToFile; the connection is
		 // released only after it returns.
		 IOutils.saveToFile(fileName, new BufferedInputStream(get.getResponseBodyAsStream()),localDir,manager);
		
	} catch (Exception e)
	{     
		get.releaseConnection(); 
		throw e;
	
	}finally
    {
    	get.releaseConnection();
    }		
}
 /**
  * Retorna apenas o nome do arquivo, sem componentes de diretorio.
  * @param name
  */
 private static String baseName(String name)
 {
	 if(name==null)
		 return null;
	 // Cuts after whichever separator comes last; with neither, cut is -1 and the whole name is
	 // returned, e.g. "a/b\c.txt" gives "c.txt".
	 int cut=Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
	 return name.substring(cut+1);
 }

 /**
  * Extrai o link do arquivo a ser baixado, nome e tamanho do arquivo.
  * @param head
  */
 private String[] DataGet(String head)
 {
		
	 String[] infos=new String[3];
	 
	
	 try 
	 {						

		 
		String link;	
		String fileName;
		String size;
			
		
		
		final String tag="href=\"mime.php?";	
		
			
	    // The tag is 15 characters, so stepping back 9 lands on "mime.php?", and the link ends
	    // before the first '&'; for example, href="mime.php?file=3&x=1" gives mime.php?file=3
	    // under the site root.
	    int init=head.indexOf(tag)+tag.length()-9;
	    int fim=head.indexOf("&",init);
	    
		/**
		 * Contstroi o link do arquivo.
		 */
		link="https://f-mail.net/"+head.substring(init, fim);
		
		/**
		 * Contstroi o nome do arquivo.
		 */

		final String tag2="var SubjectStr = \"";
		
	   // The name is the SubjectStr script value between its opening quote and the next '";'.
	   int nameInit=head.indexOf(tag2)+tag2.length();
	   int nameEnd=head.indexOf("\";", nameInit);    
		
	   fileName= head.substring(nameInit, nameEnd);
			
		/**
		 * Contstroi o tamanho do  arquivo.
		 */
		final String tag3="<font class=\"sw\">";
		// The search starts at fim so the first sw font after the link is used; spaces and kb
		// spellings are removed, leaving a number string.
		int sizeInit=head.indexOf(tag3, fim)+tag3.length();
		size=head.substring(sizeInit, head.indexOf("</font>",sizeInit)).replace(" ", "").replace("kb", "").replace("KB", "").replace("Kb", "");
	    
 	
	 	// Entries are assigned only after all three are parsed, so any exception above leaves
	 	// every entry null.
	 	infos[0]=fileName;
	 	infos[1]=link;
	 	infos[2]=size;	 	
 	
	 }
	
	 catch (Exception e) {
		e.printStackTrace();				
	}
	return infos;		 
 }
	 
 
 @Override
 public void disconnect()
 {	
	/** 
	  ----------------------------DESCONECTA------------------------------
	 */	
	System.out.println("DESCONECTANDO...");	

	GetMethod get = new GetMethod("https://f-mail.net/index.php?func=logout");

	/**
	 * Adiciona campos ao HEADER.
	 */	
	get.addRequestHeader("Connection","keep-alive");
	get.addRequestHeader("Referer","https://f-mail.net/showmail.php?Folder=Inbox&unique=");
	get.addRequestHeader("Accept-Charset","utf-8");
	get.addRequestHeader("Accept-Encoding", "gzip, deflate");
	
	// Failures are only printed, and status is reset to not-initialised afterwards in every case.
	try {
		client.executeMethod(get);
	} catch (Exception e) {
		e.printStackTrace();
		get.releaseConnection();
	} finally {
		get.releaseConnection();
	}
	/** Camada de rede: (status=0) -> Desconectado*/
	status=STATUS_NOT_INIT;
 }
}
