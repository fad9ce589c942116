/*
 * Login failure carrying the localized invalid-login message; ThreadDownload throws it.
 */
package core.connector;

import resources.Messages;

public class LoginException extends Exception {

	private static final long serialVersionUID = -6613332457900272778L;

	public LoginException(){
		super(Messages.exception.getString("coreSocket.loginInvalid"));
	}
}
