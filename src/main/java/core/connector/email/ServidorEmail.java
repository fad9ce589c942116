package core.connector.email;

/**
 * Classe que encapsula o nome com o codigo do servidor, sobrescrevendo o toString
 */
public class ServidorEmail {
	private String name;
	private int serverCode;
	public ServidorEmail(String name, int serverCode) {
		this.name = name;
		this.serverCode = serverCode;
	}
	public int getServerCode() {
		return serverCode;
	}
	/**
	 * Only the name is returned, so the server code never shows in the text form.
	 */
	@Override
	public String toString() {
		return name;
	}	
	
	
}
