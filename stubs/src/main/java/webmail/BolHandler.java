/*
 * Part of the webmail stand-in (see WebmailProxy): BOL (login over https at visitante.acesso.uol.com.br,
 * mail at bmail.uol.com.br), answering what core.connector.email.http.bol.HttpConnectorBOL sends and parses.
 * When <mailbox>/<login>/hiccup exists, the next listing page is BOL's spurious empty-folder page instead
 * (a passing server fault), and the file is deleted.
 */
package webmail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class BolHandler implements Handler {

	static final String COOKIE = "BOLSESS";

	static final String ICONS = "http://mail.i.bol.com.br/bolmail/icos/";

	public String[] hosts() {
		return new String[] { "visitante.acesso.uol.com.br", "bmail.uol.com.br" };
	}

	public void handle(Exchange x) throws Exception {
		String user = x.user(COOKIE);
		switch (x.path) {
		case "/login.html":
			String session = x.box.login(x.param("user"), x.param("pass"));
			if (session == null) {
				x.page("<html><body>Usuario ou senha invalidos</body></html>");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.page("<html><body><form name=\"formmail\" method=\"post\" action=\"http://bmail.uol.com.br/login/doorway\">\n"
						+ "<input type=\"hidden\" name=\"ticket\" value=\"" + session + "\">\n</form></body></html>");
			}
			break;
		case "/":
			x.page(user == null ? "<html><body>BOL</body></html>"
					: "<html><body><span id=\"msgCounter\">0/" + x.box.inbox(user).size() + " mensagens</span></body></html>");
			break;
		case "/main/messages":
			if (user == null)
				break;
			List<Path> mails = x.box.inbox(user);
			if (!mails.isEmpty() && Files.deleteIfExists(mails.get(0).getParent().resolveSibling("hiccup"))) {
				x.page("<html><body>N\u00e3o h\u00e1 mensagens nesta pasta</body></html>");
				break;
			}
			int n = Integer.parseInt(x.param("page")) - 1;
			StringBuilder html = new StringBuilder("<html><body><table>\n<tbody id=\"messages_area\">\n");
			for (Path mail : Mailbox.page(mails, n)) {
				String id = Mailbox.id(mail), cell = "<td onclick=\"openMessage('INBOX', '" + id + "')\">";
				// the message size (attachment in base64), which the connector divides back
				html.append("<tr id=\"msg_").append(id).append("\" uid=\"").append(id).append("\">\n<td><img src=\"").append(ICONS)
						.append("ico_anexo.gif\"></td>\n").append(cell).append(user).append("&nbsp;</td>\n").append(cell)
						.append(mail.getFileName()).append("&nbsp;</td>\n").append(cell).append("01/01/2010&nbsp;</td>\n").append(cell)
						.append((long) Math.ceil(Files.size(mail) * 1.37 / 1024)).append(" KB&nbsp;</td>\n</tr>\n");
			}
			html.append("</tbody>\n</table>\n");
			if ((n + 1) * Mailbox.PAGE < mails.size())
				html.append("<a href=\"/main/messages?page=").append(n + 2).append("\"><img src=\"").append(ICONS)
						.append("ico_seta_right.gif\"></a>\n");
			x.page(html.append("</body></html>\n").toString());
			break;
		case "/main/message":
			Path mail = user == null ? null : x.box.mail(user, x.param("uid"));
			x.page(mail == null ? "<html><body>Mensagem inexistente</body></html>"
					: "<html><body><span class='attachment'><a href='/main/attachment?uid=" + Mailbox.id(mail) + "&amp;part=2'>"
							+ mail.getFileName() + "</a></span></body></html>");
			break;
		case "/main/attachment":
			mail = user == null ? null : x.box.mail(user, x.param("uid"));
			if (mail == null) {
				x.status(500, "Internal Server Error");
			} else {
				x.file(mail, "application/octet-stream");
				x.header("Content-Disposition", "attachment; filename=\"" + mail.getFileName() + "\"");
			}
			break;
		case "/login/doorway":
		case "/login/signout":
			x.page("<html><body>BOL</body></html>");
			break;
		}
	}
}
