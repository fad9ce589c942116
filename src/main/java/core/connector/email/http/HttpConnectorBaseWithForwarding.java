/*
 * Adds forwarding to HTTP connectors. Subclasses implement forward for a single email, and
 * startForwarding runs a ThreadForward over the selected emails on a new thread while switching
 * the window's buttons. stopForwarding clears that thread's keepAlive, so it exits at its next
 * loop check.
 */
package core.connector.email.http;

import core.connector.ConnectionDetails;
import core.connector.Connector;
import core.connector.email.Email;
import core.connector.email.ThreadForward;
import core.util.ThreadBase;

import java.util.List;
import java.util.Set;

/**
 * Encapsula o {@link HttpConnectorBase} para acontatenar a funcionalidade de
 * forward que nem todos os servidores possuem suporte
 */
public abstract class HttpConnectorBaseWithForwarding extends
		HttpConnectorBase {

	private ThreadBase threadForwarding;

	public HttpConnectorBaseWithForwarding(ConnectionDetails connectionDetails) {
		super(connectionDetails);
	}

	public final void setHashSetIds(Set<String> hashSetIds) {
		// ThreadForward calls this with the set it was given, which startForwarding passes in as
		// hashEmailId itself.
		this.hashEmailId = hashSetIds;
	}

	public abstract void forward(Email email, String toAddess) throws Exception;

	public void startForwarding(String toAddess, List<Email> filesSelectedArray,
			int secondsBetweenForwards) {
		doing = Connector.ConnectorStatus.FORWARDING;
		threadForwarding = new ThreadForward(hashEmailId, toAddess, this,
				filesSelectedArray, secondsBetweenForwards);
		new Thread(threadForwarding).start();
		listFilesGUI.setDownloadForwardingButtonEnable(false);
		listFilesGUI.setCancelForwardingButtonEnable(true);
	}

	public void stopForwarding() {
		if (threadForwarding != null) {
			// This only signals the thread, which first finishes its current pass, including the
			// sleep.
			threadForwarding.keepAlive = false;
		}
		listFilesGUI.setDownloadForwardingButtonEnable(true);
	}
}
