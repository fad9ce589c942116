/*
 * Part of the webmail stand-in (see WebmailProxy): Gmail basic HTML (www.google.com login,
 * mail.google.com/mail/h/), answering what core.connector.email.http.gmail.HttpConnectorGmail sends
 * and parses.
 */
package webmail;

import java.nio.file.Path;
import java.util.List;

public class GmailHandler implements Handler {

	static final String COOKIE = "GMAILSID";

	public String[] hosts() {
		return new String[] { "www.google.com", "mail.google.com" };
	}

	public void handle(Exchange x) throws Exception {
		if (x.path.equals("/accounts/ServiceLoginAuth")) {
			String session = x.box.login(x.param("Email"), x.param("Passwd"));
			if (session == null) {
				x.page("<html><body><form action=\"ServiceLoginAuth\" method=\"post\">\n<div class=\"errormsg\" id=\"errormsg_0_Passwd\">"
						+ "The username or password you entered is incorrect.</div>\n</form></body></html>\n");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.redirect(x.param("continue"));
			}
			return;
		}
		String user = x.user(COOKIE);
		if (!x.path.equals("/mail/h/") || user == null) {
			x.status(403, "Forbidden");
		} else if (x.query.equals("logout")) {
			x.page("<html><body>Signed out</body></html>\n");
		} else if ("att".equals(x.param("v"))) {
			Path mail = x.box.mail(user, x.param("th"));
			if (mail != null) {
				x.file(mail, "application/octet-stream");
				x.header("Content-Disposition", "attachment; filename=\"" + mail.getFileName() + "\"");
			}
		} else {
			List<Path> mails = x.box.inbox(user);
			int n = x.param("st") == null ? 0 : Integer.parseInt(x.param("st")) / Mailbox.PAGE;
			List<Path> page = Mailbox.page(mails, n);
			StringBuilder html = new StringBuilder("<html><body>\n<p>Inbox <b>").append(page.isEmpty() ? 0 : n * Mailbox.PAGE + 1)
					.append("</b> - <b>").append(n * Mailbox.PAGE + page.size()).append("</b> of <b>").append(mails.size())
					.append("</b></p>\n<table class=\"th\">\n");
			for (Path mail : page)
				html.append("<tr class=\"msg\"><td><input type=\"checkbox\" name=\"t\" value=\"").append(Mailbox.id(mail))
						.append("\"></td><td><img src=\"/mail/images/paperclip.gif\" alt=\"Attachment\"></td><td><a href=\"?v=c&amp;th=")
						.append(Mailbox.id(mail)).append("\">").append(mail.getFileName()).append("</a></td></tr>\n");
			html.append("</table>\n");
			if ((n + 1) * Mailbox.PAGE < mails.size())
				html.append("<a href=\"?s=i&amp;st=").append((n + 1) * Mailbox.PAGE).append("\">Older &#8250;</a>\n");
			x.page(html.append("</body></html>\n").toString());
		}
	}
}
