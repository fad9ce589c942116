/*
 * Forwards a list of emails to one address on its own thread through an
 * HttpConnectorBaseWithForwarding. The email in progress stays in the email field until its
 * forward succeeds, so a failure retries the same email. currentAttempt resets to 1 after each
 * success, and the loop stops once it exceeds the configured attempt count. After every forward
 * and every failure the thread sleeps the configured interval. After a failure it also
 * disconnects, so the next pass reconnects.
 */
package core.connector.email;

import core.config.Configuration;
import core.connector.LoginException;
import core.connector.email.http.HttpConnectorBaseWithForwarding;
import core.util.ThreadBase;

import gui.MainSystray;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import resources.Messages;

public  final class ThreadForward extends ThreadBase {

	private Configuration config;
	private Iterator<Email> iteratorEmails;
	private int currentAttempt;
	private int numberOfEmails;
	private HttpConnectorBaseWithForwarding connector;
	private Email email = null;
	private String toAddess;
	private int timeBetweenForwards;

	public ThreadForward(Set<String> hashSetIds, String toAddess,
			HttpConnectorBaseWithForwarding connector, List<Email> emails,
			int secondsBetweenForwards) {
		config = Configuration.getInstance();
		iteratorEmails = emails.iterator();
		numberOfEmails = emails.size();
		currentAttempt = 1;
		this.connector = connector;
		connector.setHashSetIds(hashSetIds);
		this.toAddess = toAddess;
		// Seconds become milliseconds for Thread.sleep, so 5 gives 5000.
		timeBetweenForwards = secondsBetweenForwards * 1000;
	}

	public void run() {
		int currentEmail = 0;
		// The post-increment makes the first title read 0/N and the title after the first success
		// read 1/N.
		connector.listFilesGUI.setTitle(connector + " - "
				+ Messages.message.getString("forward.forwarding") + " "
				+ currentEmail++ + "/" + numberOfEmails);
		// The email != null test keeps the loop running to retry a failed email even after the
		// iterator is exhausted.
		while ((iteratorEmails.hasNext() || email != null)
				&& currentAttempt <= config.getNumberOfDownloadAttempts()
				&& keepAlive) {
			try {
				if (!connector.isConnected()) {
					if (!connector.connect()) {
						throw new LoginException();
					}
				}
				if (email == null) {
					email = iteratorEmails.next();
				}
				connector.forward(email, toAddess);
				connector.listFilesGUI.confirmProcessOfDownloadableItem(email,
						false);
				Thread.sleep(timeBetweenForwards);
				currentAttempt = 1;
				email = null;
				connector.listFilesGUI.setTitle(connector + " - "
						+ Messages.message.getString("forward.forwarding")
						+ " " + currentEmail++ + "/" + numberOfEmails);

			} catch (Exception e) {
				System.out.println("ERROR ON FORWARD ATTEMPT NUMBER:"
						+ currentAttempt);
				System.out.println(e.getMessage());
				e.printStackTrace();
				currentAttempt++;
				
				try {
					if (connector.isConnected()) {
						connector.disconnect();
					}
				} catch (Exception e1) {}	
				try {
					Thread.sleep(timeBetweenForwards);
				} catch (Exception e1) {}

			}
		}

		try {
			if (connector.isConnected()) {
				connector.disconnect();
			}
		} catch (Exception e) {}		


		// An email still held at this point without cancellation means its attempts ran out.
		if (keepAlive && email != null) {
			MainSystray.guiFactory
					.getMessageDisplayer()
					.displayErrorMessage(
							MessageFormat
									.format(
											Messages.exception
													.getString("download.numberOfAttemptsExceeded"),
											String.valueOf(config
													.getNumberOfDownloadAttempts())));
		}
		// The button is enabled again whether the run succeeded, failed or was cancelled.
		connector.listFilesGUI.setDownloadForwardingButtonEnable(true);
	}
}
