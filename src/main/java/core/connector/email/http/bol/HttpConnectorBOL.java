/*
 * Logs into a webmail account by reading and resubmitting its HTML pages, lists inbox messages one
 * page at a time, and downloads the attachment linked from a message page. connect posts the
 * credentials, finds a form in the reply and posts it again, and buildCookie stores the cookies
 * from both responses. Each later request sends those cookies through setCookies, so connect has
 * to succeed first. getNumberOfFiles resets currentPage and reads the total count, and each
 * getNextFile call parses the page at currentPage and then advances it. getFile reads a message
 * page, follows its attachment link and saves the body under a bare file name.
 */
package core.connector.email.http.bol;

import core.connector.ConnectionDetails;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.HttpConnectorBase;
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

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Conector de email HTTP para o BOL, fundado nas seguintes premissas: 
 * Download = link HTTP que pode ser baixado a partir de uma página de Email do conector
 * Email = Conjunto de N downloads ligados por uma página MENSAGEM 
 * Redirect = Link HTTP que pode ser redirecionado por uma página de Email
 * @see {@link HttpConnectorBase}
 */
public class HttpConnectorBOL extends HttpConnectorBase {
                
    /** Contador para controlar qual página está sendo listada */
    private int currentPage = 1;

    /** Construtor */
    public HttpConnectorBOL(ConnectionDetails conection) {super(conection);
        JGoogleAnalytics.trackAsynchronously("Connector HTTP - BOL");
    }

    /**
     * Não faz nada além de imprimir uma mensagem.
     */
    public void forward(Email email, String destination) throws Exception {
        // No request is made; the email and destination are ignored.
        System.out.println("REENVIANDO BOL...");
    }

    /**
     * Connect. Pega os cookies de acesso.
     */
    @Override
    public boolean connect() {
        System.out.println("CONECTANDO AO BOL...");
        // An empty user or password takes the IllegalStateException branch, while a null user
        // fails here with a NullPointerException.
        if (!user.equals("") && !passwd.equals("")) {
            PostMethod method = new PostMethod("https://visitante.acesso.uol.com.br/login.html");
            method.addRequestHeader("Accept", "text/xml,application/xml,application/xhtml+xml,"
                + "text/html;q=0.9,text/plain;q=0.8," + "image/png,*/*;q=0.5");
            method.addRequestHeader("Accept-Language", "pt-br,pt;q=0.8," + "en-us;q=0.5,en;q=0.3");
            method.addRequestHeader("Accept-Encoding", "gzip,deflate");
            method.addRequestHeader("Connection", "keep-alive");
            method.addRequestHeader("Referer", "http://www.bol.uol.com.br/");
            method.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");            
            // The login form is sent with skin set to default and with empty dest, url and sc
            // fields next to the credentials.
            method.addParameter("user", user);
            method.addParameter("pass", passwd);
            method.addParameter("skin", "default");
            method.addParameter("dest", "");
            method.addParameter("url", "");
            method.addParameter("sc", "");

            String stream = null;
            try {
                int statusCode = -1;
                statusCode = client.executeMethod(method);
                // Cookies are taken from the login response before its body is read, so the second
                // POST can carry them.
                buildCookie(method.getResponseHeader("set-cookie"));
                stream = getResponseBodyAsString(method);
                if (statusCode == -1) {
                    System.out.println("ERRO");
                }
                // The connection is released only after the body has been read into a string,
                // because releasing it first would cut off the body.
                method.releaseConnection();
            } catch (Exception e) {
                System.out.println("erro 1");
                e.printStackTrace();
                method.releaseConnection();
                return false;
            }

            // The session form is looked for first by its formmail name, then by an action
            // starting with the fmail address; posForm2 is the first closing form tag after that
            // start.
            int posForm = stream.indexOf("<form name=\"formmail\"");
            int posForm2;
            if (posForm == -1) {
                posForm = stream.indexOf("<form action=\"http://fmail");
                posForm2 = stream.indexOf("</form>", posForm);
            } else {
                posForm2 = stream.indexOf("</form>", posForm);
            }
            // If neither form is present, the login counts as failed without an exception.
            if(posForm == -1) return false;
            String supForm = stream.substring(posForm, posForm2);
            // The form action taken from the HTML becomes the target of the second POST.
            String action = Forms.getFormAction(supForm);
            if(action == null) return false;

            // This POST resubmits the form's fields with the login cookies, which completes the
            // session.
            PostMethod metodo3 = new PostMethod(action);
            metodo3.addRequestHeader("referer", "https://visitante.acesso.uol.com.br/login.html");
            metodo3.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
            metodo3.addRequestHeader("Accept-Encoding", "gzip,deflate");
            setCookies(metodo3);

            // Each pass takes one input tag from "<input" to the next ">". For example, <input
            // type="hidden" name="t" value="x"> adds t=x, an input without a name is skipped, and
            // one without a value is sent as t with an empty string.
            for (int posInput = -1; (posInput = supForm.indexOf("<input", posInput + 1)) != -1;) {
                String input = supForm.substring(posInput, supForm.indexOf(">", posInput));
                String name = Forms.getInputName(input);
                String value = Forms.getInputValue(input);
                if (name == null) {
                    continue;
                }
                if (value == null) {
                    value = "";
                }
                metodo3.addParameter(name, value);
            }

            try {
                int statusCode = -1;
                statusCode = client.executeMethod(metodo3);
                // The body is read and dropped, and the cookies from this response are added to
                // those from the login.
                getResponseBodyAsString(metodo3);
                buildCookie(metodo3.getResponseHeader("set-cookie"));
                if (statusCode == -1) {
                    System.out.println("ERRO");
                }
                metodo3.releaseConnection();
            } catch (Exception e) {
                e.printStackTrace();
                metodo3.releaseConnection();
                return false;
            }

            // The status changes to connected only after both POSTs succeed; any exception before
            // this point returns false instead.
            status = STATUS_CONNECTED;
            return true;
        } else {
            throw new IllegalStateException("Cannot connect: user and password not specified.");
        }
    }
    

    /**
     * Desconecta o usuario
     */
    @Override
    public void disconnect() {
        System.out.println("DESCONECTANDO BOL");
        // The signout GET carries the session cookies so the server can end that session.
        GetMethod metodo = new GetMethod("http://bmail.uol.com.br/login/signout");
        metodo.addRequestHeader("referer", "http://bmail.uol.com.br/?folder=INBOX");
        metodo.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        setCookies(metodo);
        int statusCode = -1;
        try {
            statusCode = client.executeMethod(metodo);
            if (statusCode == -1) {
                System.out.println("ERRO");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            metodo.releaseConnection();
        }
        // The status returns to inited even when the signout request throws, since the catch block
        // only prints the error.
        status = STATUS_INITED;
    }
    
    /**
     * Pegar o número de e-mails na conta.
     */
    @Override
    public int getNumberOfFiles() {
        System.out.println("PEGANDO NÚMERO DE E-MAILS");
        // A listing starts here (ThreadListFiles), so paging starts again from the first page.
        currentPage = 1;
        // The inbox page contains the total message count, which is read from its HTML below.
        GetMethod metodo = new GetMethod("http://bmail.uol.com.br/");
        metodo.addRequestHeader("referer", "http://bmail.uol.com.br/login/doorway");
        metodo.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        metodo.addRequestHeader("Accept-Encoding", "gzip,deflate");
        setCookies(metodo);

        String stream = null;
        try {
            int statusCode = -1;
            statusCode = client.executeMethod(metodo);
            stream = this.getResponseBodyAsString(metodo);
            if (statusCode == -1) {
                System.out.println("ERRO");
                metodo.releaseConnection();
                // On a failed request the count falls back to the number of ids already collected
                // in hashEmailId.
                return hashEmailId.size();
            }
            metodo.releaseConnection();
        } catch (Exception e) {
            e.printStackTrace();
            metodo.releaseConnection();
            return hashEmailId.size();
        }
        // The count is the text after "msgCounter" between the next "/" and " mensagens". For
        // example, "msgCounter">1-20 / 57 mensagens" gives " 57", trimmed to 57.
        int posCount1 = stream.indexOf("msgCounter");
        if (posCount1 == -1) {
            return hashEmailId.size();
        }
        int pos1 = stream.indexOf("/", posCount1) + 1;
        int pos2 = stream.indexOf(" mensagens", posCount1);
        try {
            // A missing " mensagens" (pos2 of -1) or text that is not a number throws here and
            // falls back to hashEmailId.size().
            return Integer.parseInt(stream.substring(pos1, pos2).trim());
        } 
        catch (Exception e) { return hashEmailId.size(); }
    }

    /**
     * Lista a próxima página de e-mails da caixa de entrada.
     */
    @Override
    public boolean getNextFile() throws Exception {
        System.out.println("LISTANDO BOL...");
        String stream = null;
        /**
         * Laço que tenta obter a listagem até 4 vezes.
         * Ás vezes o servidor de email do bol apresenta alguma falha e é necessário tentar obter a página novamente.
         */
        for(int i=0; i<4; i++){
            // A retry requests the same page again; currentPage moves on once the loop ends.
            GetMethod metodo = new GetMethod("http://bmail.uol.com.br/main/messages?page=" + currentPage);
            metodo.addRequestHeader("referer", "http://bmail.uol.com.br/");
            metodo.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
            metodo.addRequestHeader("Accept-Encoding", "gzip,deflate");
            setCookies(metodo);
            try {
                int statusCode = -1;
                statusCode = client.executeMethod(metodo);
                
                stream = getResponseBodyAsString(metodo);
                if (statusCode == -1) {
                    // A status of -1 ends the listing with an exception; the catch releases the
                    // connection and rethrows it to the caller.
                    throw new Exception("ERRO AO OBTER LISTAR DE ARQUIVOS");
                }
                metodo.releaseConnection();
            } 
            catch (Exception e) {
                metodo.releaseConnection();
                throw e;
            }
            // The empty-folder message is taken as a server fault, and another attempt follows.
            // After four such pages the loop ends anyway, and the last body is parsed as usual.
            if(stream.indexOf("Não há mensagens nesta pasta") != -1){
                System.out.println("ERRO NO SERVIDOR DO BOL, TENTANDO LISTAR NOVAMENTE...");
            }else{
                //Saiu do laço. A listagem foi bem sucedida.
                break;
            }
        }
        // currentPage moves on once per call, however many attempts were made, so the next call
        // asks for the following page.
        currentPage++;
        
        if(stream == null) return false;
        
        // The right-arrow icon marks a later page, and its presence becomes this method's return
        // value.
        boolean hasMore = stream.contains("http://mail.i.bol.com.br/bolmail/icos/ico_seta_right.gif");
        
        int posicao = stream.indexOf("<tbody id=\"messages_area\">") + "<tbody id=\"messages_area\">".length();

        // The table body is split at each row start. The first element holds whatever comes before
        // the first row, and like any chunk without the attachment icon it is added as null.
        String[] emails = stream.substring(posicao, stream.indexOf("</tbody>", posicao)).split("<tr id=\"msg_");
        
        //parser de HTML para obter a listagem
        for(int i=0; i<emails.length; i++){
            String emailHtml = emails[i];            
            /**
             * O e-mail não tem anexos, então é adicionado como nulo.
             */
            // <img src="http://mail.i.bol.com.br/bolmail/icos/ico_anexo.gif" title="Anexos na mensagem">
            if(emailHtml.contains("http://mail.i.bol.com.br/bolmail/icos/ico_anexo.gif") == false){
                // A message without attachments is still added, as null instead of an Email, and
                // no further parsing is done for it.
                addFile(null);
                continue;
            }
            
            String subject = null;
            String link = null;
            int sizeInKB = 0;
            
            // uid="200908291028555047"

            posicao = emailHtml.indexOf("uid=\"") + "uid=\"".length();
            int posInit = posicao;
            int posEnd = emailHtml.indexOf("\"", posicao);
            link = emailHtml.substring(posInit, posEnd);
            posicao = posEnd;
            
            // SUBJECT
            String pattern = "<td onclick=\"openMessage('INBOX', '"+link+"')\">";
            // The cell pattern is searched twice, so the subject is read from the second cell
            // whose onclick opens this uid, up to "&nbsp;</td>".
            posicao = emailHtml.indexOf(pattern, posicao) + pattern.length();
            posicao = emailHtml.indexOf(pattern, posicao) + pattern.length();
            posInit = posicao;
            posEnd = emailHtml.indexOf("&nbsp;</td>", posicao);
            subject = emailHtml.substring(posInit, posEnd);
            posicao = posEnd;
            
            // SIZE
            // <td onclick="openMessage('INBOX', '200909231708168229')">&nbsp;3 KB&nbsp;</td>
            posicao = emailHtml.indexOf(pattern, posicao) + pattern.length();
            posicao = emailHtml.indexOf(pattern, posicao) + pattern.length();
            posInit = posicao;
            posEnd = emailHtml.indexOf(" KB&nbsp;</td>", posicao);
            // The KB figure is multiplied by 1024, divided by 1.37 and truncated. For example, 3
            // gives 3072 / 1.37 = 2242.3, stored as 2242.
            sizeInKB = (int) (1024 * Integer.parseInt(emailHtml.substring(posInit, posEnd)) / 1.3699999999999999);
            
            Email email = new Email(subject, link, sizeInKB);
            // Meeting an email that is already stored ends the listing with false, and the rows
            // left on this page are not added.
            if(contains(email)) return false;            
            addFile(email);
        }

        return hasMore;
    }
    
    /**
     * Download do anexo de um e-mail.
     */
    @Override
    public void getFile(DownloadableItem arquivo, File filepath, AbstractDownload downloadAbstraction)
                    throws IOException, ProtocolException, UnknownHostException, Exception {
        System.out.println("BAIXANDO PÁGINA COM LINK PARA ARQUIVO DO BOL...");
        // The message page is fetched by the id that getNextFile took from the uid attribute.
        GetMethod metodo = new GetMethod("http://bmail.uol.com.br/main/message?uid="+arquivo.getFileId());
        int statusCode = -1;
        metodo.addRequestHeader("referer", "http://bmail.uol.com.br/");
        metodo.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        metodo.addRequestHeader("Accept-Encoding", "gzip,deflate");
        setCookies(metodo);

        String stream = null;
        try {
            statusCode = client.executeMethod(metodo);
            stream = getResponseBodyAsString(metodo);
            if (statusCode == -1) {
                System.out.println("ERRO AO SOLICITAR PÁGINA COM EMAIL");
            }
        } catch (IOException e) {
            e.printStackTrace();
            metodo.releaseConnection();
            throw e;
        } finally {
            metodo.releaseConnection();            
        }

        // Only the first link after the attachment span is used. If the span is missing, pos_reset
        // is -1, and indexOf then searches from the start of the page.
        int pos_reset = stream.indexOf("<span class='attachment'>");
        int pos1 = stream.indexOf("<a href='", pos_reset);
        if (pos1 != -1) {
            pos1 = pos1 + "<a href='".length();
        }
        int pos2 = stream.indexOf("'>", pos1);
        
        // A page without an attachment link is reported as an expired session.
        if(pos1 == -1 || pos2 == -1){
            System.out.println("ERRO NA PÁGINA DO EMAIL, NÃO ENCONTROU ANEXO");
            throw new Exception("Session Expired");
        }
        
        // The href is relative, so the host is put in front before URIUtil turns it into the GET
        // address.
        String fileUrl = URIUtil.converteLinkParaGet("http://bmail.uol.com.br" + stream.substring(pos1, pos2));
        
        System.out.println("RECEBENDO ARQUIVO...");
        GetMethod metodo2 = new GetMethod(fileUrl);
        int statusCode2 = -1;
        metodo2.addRequestHeader("referer", "http://bmail.uol.com.br/");
        metodo2.addRequestHeader("Content-Type", "text/html");
        setCookies(metodo2);
        try {
            statusCode2 = client.executeMethod(metodo2);
            if (statusCode2 == -1) {
                System.out.println("ERRO AO SOLICITAR O ANEXO DO EMAIL");
                throw new Exception("ERRO AO SOLICITAR O ANEXO DO EMAIL");
            }
            // A 500 response ends the download with an exception before any header is read.
            if(statusCode2 == HttpStatus.SC_INTERNAL_SERVER_ERROR){
                metodo2.releaseConnection();
                throw new Exception("500 Internal Server Error");
            }
            // An HTML content type is only logged; whether the download goes on depends on
            // Content-Disposition below.
            if (metodo2.getResponseHeader("Content-Type") != null
                            && metodo2.getResponseHeader("Content-Type").getValue().startsWith("text/html")) {
                System.out.println("ERRO VEIO UM HTML NO LUGAR DO ARQUIVO. StatusCode:"+statusCode2);
            }
            // Without Content-Disposition there is no file: the server sent an error page.
            if (metodo2.getResponseHeader("Content-Disposition") == null) {
                throw new Exception("ERRO VEIO UM HTML NO LUGAR DO ARQUIVO. StatusCode:"+statusCode2);
            }
            
            // The name is the text between the first and last double quote of Content-Disposition.
            // For example, attachment; filename="a/b.zip" gives a/b.zip, which baseName reduces to
            // b.zip. Without quotes (attachment; filename=b.zip) it runs from "filename=" to the next ";".
            String filename = metodo2.getResponseHeader("Content-Disposition").getValue();
            int posName = filename.indexOf("filename=");
            if (filename.indexOf("\"") == -1 && posName != -1) {
                filename = filename.substring(posName + "filename=".length()).split(";")[0].trim();
            } else {
                filename = filename.substring(filename.indexOf("\"") + 1, filename.lastIndexOf("\""));
            }
            // Only the last path part of the server-given name is kept, so the file is written
            // directly under filepath.
            filename = baseName(filename);
            
            // The response body is streamed into saveToFile inside the try block, and the finally
            // block releases the connection after saving or after a failure.
            IOutils.saveToFile(filename, new BufferedInputStream(metodo2.getResponseBodyAsStream()),
                            filepath, downloadAbstraction);
        } catch (IOException e) {
            metodo2.releaseConnection();
            throw e;
        } finally {
            metodo2.releaseConnection();
        }
    }

    /**
     * Retorna apenas o nome do arquivo, sem componentes de diretório.
     */
    private static String baseName(String name) throws IOException {
        // The base name is the text after the last '/' or '\'. For example, "..\x.zip" gives
        // "x.zip", and a name with neither character is kept whole.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // A name ending in a separator, or reduced to "." or "..", gives no usable file name, so
        // the download stops with an IOException.
        if (base.length() == 0 || base.equals(".") || base.equals("..")) {
            throw new IOException("Invalid attachment file name: " + name);
        }
        return base;
    }
}
