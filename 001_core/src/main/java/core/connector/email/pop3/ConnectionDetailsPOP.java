package core.connector.email.pop3;

import core.connector.ConnectionDetails;
import core.connector.ConnectorType;

public class ConnectionDetailsPOP extends ConnectionDetails {

	public ConnectionDetailsPOP(ServidorEmailPOP server, String login, String password) {
		super(server.getServerCode(), login, password, ConnectorType.POP3);
	}
}
