package core.connector;

/**
 * Account data a connector is built from. ConnectorFactory picks by type, and by serverCode for
 * HTTP.
 */
public class ConnectionDetails implements Cloneable {
	protected ConnectorType type;
	protected String login;
	protected String password;
	protected int serverCode;

	public ConnectionDetails(int serverCode, String login, String password, ConnectorType type) {
		this.serverCode = serverCode;
		this.login = login;
		this.password = password;
		this.type = type;
	}

	public String getLogin() {
		return login;
	}

	public final String getPassword() {
		return password;
	}
	public String toString(){
		return login;
	}
	public int getServerCode() {
		return serverCode;
	}
	public ConnectorType getType() {
		return type;
	}

	/** A copy for a favorite or its tab, so browsing in one does not move the other. */
	public ConnectionDetails copy() {
		try {
			return (ConnectionDetails) clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
	

}
