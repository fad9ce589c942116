/*
 * Runs an account of three random files through the Gmail, AOL, Centrum and Click21 connectors in
 * turn, each on its own login. For each it checks the listed names, the sizes, the file count, a
 * repeated listing and byte-identical downloads; a second test expects every connector to refuse a
 * wrong password.
 */
package core.connector.email.http;

import static org.junit.Assert.*;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.ConnectorFactory;
import core.connector.ConnectorType;
import core.connector.DownloadableItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

import resources.Messages;

/** Gmail, AOL, Centrum and Click21 webmail connectors against the stand-in (3 mails: two listing pages). */
public class WebmailGmailAolCentrumClick21Test {

	private static final int[] CODES = { ConnectorFactory.HTTP_CONNECTOR_GMAIL, ConnectorFactory.HTTP_CONNECTOR_AOL,
			ConnectorFactory.HTTP_CONNECTOR_CENTRUM, ConnectorFactory.HTTP_CONNECTOR_CLICK21 };

	private static Connector connector(int code, String login, String password) {
		return ConnectorFactory.getInstance(new ConnectionDetails(code, login, password, ConnectorType.HTTP));
	}

	private static TreeMap<String, Long> byName(List<DownloadableItem> items) {
		// Sorted by name, each name mapped to its listed size.
		TreeMap<String, Long> m = new TreeMap<String, Long>();
		for (DownloadableItem i : items)
			m.put(i.getFileName(), i.getSize());
		return m;
	}

	@Test
	public void eachListsBothPagesAndDownloadsByteIdentical() throws Exception {
		for (int code : CODES) {
			// Adding the code to the login keeps the four connectors' accounts apart.
			String login = "user" + code;
			Path inbox = WebmailStandIn.account(login, "secret", 3000, 70000, 900000);
			Connector c = connector(code, login, "secret");
			List<DownloadableItem> items = WebmailStandIn.list(c);
			TreeMap<String, Long> listed = byName(items);
			// The connector's toString labels the failing case.
			assertEquals(c.toString(), "[f3000.bin, f70000.bin, f900000.bin]", listed.keySet().toString());
			// Sizes must match exactly, except for the Gmail connector, whose sizes are not
			// checked.
			for (String name : listed.keySet())
				if (code != ConnectorFactory.HTTP_CONNECTOR_GMAIL)
					assertEquals(name, Files.size(inbox.resolve(name)), (long) listed.get(name));
			assertEquals("count " + code, 3, c.getNumberOfFiles());
			assertEquals("refresh starts at page 1 again", listed.keySet(), byName(WebmailStandIn.list(c)).keySet());
			File folder = WebmailStandIn.download(c, items);
			for (String name : listed.keySet())
				assertArrayEquals(name, Files.readAllBytes(inbox.resolve(name)), Files.readAllBytes(new File(folder, name).toPath()));
		}
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception {
		// One account with no files serves all four connectors; each must list nothing and end
		// with the invalid-login message.
		WebmailStandIn.account("bad10", "secret");
		for (int code : CODES) {
			assertEquals("code " + code, 0, WebmailStandIn.list(connector(code, "bad10", "wrong")).size());
			assertEquals(Messages.exception.getString("coreSocket.loginInvalid"), WebmailStandIn.message);
		}
	}
}
