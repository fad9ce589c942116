/*
 * Part of the webmail stand-in (see WebmailProxy): AOL Mail Lite (my.screenname.aol.com login,
 * webmail.aol.com/Lite/), answering what core.connector.email.http.aol.HttpConnectorAOL sends and
 * parses.
 */
package webmail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class AolHandler implements Handler {

	static final String COOKIE = "MC_AUTH";

	public String[] hosts() {
		return new String[] { "my.screenname.aol.com", "webmail.aol.com" };
	}

	public void handle(Exchange x) throws Exception {
		if (x.path.equals("/_cqr/login/login.psp")) {
			String session = x.box.login(x.param("loginId"), x.param("password"));
			if (session == null) {
				x.page("<html><body><p class=\"error\">Invalid Screen Name or Password. Please try again.</p></body></html>\n");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.page("<html><body><a href=\"http://webmail.aol.com/Lite/MsgList.aspx?folder=Inbox\">Continue</a></body></html>\n");
			}
			return;
		}
		String user = x.user(COOKIE);
		if (user == null) {
			x.status(403, "Forbidden");
		} else if (x.path.equals("/Lite/Logout.aspx")) {
			x.page("<html><body>You have signed off</body></html>\n");
		} else if (x.path.equals("/Lite/Attachment.aspx")) {
			Path mail = x.box.mail(user, x.param("uid"));
			if (mail != null) {
				x.file(mail, "application/octet-stream");
				x.header("Content-Disposition", "attachment; filename=\"" + mail.getFileName() + "\"");
			}
		} else if (x.path.equals("/Lite/MsgList.aspx")) {
			List<Path> mails = x.box.inbox(user);
			int n = x.param("page") == null ? 1 : Integer.parseInt(x.param("page"));
			StringBuilder html = new StringBuilder("<html><body>\n<div class=\"count\">Inbox (").append(mails.size())
					.append(")</div>\n<table id=\"msgList\">\n");
			for (Path mail : Mailbox.page(mails, n - 1))
				html.append("<tr class=\"msg\"><td><input type=\"checkbox\" name=\"uids\" value=\"").append(Mailbox.id(mail))
						.append("\"></td><td><img src=\"/Lite/images/attach.gif\"></td><td><a href=\"MsgRead.aspx?folder=Inbox&amp;uid=")
						.append(Mailbox.id(mail)).append("\">").append(mail.getFileName()).append("</a></td><td class=\"size\">")
						.append(Files.size(mail)).append("</td></tr>\n");
			html.append("</table>\n");
			if (n * Mailbox.PAGE < mails.size())
				html.append("<a href=\"MsgList.aspx?folder=Inbox&amp;page=").append(n + 1).append("\">Next &gt;</a>\n");
			x.page(html.append("</body></html>\n").toString());
		}
	}
}
