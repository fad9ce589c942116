/*
 * Part of the webmail stand-in (see WebmailProxy): Click21 (webmail.click21.com.br), answering what
 * core.connector.email.http.click21.HttpConnectorClick21 sends and parses. The login must carry
 * "@click21.com.br", as the connector sends it.
 */
package webmail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class Click21Handler implements Handler {

	static final String COOKIE = "CLICKSESS";

	public String[] hosts() {
		return new String[] { "webmail.click21.com.br" };
	}

	public void handle(Exchange x) throws Exception {
		if (x.path.equals("/login.php")) {
			String usuario = x.param("usuario");
			String session = usuario != null && usuario.endsWith("@click21.com.br") ? x.box.login(usuario, x.param("senha")) : null;
			if (session == null) {
				x.page("<html><body><p class=\"erro\">Usuario ou senha invalidos</p></body></html>\n");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.page("<html><body><a href=\"caixa.php\">Caixa de entrada</a></body></html>\n");
			}
			return;
		}
		String user = x.user(COOKIE);
		if (user == null) {
			x.status(403, "Forbidden");
		} else if (x.path.equals("/sair.php")) {
			x.page("<html><body>Ate logo</body></html>\n");
		} else if (x.path.equals("/anexo.php")) {
			Path mail = x.box.mail(user, x.param("id"));
			if (mail != null) {
				x.file(mail, "application/octet-stream");
				x.header("Content-Disposition", "attachment; filename=\"" + mail.getFileName() + "\"");
			}
		} else if (x.path.equals("/caixa.php")) {
			List<Path> mails = x.box.inbox(user);
			int n = x.param("pagina") == null ? 1 : Integer.parseInt(x.param("pagina"));
			StringBuilder html = new StringBuilder("<html><body>\n<p>Caixa de entrada - Total de mensagens: ").append(mails.size())
					.append("</p>\n<table class=\"mensagens\">\n");
			for (Path mail : Mailbox.page(mails, n - 1))
				html.append("<tr class=\"msg\"><td><input type=\"checkbox\" name=\"id[]\" value=\"").append(Mailbox.id(mail))
						.append("\"></td><td><img src=\"/img/anexo.gif\"></td><td><a href=\"ler.php?id=").append(Mailbox.id(mail))
						.append("\">").append(mail.getFileName()).append("</a></td><td class=\"tam\">").append(Files.size(mail))
						.append("</td></tr>\n");
			html.append("</table>\n");
			if (n * Mailbox.PAGE < mails.size())
				html.append("<a href=\"caixa.php?pasta=INBOX&amp;pagina=").append(n + 1).append("\">Proxima</a>\n");
			x.page(html.append("</body></html>\n").toString());
		}
	}
}
