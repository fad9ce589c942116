package core.connector.email.pop3;

import core.connector.email.ServidorEmail;

/**
 * A POP3 server of the login list: its host and port, whether it takes SSL, and the suffix that
 * completes a bare login (null when the login is used as typed).
 */
public class ServidorEmailPOP extends ServidorEmail {
	private String host;
	private String loginSuffix;
	private int port;
	private boolean ssl;

	public ServidorEmailPOP(int serverCode, String name, String host, String loginSuffix, int port, boolean ssl) {
		super(name, serverCode);
		this.host = host;
		this.loginSuffix = loginSuffix;
		this.port = port;
		this.ssl = ssl;
	}

	public String getHost() {
		return host;
	}

	public String getLoginSuffix() {
		return loginSuffix;
	}

	public int getPort() {
		return port;
	}

	public boolean isSsl() {
		return ssl;
	}
}
