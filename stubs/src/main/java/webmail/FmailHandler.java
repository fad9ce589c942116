/*
 * Part of the webmail stand-in (see WebmailProxy): F-Mail (f-mail.net), answering what
 * core.connector.email.http.fmail.HttpConnectorFmail sends and parses.
 */
package webmail;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

public class FmailHandler implements Handler {

	static final String COOKIE = "FMSESS";

	public String[] hosts() {
		return new String[] { "f-mail.net", "www.f-mail.net" };
	}

	public void handle(Exchange x) throws Exception {
		String user = x.user(COOKIE);
		switch (x.path) {
		case "/atmail.php":
			String session = x.box.login(x.param("username"), x.param("password"));
			if (session == null) {
				x.page("<html><body><h1>No Such Username</h1></body></html>");
			} else {
				x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
				x.page("<html><body><a href=\"parse.php?file=html/english/xp/xp.html&frame=1\">Inbox</a></body></html>");
			}
			break;
		case "/showmail.php":
			if (user == null) {
				x.gzipPage("<html><body><h1>Session expired</h1></body></html>");
				break;
			}
			List<Path> mails = x.box.inbox(user);
			int start = x.param("start") == null ? 0 : Integer.parseInt(x.param("start"));
			int n = start / Mailbox.PAGE;
			StringBuilder html = new StringBuilder("<html><head><title>Inbox</title></head><body>\n");
			if ((n + 1) * Mailbox.PAGE < mails.size())
				html.append("<a href=\"showmail.php?Folder=Inbox&start=").append((n + 1) * Mailbox.PAGE)
						.append("\"><img src=\"imgs/next.gif\"></a>\n");
			html.append("<div title=\"Total Msgs: ").append(mails.size()).append("\">Inbox</div>\n<table id='maintable' width=100%>\n");
			for (Path mail : Mailbox.page(mails, n)) {
				String id = Mailbox.id(mail);
				// the message size (attachment in base64), which the connector divides back
				double size = Files.size(mail) * 1.33;
				html.append("<TR oncontextmenu=\"return false\">\n<TD><input type=\"checkbox\" name=\"id\" value=\"").append(id)
						.append("\"></TD>\n<TD><img src=\"imgs/attachment.gif\"></TD>\n<TD onclick=\"top.openmsg('").append(id)
						.append("','Inbox','0','0','0','").append(mail.getFileName()).append("')\"><FONT class=item>")
						.append(Files.size(mail) >= 1048576 ? String.format(Locale.ROOT, "%.1f MB", size / 1048576)
								: String.format(Locale.ROOT, "%.1f K", size / 1024))
						.append("&nbsp;</FONT></TD>\n</TR>\n");
			}
			x.gzipPage(html.append("</table>\n<script>updateFolders(1);</script>\n</body></html>\n").toString());
			break;
		case "/reademail.php":
			Path mail = user == null ? null : x.box.mail(user, x.param("id"));
			if (mail != null)
				x.page("<html><script>var SubjectStr = \"" + mail.getFileName() + "\";</script>\n<a href=\"mime.php?file="
						+ Mailbox.id(mail) + "&name=" + URLEncoder.encode(mail.getFileName().toString(), StandardCharsets.UTF_8)
						+ "\">" + mail.getFileName() + "</a> <font class=\"sw\">"
						+ String.format(Locale.ROOT, "%.1f KB", Files.size(mail) / 1024.0) + "</font></html>\n");
			break;
		case "/mime.php":
			mail = user == null ? null : x.box.mail(user, x.param("file"));
			if (mail != null)
				x.file(mail, "application/octet-stream");
			break;
		case "/":
		case "/index.php":
		case "/parse.php":
			x.page("<html><body>F-Mail</body></html>");
			break;
		}
	}
}
