/*
 * Part of the webmail stand-in (see WebmailProxy): Oi webmail (mail.oi.com.br, webmailng.oi.com.br),
 * answering what core.connector.email.http.oi.HttpConnectorOi sends and parses.
 */
package webmail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

public class OiHandler implements Handler {

	static final String COOKIE = "OISESS";

	public String[] hosts() {
		return new String[] { "mail.oi.com.br", "webmailng.oi.com.br" };
	}

	public void handle(Exchange x) throws Exception {
		String user = x.user(COOKIE);
		switch (x.path) {
		case "/index.php":
			x.header("X-Webmail", "webmailng.oi.com.br");
			x.header("Set-Cookie", "OIPRE=1; path=/");
			x.page("<html><body><form action=\"http://webmailng.oi.com.br/mail/redirect.php\" method=\"post\"></form></body></html>");
			break;
		case "/mail/redirect.php":
			String session = x.box.login(x.param("imapuser"), x.param("pass"));
			if (session == null) {
				x.redirect("/mail/login.php?logout_reason=failed");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.redirect("/mail/");
			}
			break;
		case "/mail/":
		case "/mail//mail/":
			x.page("<html><body>Oi Mail</body></html>");
			break;
		case "/mail/mailboxes.php":
			if (user != null)
				x.page("{\"mailboxes\":[{\"name\":\"INBOX\",\"numberMsgs\":" + x.box.inbox(user).size() + ",\"unseen\":0}]}");
			break;
		case "/mail/messages.php":
			if (user == null)
				break;
			List<Path> mails = x.box.inbox(user);
			int start = Integer.parseInt(x.param("START")), end = Integer.parseInt(x.param("END"));
			StringBuilder json = new StringBuilder("{\"messages\":[");
			for (int i = Math.max(start, 1) - 1; i < Math.min(end, mails.size()); i++) {
				Path mail = mails.get(i);
				// the message size (attachment in base64), which the connector divides back
				double size = Files.size(mail) * 1.37;
				json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"uid\":").append(Mailbox.id(mail))
						.append(",\"answered\":false,\"subject\":\"").append(mail.getFileName()).append("\",\"from\":\"")
						.append(user).append("\",\"size\":\"")
						.append(Files.size(mail) >= 1048576 ? String.format(Locale.ROOT, "%.1f MB", size / 1048576)
								: String.format(Locale.ROOT, "%.1f KB", size / 1024).replace('.', ','))
						.append("\",\"attach\":true}");
			}
			x.page(json.append("],\"total\":").append(mails.size()).append("}").toString());
			break;
		case "/mail/message.php":
			Path mail = user == null ? null : x.box.mail(user, x.param("uid"));
			if (mail != null)
				x.page("{\"html\":\"<div id=\\\"anexos\\\"><a href=\\\"view.php?mailbox=INBOX&uid=" + Mailbox.id(mail)
						+ "&part=2\\\">" + mail.getFileName() + "</a></div>\"}");
			break;
		case "/mail/view.php":
			mail = user == null ? null : x.box.mail(user, x.param("uid"));
			if (mail != null) {
				x.file(mail, "application/octet-stream");
				x.header("Content-Disposition", "attachment; filename=\"" + mail.getFileName() + "\"");
			}
			break;
		case "/":
		case "/mail/login.php":
			x.page("<html><body>Oi Mail</body></html>");
			break;
		}
	}
}
