/*
 * Part of the webmail stand-in (see WebmailProxy): Centrum (mail.centrum.cz), answering what
 * core.connector.email.http.centrum.HttpConnectorCentrum sends and parses.
 */
package webmail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class CentrumHandler implements Handler {

	static final String COOKIE = "CENTRUMSESS";

	public String[] hosts() {
		return new String[] { "mail.centrum.cz" };
	}

	public void handle(Exchange x) throws Exception {
		if (x.path.equals("/auth.php")) {
			String session = x.box.login(x.param("ego_user"), x.param("ego_secret"));
			if (session == null) {
				x.redirect("http://mail.centrum.cz/?err=badlogin");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.redirect("http://mail.centrum.cz/index.php");
			}
			return;
		}
		String user = x.user(COOKIE);
		if (x.path.equals("/") || x.path.equals("/logout.php")) {
			x.page("<html><body><form action=\"auth.php\" method=\"post\"></form></body></html>\n");
		} else if (user == null) {
			x.status(403, "Forbidden");
		} else if (x.path.equals("/download.php")) {
			Path mail = x.box.mail(user, x.param("id"));
			if (mail != null) {
				x.file(mail, "application/octet-stream");
				x.header("Content-Disposition", "attachment; filename=\"" + mail.getFileName() + "\"");
			}
		} else if (x.path.equals("/index.php")) {
			List<Path> mails = x.box.inbox(user);
			int n = x.param("from") == null ? 0 : Integer.parseInt(x.param("from")) / Mailbox.PAGE;
			StringBuilder html = new StringBuilder("<html><body>\n<p>Prijata posta (<span id=\"total\">").append(mails.size())
					.append("</span>)</p>\n<table class=\"mails\">\n");
			for (Path mail : Mailbox.page(mails, n))
				html.append("<tr class=\"mail\"><td><input type=\"checkbox\" name=\"id[]\" value=\"").append(Mailbox.id(mail))
						.append("\"></td><td><img src=\"/img/priloha.gif\" alt=\"priloha\"></td><td><a href=\"read.php?id=")
						.append(Mailbox.id(mail)).append("\">").append(mail.getFileName()).append("</a></td><td class=\"size\">")
						.append(Files.size(mail)).append("</td></tr>\n");
			html.append("</table>\n");
			if ((n + 1) * Mailbox.PAGE < mails.size())
				html.append("<a class=\"next\" href=\"index.php?folder=INBOX&amp;from=").append((n + 1) * Mailbox.PAGE)
						.append("\">Dalsi &raquo;</a>\n");
			x.page(html.append("</body></html>\n").toString());
		}
	}
}
