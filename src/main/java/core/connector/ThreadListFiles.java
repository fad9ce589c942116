/*
 * Lists the remote server's files on a background thread: it connects through the Connector, asks
 * it for one file at a time, and updates the listing window's progress maximum, then disconnects
 * and reports the outcome. Each file is retried up to the configured number of attempts, and the
 * counter resets after every success. Clearing keepAlive, inherited from ThreadBase, ends the loop
 * and skips the end-of-listing actions.
 */
package core.connector;

import core.config.Configuration;
import core.util.OSFunctions;
import core.util.ThreadBase;

import gui.MainSystray;

import resources.Messages;

/**
 * Listar arquivos no servidor de email/ftp.<br>
 * Toda a peculiaridade de cada servidor ficarah dentro dos conectores, fazendo
 * com que eh deixa-los mais faceis de serem atualizados.
 * 
 */
public class ThreadListFiles  extends ThreadBase {

	private Connector connector;
	private int maxNumberOfAttempts;

	/**
	 * Cria nova thread de listar arquivos.
	 * 
	 * @param connector
	 */
	public ThreadListFiles(Connector connector) {
		this.connector = connector;
		// The limit is read once here, so changing the setting does not affect a thread that is
		// already running.
		this.maxNumberOfAttempts = Configuration.getInstance()
				.getNumberOfDownloadAttempts();
	}

	public void run() {
		try {
			if (!connector.connect()) {
				throw new LoginException();
			}
			int numberOfFiles = connector.getNumberOfFiles();
			connector.listFilesGUI.setMaximumProgress(numberOfFiles);
			int attemptN = 1;
			while (keepAlive) {
				try {
					// A count of 0 means the total is unknown, so the maximum follows
					// currentMessageNumber and grows as files arrive.
					if (numberOfFiles == 0) {
						connector.listFilesGUI
								.setMaximumProgress(connector.currentMessageNumber);
					}
					// A false result is the normal end of the listing, and a true result resets
					// the retry counter for the next file.
					if (connector.getNextFile()) {
						attemptN = 1;
					} else {
						break;
					}

				} catch (Exception e) {
					// The counter is raised before the check, so a limit of 3 allows three calls
					// for one file: failures take it to 2, 3 and then 4, which stops the listing.
					attemptN++;
					if (attemptN <= maxNumberOfAttempts) {
						System.out.println("ERROR ON LISTING ATTEMPT NUMBER:"
								+ attemptN);
						e.printStackTrace();
					} else {
						MainSystray.guiFactory.getMessageDisplayer()
								.showException(e);
						break;
					}
				}
			}

			connector.disconnect();
			connector.listFilesGUI.setButtonsStatus(false);

			// Only a run that was not cancelled opens the configured file and shows the summary,
			// with an error when no message was counted.
			if (keepAlive) {
				Configuration config = Configuration.getInstance();
				if (config.getOpenFileAfterListing().trim().length() > 0) {
					// abre o arquivo configurado para apos a listagem
					OSFunctions.openFile(config.getOpenFileAfterListing());

				}

				if (connector.currentMessageNumber == 0) {
					MainSystray.guiFactory.getMessageDisplayer()
							.displayErrorMessage(Messages.exception.getString("geral.noFiles"));
				} else {
					MainSystray.guiFactory.getMessageDisplayer()
							.displayInfoMessage(
									Messages.message
											.getString("geral.listCompleted"));
				}

			}
		} catch (LoginException e) {
			// The connection was never established here, so there is nothing to disconnect and the
			// buttons are left as they are.
			e.printStackTrace();
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(
					e.getMessage());
			keepAlive = false;

		} catch (Exception e) {
			e.printStackTrace();
			connector.disconnect();
			connector.listFilesGUI.setButtonsStatus(false);
			MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(
					e.getMessage());
			keepAlive = false;
		}

		System.gc();
	}

}
