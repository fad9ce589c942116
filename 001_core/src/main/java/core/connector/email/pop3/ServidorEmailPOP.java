package core.connector.email.pop3;

import core.connector.email.ServidorEmail;

public class ServidorEmailPOP extends ServidorEmail {

	public ServidorEmailPOP(int serverCode, String name, String host, String loginSuffix, int port, boolean ssl) {
		super(name, serverCode);
	}
}
