/*
 * Part of the webmail stand-in (see WebmailProxy): Walla (login over https, logout and code images at
 * friends.walla.com, mail at mail.walla.com), answering what core.connector.email.http.walla.HttpConnectorWalla
 * sends and parses. When <mailbox>/<login>/captcha exists, every attachment of that login is given only
 * for the code shown in an image (a PNG made here), which is checked.
 */
package webmail;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WallaHandler implements Handler {

	static final String COOKIE = "WASESS";

	/** Codes are derived from the image key and this secret, so no code is kept. */
	static final String SECRET = Long.toString(new SecureRandom().nextLong());

	public String[] hosts() {
		return new String[] { "friends.walla.com", "mail.walla.com" };
	}

	public void handle(Exchange x) throws Exception {
		String user = x.user(COOKIE);
		String w = x.header("content-type").startsWith("multipart/") ? part(x, "w") : String.valueOf(x.param("w"));
		String id = w.startsWith("/@compose.") ? part(x, "id") : x.param("id");
		Path mail = user == null || id == null ? null : x.box.mail(user, id);
		if (x.host.equals("friends.walla.com")) {
			if (w.equals("/@login.commit")) {
				String session = x.https ? x.box.login(x.param("username"), x.param("password")) : null;
				if (session == null) {
					x.page("<html><body><form method=post action=\"/\">\n<input type=text name=username>\n"
							+ "<input type=password name=password>\n</form></body></html>");
				} else {
					x.header("Set-Cookie", COOKIE + "=" + session + "; path=/");
					x.page("<html><body><a href=\"http://mail.walla.com/ts.cgi\">Walla Mail</a></body></html>");
				}
			} else if (x.path.equals("/captcha")) {
				BufferedImage image = new BufferedImage(130, 40, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, 130, 40);
				g.setColor(Color.BLACK);
				g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
				g.drawString(code(x.param("k")), 12, 29);
				g.dispose();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				x.status(200, "OK");
				x.header("Content-Type", "image/png");
				x.content = png.toByteArray();
			} else {
				x.page("<html><body>Walla</body></html>");
			}
			return;
		}
		if (x.path.equals("/ts.cgi") || w.equals("/@list")) {
			List<Path> mails = user == null ? List.of() : x.box.inbox(user);
			int n = x.param("p") == null ? 0 : Integer.parseInt(x.param("p"));
			StringBuilder html = new StringBuilder("<html><body>\n<table><tr><td class=w2b width=50 nowrap align=\"center\">(")
					.append(mails.size()).append(")</td></tr></table>\n");
			if ((n + 1) * Mailbox.PAGE < mails.size())
				html.append("<a href=\"?w=/@list&p=").append(n + 1)
						.append("\" class=\"\"><nobr><img src=http://www.walla.com/i/wu/d/ltr/b/0/next.gif border=0></nobr></a>\n");
			html.append("<table id=gMainList cellpadding=0 cellspacing=0 width=100%>\n");
			for (Path m : Mailbox.page(mails, n))
				html.append("<tr><td><input type=checkbox name=m value=").append(Mailbox.id(m))
						.append("></td><td><a href=\"#\" onclick=\"return wm_sm(").append(Mailbox.id(m)).append(",0,0)\">")
						.append(m.getFileName()).append("</a></td></tr>\n");
			x.page(html.append("</table>\n</body></html>\n").toString());
		} else if (mail == null) {
			x.page("<html><body>Walla Mail</body></html>");
		} else if (w.equals("/@msg")) {
			x.page("<html><body><a href=\"#\" onclick=\"return wm_attach_click('http://mail.walla.com/?w=/@attach&amp;id=" + id
					+ "&amp;a=1');\" class=\"btn-ln\">" + mail.getFileName() + "</a></body></html>\n");
		} else if (w.equals("/@attach") && Files.exists(mail.getParent().getParent().resolve("captcha"))) {
			String k = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
			x.page("<html><body><form method=\"post\" action=\"/\">\n<div>Please enter the code shown below</div>\n"
					+ "<input type=\"hidden\" name=\"w\" value=\"/@attach.human\">\n<input type=\"hidden\" name=\"id\" value=\"" + id + "\">\n"
					+ "<input type=\"hidden\" name=\"k\" value=\"" + k + "\">\n<input type=\"text\" name=\"human_data\" value=\"\">\n"
					+ "</form>\n<img src=\"http://friends.walla.com/captcha?k=" + k + "\">\n</body></html>\n");
		} else if (w.equals("/@attach") || w.equals("/@attach.human") && code(x.param("k")).equals(x.param("human_data"))) {
			x.file(mail, "application/octet-stream");
		} else if (w.equals("/@attach.human")) {
			x.page("<html><body>Wrong code</body></html>");
			x.status(403, "Forbidden");
		} else if (w.equals("/@compose")) {
			x.page("<html><body><form name=\"msgform\" method=\"post\" action=\"/\">\n<input type=\"hidden\" name=\"w\" value=\"/@compose\">\n"
					+ "<input type=\"hidden\" name=\"id\" value=\"" + id + "\">\n<input type=\"hidden\" name=\"html_enable\" value=\"0\">\n"
					+ "<input type=\"hidden\" name=\"htmlMessage\" value=\"\">\n<input type=\"hidden\" name=\"subject\" value=\"\">\n"
					+ "<input type=\"hidden\" name=\"attachments\" value=\"\">\n</form>\n<script>wm_attachAdd(\"A" + id + "\",\""
					+ mail.getFileName() + "\",\"R" + id + "\");</script></body></html>\n");
		} else if (w.equals("/@compose.check.address")) {
			x.page("<html><body>OK</body></html>");
		} else if (w.equals("/@compose.commit")) {
			// Forwarding here copies the file into the inbox of a local account named by the part
			// of the address before any @, after one trailing comma is cut. The domain is ignored,
			// and an unknown login throws and is answered 500, whereas Walla would send the mail
			// out to the address.
			x.box.forward(mail, part(x, "to").replaceAll(",$", ""));
			x.page("<html><body>Message sent</body></html>");
		}
	}

	/** The code shown in the image of key k. */
	static String code(String k) {
		return String.format("%05d", Math.floorMod((k + SECRET).hashCode(), 100000));
	}

	/** A field of a multipart/form-data body, or null. */
	static String part(Exchange x, String name) {
		String boundary = "--" + x.header("content-type").replaceAll(".*boundary=", "");
		for (String p : new String(x.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = p.indexOf("\r\n\r\n");
			if (head > 0 && p.substring(0, head).contains("name=\"" + name + "\""))
				return p.substring(head + 4, p.length() - 2);
		}
		return null;
	}
}
