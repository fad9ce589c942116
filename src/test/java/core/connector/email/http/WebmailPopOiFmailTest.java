/*
 * Checks the POP, Oi and F-Mail webmail connectors over https against WebmailStandIn. Each lists
 * an account of three random files, lists it again and downloads byte-identical copies, with
 * listed sizes allowed within 1100 bytes of the files. Further tests cover a refused password, an
 * F-Mail download whose message page cannot be fetched, and two parsing helpers from URIUtil and
 * Forms.
 */
package core.connector.email.http;

import static org.junit.Assert.*;

import core.config.Configuration;
import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.ConnectorFactory;
import core.connector.ConnectorType;
import core.connector.DownloadableItem;
import core.connector.email.Email;
import core.connector.email.http.util.Forms;
import core.connector.email.http.util.URIUtil;

import resources.Messages;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** POP, Oi and F-Mail webmail connectors (over https) against the stand-in (3 mails: two listing pages where the site pages). */
public class WebmailPopOiFmailTest {

	/** The https logins trust the stand-in's key. */
	@BeforeClass
	public static void trustStandIn() throws Exception {
		// Also starts WebmailStandIn; trustDefault at the end restores the SSLContext saved here.
		WebmailStandIn.trust();
	}

	@AfterClass
	public static void trustDefault() {
		WebmailStandIn.trustDefault();
	}

	private void listAndDownload(int code, String login) throws Exception {
		Path inbox = WebmailStandIn.account(login, "secret", 3000, 70000, 900000);
		Connector c = ConnectorFactory.getInstance(new ConnectionDetails(code, login, "secret", ConnectorType.HTTP));
		List<DownloadableItem> items = WebmailStandIn.list(c);
		TreeMap<String, Long> listed = new TreeMap<String, Long>();
		for (DownloadableItem i : items)
			listed.put(i.getFileName(), i.getSize());
		assertEquals("[f3000.bin, f70000.bin, f900000.bin]", listed.keySet().toString());
		// Listed sizes may be off by up to 1100 bytes from the files.
		for (String name : listed.keySet())
			assertEquals(name, Files.size(inbox.resolve(name)), listed.get(name), 1100);
		// The second listing is compared by its sorted names alone.
		assertEquals("refresh lists again", listed.keySet().toString(), names(WebmailStandIn.list(c)));
		File folder = WebmailStandIn.download(c, items);
		for (String name : listed.keySet())
			assertArrayEquals(name, Files.readAllBytes(inbox.resolve(name)), Files.readAllBytes(new File(folder, name).toPath()));
	}

	private static String names(List<DownloadableItem> items) {
		TreeMap<String, Long> m = new TreeMap<String, Long>();
		for (DownloadableItem i : items)
			m.put(i.getFileName(), 0L);
		return m.keySet().toString();
	}

	@Test
	public void popListsAndDownloads() throws Exception {
		listAndDownload(ConnectorFactory.HTTP_CONNECTOR_POP, "popuser");
	}

	@Test
	public void oiListsAndDownloads() throws Exception {
		listAndDownload(ConnectorFactory.HTTP_CONNECTOR_OI, "oiuser");
	}

	@Test
	public void fmailListsAndDownloadsThroughTheProxy() throws Exception {
		listAndDownload(ConnectorFactory.HTTP_CONNECTOR_FMAIL, "fmuser");
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception {
		// One account with no files serves all three connectors; each wrong login must list
		// nothing.
		WebmailStandIn.account("bad", "secret");
		for (int code : new int[] { ConnectorFactory.HTTP_CONNECTOR_POP, ConnectorFactory.HTTP_CONNECTOR_OI, ConnectorFactory.HTTP_CONNECTOR_FMAIL })
		{
			assertEquals(0, WebmailStandIn.list(ConnectorFactory.getInstance(new ConnectionDetails(code, "bad", "wrong", ConnectorType.HTTP))).size());
			assertEquals(Messages.exception.getString("coreSocket.loginInvalid"), WebmailStandIn.message);
		}
	}

	@Test
	public void fmailFailsADownloadWhoseMessagePageIsNotFetched() throws Exception {
		WebmailStandIn.start();
		// The socket closes when the try ends, so nothing listens on its port, and the connector
		// is built while the Options proxy points there.
		try (ServerSocket closed = new ServerSocket(0)) {
			Configuration.getInstance().setProxyPort(closed.getLocalPort());
		}
		Connector c = ConnectorFactory.getInstance(new ConnectionDetails(ConnectorFactory.HTTP_CONNECTOR_FMAIL, "fmuser", "secret", ConnectorType.HTTP));
		// start sets the proxy port back to WebmailStandIn before getFile runs.
		WebmailStandIn.start();
		try {
			// Saves into target with no download view; getFile must throw IOException, and a
			// normal return fails the test.
			c.getFile(new Email("f.bin", "https://f-mail.net/reademail.php?id=1", 1), new File("target"), null);
			fail("counted as downloaded");
		} catch (IOException e) {
		}
	}

	@Test
	public void linkAlreadyEscapedIsNotEscapedAgain() throws Exception {
		// An existing %20 stays as it is, while &amp; becomes a plain ampersand.
		assertEquals("http://bmail.uol.com.br/a%20b.zip?x=1&y=2", URIUtil.converteLinkParaGet("http://bmail.uol.com.br/a%20b.zip?x=1&amp;y=2"));
	}

	@Test
	public void unquotedNameBeforeATab() {
		// A name written without quotes ends at the tab that follows it.
		assertEquals("human_data", Forms.getInputName("<input type=text name=human_data\tvalue=\"\">"));
	}
}
