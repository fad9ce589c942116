package core.connector.email.pop3;

import core.connector.ConnectionDetails;
import core.connector.ConnectorType;

/**
 * A POP3 account: its server entry, login and password. The server code is the entry's, so
 * Favorites finds the entry again through ConnectorFactory.getServidorPop.
 */
public class ConnectionDetailsPOP extends ConnectionDetails {
	private ServidorEmailPOP server;

	public ConnectionDetailsPOP(ServidorEmailPOP server, String login, String password) {
		super(server.getServerCode(), login, password, ConnectorType.POP3);
		this.server = server;
	}

	public ServidorEmailPOP getServer() {
		return server;
	}
}
