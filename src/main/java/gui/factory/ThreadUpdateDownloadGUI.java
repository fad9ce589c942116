package gui.factory;

import core.connector.Connector;
import core.util.ThreadBase;

/** Classe utilizada para atualizar a GUI informando a taxa de transferencia atual */
public final class ThreadUpdateDownloadGUI extends ThreadBase {

	/**
	 * The single instance; setSelectedConnector creates and starts it on first use.
	 */
	private static ThreadUpdateDownloadGUI threadAtualizaDownloadGUI = null;
	/** Tempo de espera caso esteja baixando algum arquivo */
	private static final int DELAY_WHEN_IS_WORKING = 250;

	/** O connector explicitamente selecionado pelo usuário */
	private Connector selectedConnector;
	private boolean updateTransferRate = true;
	private long[] previousSize;
	private long[] transferRate;

	/** Construtor. Deve ser setSelectedConnector() para iniciar a Thread */
	private ThreadUpdateDownloadGUI(Connector selectedConnector) {
		super();
		this.selectedConnector = selectedConnector;
	}

	/** Utilizado em conjunto com o construtor para seta-lo como Singleton */
	public static synchronized void setSelectedConnector(Connector selectedConnector) {
		if (threadAtualizaDownloadGUI == null)
			threadAtualizaDownloadGUI = new ThreadUpdateDownloadGUI(selectedConnector);
		else
			threadAtualizaDownloadGUI.selectedConnector = selectedConnector;
		// The arrays are sized to the connector's download threads; if it has none, the previous
		// arrays are kept.
		if (selectedConnector.threadDownloads != null) {
			threadAtualizaDownloadGUI.previousSize = new long[selectedConnector.threadDownloads.length];
			threadAtualizaDownloadGUI.transferRate = new long[selectedConnector.threadDownloads.length];
		}
		threadAtualizaDownloadGUI.updateGUI(selectedConnector);
		// Started only once its arrays exist, since its first pass reads them.
		if (threadAtualizaDownloadGUI.getState() == Thread.State.NEW)
			threadAtualizaDownloadGUI.start();
	}

	@Override
	public void run() {
		while (keepAlive) {
			updateGUI(selectedConnector);
			try {
				Thread.sleep(DELAY_WHEN_IS_WORKING);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void updateGUI(Connector connector) {
		if (connector.threadDownloads != null) {
			for (int i = 0; i < connector.threadDownloads.length; i++) {

				if (updateTransferRate) {
					// Samples are 250 ms apart, so the growth times 4 is per second: 5000 grown
					// gives 20000 per second.
					transferRate[i] = (connector.threadDownloads[i].downloadGUI.getCurrentFileSize() - previousSize[i]) * 4;
					connector.threadDownloads[i].downloadGUI.setCurrentTransferRate(transferRate[i]);
				}

				// Skipped while the total size is unknown (-1) or the rate is zero, which avoids
				// division by zero. For example, 40000 left at 20000 per second gives 2.
				if (connector.threadDownloads[i].downloadGUI.getFileSize() != -1 && transferRate[i] > 0)
					connector.threadDownloads[i].downloadGUI.setRemainingTime(connector.threadDownloads[i].downloadGUI.getRemainingFileSize() / transferRate[i]);
				// Stored on every pass, so the next difference always covers one 250 ms interval.
				previousSize[i] = connector.threadDownloads[i].downloadGUI.getCurrentFileSize();
			}
			// The shown rate changes only every other pass, every 500 ms, while the remaining time
			// changes every pass.
			updateTransferRate = !updateTransferRate;
		}
	}
}
