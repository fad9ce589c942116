/*
 * Part of the webmail stand-in (see WebmailProxy): Lycos mail (login at ldbreg.lycos.com, mail at
 * mail.lycos.com, attachments at lycosmail.lycos.com, sending at wwl23.lycosmail.lycos.com), answering what
 * core.connector.email.http.lycos.HttpConnectorLycos sends and parses. The session cookie covers .lycos.com,
 * because some of the connector's requests carry only the cookies its HttpClient keeps by domain.
 */
package webmail;

import java.nio.file.Path;
import java.util.List;

public class LycosHandler implements Handler {

	static final String COOKIE = "LYSESS";

	/** Longer subjects are listed cut, ending in "...", as the connector expects. */
	static final int SUBJECT = 20;

	public String[] hosts() {
		return new String[] { "ldbreg.lycos.com", "mail.lycos.com", "lycosmail.lycos.com", "wwl23.lycosmail.lycos.com" };
	}

	public void handle(Exchange x) throws Exception {
		String user = x.user(COOKIE);
		Path mail = user == null || x.param("MSGID") == null ? null : x.box.mail(user, x.param("MSGID"));
		switch (x.path) {
		case "/cgi-bin/mayaLogin":
			String session = x.param("m_LO") != null ? null : x.box.login(x.param("m_U"), x.param("m_P"));
			if (session == null) {
				x.page("<html><body>Lycos Mail</body></html>");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; Domain=.lycos.com; path=/");
				x.redirect("http://mail.lycos.com/lycos/Index.lycos");
			}
			break;
		case "/lycos/mail/MailList.lycos":
			List<Path> page = user == null ? null
					: Mailbox.page(x.box.inbox(user), x.param("mpage") == null ? 0 : Integer.parseInt(x.param("mpage")) - 1);
			if (page == null) {
				x.page("<html><body>Please sign in</body></html>");
				break;
			}
			if (page.isEmpty()) {
				x.page("<html><body>There is no mail in this folder</body></html>");
				break;
			}
			StringBuilder html = new StringBuilder("<html><body><div id=\"mail_list\"><table class=\"bg_e7e7e7\"><tr><td>Inbox</td></tr></table>\n"
					+ "<table><tr><td>From</td></tr></table>\n<table><tr><td>Subject</td></tr></table>\n<table>\n");
			for (Path m : page) {
				String name = m.getFileName().toString();
				html.append("<tr>\n<td><img src=\"/img/ic_s_file.gif\"></td>\n<td><a href=\"/lycos/mail/ViewMail.lycos?MSGID=")
						.append(Mailbox.id(m)).append("&mpage=1&FOLDER=Inbox\"><font color='#000000'>")
						.append(name.length() > SUBJECT ? name.substring(0, SUBJECT) + "..." : name).append("</font></a></td>\n</tr>\n");
			}
			x.page(html.append("</table></div></body></html>\n").toString());
			break;
		case "/lycos/mail/ViewMail.lycos":
			if (mail != null)
				x.page("<html><body><a href=\"/lycos/mail/Reply.lycos?MSGID=" + x.param("MSGID")
						+ "\"><img src=\"/i/replyall.gif\" height=\"21\" alt=\"Reply All\"></a> <a href=\"/lycos/mail/Forward.lycos?MSGID="
						+ x.param("MSGID") + "\">Forward</a>\n<img src=\"/i/clip.gif\" alt=\"file\"> <a href=\"http://lycosmail.lycos.com/Mail-bin/view/"
						+ x.param("MSGID") + "\"><b>" + mail.getFileName() + "</b></a>\n<a href=\"http://lycosmail.lycos.com/Mail-bin/attach?MSGID="
						+ x.param("MSGID") + "\">download</a></body></html>\n");
			break;
		case "/lycos/mail/Forward.lycos":
			if (mail != null)
				x.page("<html><frameset><frame src=\"/lycos/mail/Top.lycos\"><frame name=\"showen\" src=\"/lycos/mail/Compose.lycos?MSGID="
						+ x.param("MSGID") + "\"></frameset></html>");
			break;
		case "/lycos/mail/Compose.lycos":
			if (mail != null)
				x.page("<html><body><form method=post action=\"http://wwl23.lycosmail.lycos.com/Mail-bin/start_mailplus/simplehtml\">\n"
						+ "<input type=hidden name=PID value=\"1\">\n<input type=hidden name=mpage value=\"1\">\n"
						+ "<input type=hidden name=PUI value=\"" + user + "\">\n<input type=hidden name=OPENTIME value=\"0\">\n"
						+ "<input type=hidden name=BIGSERVER value=\"wwl23\">\n<input type=hidden name=TYPE value=\"F\">\n"
						+ "<input type=hidden name=What value=\"forward\">\n<input type=\"hidden\" name=\"EMBEDEDSUBJ\" value=\""
						+ mail.getFileName() + "\">\n</form></body></html>\n");
			break;
		case "/Mail-bin/attach":
			if (mail != null)
				x.file(mail, "application/octet-stream");
			break;
		case "/Mail-bin/start_mailplus/simplehtml":
			if (mail != null) {
				// Forwarding here copies the file into the inbox of a local account named by the
				// part of TO before any @. The domain is ignored, and an unknown login throws and
				// is answered 500, whereas Lycos would send the mail out to the address.
				x.box.forward(mail, x.param("TO"));
				x.page("<html><body>Your message has been sent</body></html>");
			}
			break;
		case "/lycos/Index.lycos":
			x.page("<html><body>Lycos Mail</body></html>");
			break;
		}
	}
}
