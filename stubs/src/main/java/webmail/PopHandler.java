/*
 * Part of the webmail stand-in (see WebmailProxy): POP webmail (webmail.pop.com.br), answering what
 * core.connector.email.http.pop.HttpConnectorPop sends and parses.
 */
package webmail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

public class PopHandler implements Handler {

	static final String COOKIE = "POPSESS";

	public String[] hosts() {
		return new String[] { "webmail.pop.com.br", "nwebmail.pop.com.br" };
	}

	public void handle(Exchange x) throws Exception {
		String user = x.user(COOKIE);
		switch (x.path) {
		case "/src/redirect.php":
			String session = x.box.login(x.param("login_username"), x.param("secretkey"));
			if (session == null) {
				x.page("<html><body><a href=\"login.php?errString=Unknown+user+or+password\">Login</a></body></html>");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.redirect("webmail.php");
			}
			break;
		case "/src/right_main.php":
			if (user == null) {
				x.page("<html><body><a href=\"login.php?errString=Session+expired\">Login</a></body></html>");
				break;
			}
			List<Path> mails = x.box.inbox(user);
			int start = x.param("startMessage") == null ? 1 : Integer.parseInt(x.param("startMessage"));
			int n = (start - 1) / Mailbox.PAGE;
			List<Path> page = Mailbox.page(mails, n);
			StringBuilder html = new StringBuilder("<html><body><table width=\"100%\"><tr><td class=\"pagina\" align=\"right\">Mostrando ");
			html.append(n * Mailbox.PAGE + 1).append(" a ").append(n * Mailbox.PAGE + page.size()).append(" (")
					.append(mails.size()).append(" total)</td></tr></table>\n<img src=\"images/back.png\" alt=Previous>\n");
			if ((n + 1) * Mailbox.PAGE < mails.size())
				html.append("<A HREF=\"right_main.php?startMessage=").append((n + 1) * Mailbox.PAGE + 1)
						.append("&amp;mailbox=INBOX\"><img src=\"images/forward.png\" alt=Next></A>\n");
			html.append("<table class=\"mailmessage_table\" width=\"100%\">\n");
			for (Path mail : page) {
				String id = Mailbox.id(mail);
				long bytes = Files.size(mail);
				// the message size (attachment in base64), which the connector divides back
				String size = bytes >= 1048576 ? String.format(Locale.ROOT, "%.1f<small>&nbsp;M", bytes * 1.35 / 1048576)
						: String.format(Locale.ROOT, "%.1f<small>&nbsp;k", bytes * 1.4 / 1024);
				html.append("<tr VALIGN=\"middle\">\n<td><input type=checkbox name=\"msg[]\" value=\"").append(id)
						.append("\"></td>\n<td><a href=\"read_body.php?mailbox=INBOX&amp;passed_id=").append(id)
						.append("&amp;startMessage=1\">").append(mail.getFileName()).append("</a></td>\n")
						.append("<td><img src=\"images/attach.gif\"></td>\n<td nowrap>").append(size)
						.append("</small></td>\n</tr>\n");
			}
			x.page(html.append("</table></body></html>\n").toString());
			break;
		case "/src/download.php":
			Path mail = user == null ? null : x.box.mail(user, x.param("passed_id"));
			if (mail == null) {
				x.page("<html><body><a href=\"login.php?errString=Session+expired\">Login</a></body></html>");
			} else {
				x.file(mail, "application/octet-stream; name=\"" + mail.getFileName() + "\"");
				x.header("Content-Disposition", "attachment; filename=\"" + mail.getFileName() + "\"");
			}
			break;
		case "/src/webmail.php":
		// Signing out here only returns a page and leaves the session in the Mailbox valid, so the
		// same cookie keeps working, whereas signing out of the POP webmail ends the session.
		case "/src/signout.php":
			x.page("<html><body>POP webmail</body></html>");
			break;
		}
	}
}
