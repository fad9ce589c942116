/*
 * Abstract base for one account's connection, which lists remote files and then downloads a chosen
 * subset. Listing runs on a ThreadListFiles, and subclasses report each entry through addFile,
 * which marks repeated names, sorts entries against History into processed or not processed, and
 * records their ids. initDownload stores the queue and target folder, registers with
 * DownloadManager and calls startDownload, possibly after asking the user. startDownload starts
 * ThreadDownload workers that share the queue under its lock. Each worker reports its end through
 * confirmEndOfThisThreadDownload, and the last one runs the finishing actions and lets the manager
 * start the next connector.
 */
package core.connector;

import core.DownloadManager;
import core.config.Configuration;
import core.history.History;
import core.util.OSFunctions;
import core.util.ThreadBase;

import gui.MainSystray;
import gui.factory.components.AbstractDialogWithTime;
import gui.factory.components.AbstractDownload;
import gui.factory.components.AbstractListFiles;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;

import resources.Messages;

public abstract class Connector {

	/**
	 * Current phase. Workers and the manager read it; initDownload, startDownload, stopDownload
	 * and the last ending worker write it.
	 */
	public ConnectorStatus doing;

	public AbstractListFiles listFilesGUI;

	/**
	 * Ids of the listed items, filled by addFile and queried by contains; emptied when a new
	 * listing starts.
	 */
	protected Set<String> hashEmailId = new HashSet<String>();
	/**
	 * Names already listed in this pass, used by addFile to spot a repeated file name.
	 */
	protected Set<String> hashFileName = new HashSet<String>();

	/**
	 * Count of entries reported by addFile in the current listing, shown as listing progress.
	 */
	public int currentMessageNumber;

	private ThreadBase threadListFiles;

	public ThreadDownload[] threadDownloads;

	/**
	 * Queue shared by all worker threads; every access locks on the list itself. It is null until
	 * initDownload runs, so the queue methods must not be called before that.
	 */
	private List<DownloadableItem> itemsToDownload;

	private File destinationFolder;

	protected ConnectionDetails connectionDetails;

	/**
	 * Apelido exibido no lugar do login, quando definido.
	 */
	private String nickname = null;

	public int currentFileNumber = 0;
	public int numberOfFiles = 0;
	
	/**
	 * Shared by all workers: reset to 1 after any success and raised after each failure, so the
	 * attempt limit counts consecutive failures across every thread of this connector.
	 */
	public int currentAttempt = 1;
	
	
	/**
	 * Threads of the current download that have called confirmEndOfThisThreadDownload.
	 */
	private final AtomicInteger threadsEnded = new AtomicInteger();

	/**
	 * Called by a ThreadDownload as it ends, unless it was stopped. Only the last of the threads
	 * to call it runs the end-of-download work, even when several end at the same moment.
	 */
	public void confirmEndOfThisThreadDownload(ThreadDownload td, boolean error){
		// With 3 workers, the first two calls see 1 and 2, which are below 3, and only return; the
		// third sees 3 and does the ending work. Only that last caller's error flag decides which
		// message is shown.
		boolean existeOutrasThreads = threadsEnded.incrementAndGet() < threadDownloads.length;
		if(existeOutrasThreads){
			doing = ConnectorStatus.DOWNLOADING;
		}else{
			Configuration c = Configuration.getInstance();
			if(error){
				// The timed variant is used while other connectors are still queued.
				if(DownloadManager.getInstance().getNumberOfWaitingConnectors()>0){
					MainSystray.guiFactory.getMessageDisplayer().displayErrorMessageWithTime(MessageFormat.format(Messages.exception.getString("download.numberOfAttemptsExceeded"), String.valueOf(c.getNumberOfDownloadAttempts())));
				}else{
					MainSystray.guiFactory.getMessageDisplayer().displayErrorMessage(MessageFormat.format(Messages.exception.getString("download.numberOfAttemptsExceeded"), String.valueOf(c.getNumberOfDownloadAttempts())));
				}						
			}else{
				if (c.getOpenFileAfterEachDownload().trim().length() > 0) {
					OSFunctions.openFile(c.getOpenFileAfterEachDownload());
				}
				MainSystray.guiFactory.getMessageDisplayer().displayInfoMessageWithTime(Messages.message.getString("download.alert.downloadCompleted"));
			}			
			doing = ConnectorStatus.FINISHED;								
			listFilesGUI.setDownloadForwardingButtonEnable(true);
			DownloadManager manager = DownloadManager.getInstance();
			// Power-off, opening the after-all file and exiting only happen once the manager has
			// no connector working or waiting.
			if ((manager.getNumberOfWorkingConnectors() + manager.getNumberOfWaitingConnectors()) == 0) {
				if (error && c.isTurnOffOnError()) {
					OSFunctions.turnOff();
				} else if (!error && c.isTurnOffAfterDownload()) {
					OSFunctions.turnOff();
				} else if (c.getOpenFileAfterAllDownloads().trim().length() > 0) {
					OSFunctions.openFile(c.getOpenFileAfterAllDownloads());
				}
				if (c.isCloseAfterDownload()) {
					// Exits the process, so manager.startNext below is not reached in this case.
					System.exit(0);
				}
			}
			manager.startNext();
		}		
	}
		
	public final void setInterfaceListFiles(AbstractListFiles ilf) {
		this.listFilesGUI = ilf;
	}

	private final void cleanHashSets() {
		hashEmailId.clear();
		hashFileName.clear();
	}

	/**
	 * Clearing the sets and counter first makes duplicate detection and progress start over on
	 * each listing.
	 */
	public void startListing(AbstractListFiles alf) {
		cleanHashSets();
		currentMessageNumber = 0;
		this.listFilesGUI = alf;
		this.threadListFiles = new ThreadListFiles(this);
		this.threadListFiles.start();
	}

	public void stopListing() {
		if (threadListFiles != null) {
			// Only asks the listing thread to stop; it is not waited for.
			threadListFiles.keepAlive = false;
		}
	}

	public boolean hasFileToDownload() {
		synchronized (itemsToDownload) {
			return itemsToDownload.size() > 0;
		}
	}

	public void addFileToDownload(DownloadableItem dl) {
		synchronized (itemsToDownload) {
			itemsToDownload.add(dl);
		}
	}

	public DownloadableItem getNextFileToDownload() {
		synchronized (itemsToDownload) {
			if (itemsToDownload.size() > 0) {
				// Takes from the front, so items are served in list order; a failed item re-added
				// by a worker goes to the back.
				return itemsToDownload.remove(0);
			} else {
				return null;
			}
		}
	}

	/**
	 * The list becomes the live queue and is not copied, so workers consume the caller's list. The
	 * connector is registered with the manager before any start.
	 */
	public void initDownload(List<DownloadableItem> toDownload, File toFolder) {
		doing = ConnectorStatus.WAITING;
		
		currentFileNumber = 0;
		numberOfFiles = toDownload.size();		
		
		itemsToDownload = toDownload;
		destinationFolder = toFolder;

		int numAccts = Configuration.getInstance().getNumberOfAccountsToSimultaneouslyDownload();
		int numberOfWorkingConnectors = DownloadManager.getInstance().getNumberOfWorkingConnectors();
		DownloadManager.getInstance().addDonwload(this);
		// When the configured number of accounts are already downloading, the user is asked
		// whether to start anyway, with "no" as the default. Any answer other than "yes" leaves
		// this connector WAITING but registered.
		if (numAccts <= numberOfWorkingConnectors) {
			String sim = Messages.message.getString("geral.yes");
			String nao = Messages.message.getString("geral.no");
			AbstractDialogWithTime m = MainSystray.guiFactory.getMessageDisplayer().createDialogWithTime(MessageFormat.format(Messages.message.getString("download.alert.startDownload"), new Integer(numberOfWorkingConnectors)) + " {0}", 7, new String[]{sim, nao}, nao, nao, nao);
			m.start();
			if (sim.equals(m.getAnswer())) {
				startDownload();
			}
		} else {
			startDownload();
		}
	}

	public void startDownload() {
		doing = ConnectorStatus.DOWNLOADING;
		Configuration c = Configuration.getInstance();
		int i = 0;
		if (canDownloadSimultaneously()) {
			// Example: 3 downloads per account allowed and 2 queued items gives 2 workers; a
			// connector that cannot download in parallel always gets 1.
			i = Math.min(c.getNumberOfSimultaneousDownloadPerAccount(), itemsToDownload.size());
		} else {
			i = 1;
		}
		threadDownloads = new ThreadDownload[i];
		// Reset before any worker starts, so the end count in confirmEndOfThisThreadDownload
		// refers to this batch alone.
		threadsEnded.set(0);
		for (i = 0; i < threadDownloads.length; i++) {
			threadDownloads[i] = new ThreadDownload(this, destinationFolder);
			threadDownloads[i].start();
		}

		MainSystray.guiFactory.getDownloadList().updateDownloadGUI(this);

		// Warns about the active automatic actions. The turn-off-on-error line is only added when
		// one of the two outer options is also set, and a newline is placed only between entries.
		if (c.isTurnOffAfterDownload() || c.isCloseAfterDownload()) {
			StringBuffer message = new StringBuffer("");
			if (c.isTurnOffAfterDownload()) {
				message.append(MessageFormat.format(Messages.message.getString("download.alert.optionActive"), Messages.message.getString("options.label.turnOffAfterDownload")));
			}
			if (c.isTurnOffOnError()) {
				if (message.length() > 0)
					message.append("\n");
				message.append(MessageFormat.format(Messages.message.getString("download.alert.optionActive"), Messages.message.getString("options.label.turnOffOnError")));
			}
			if (c.isCloseAfterDownload()) {
				if (message.length() > 0)
					message.append("\n");
				message.append(MessageFormat.format(Messages.message.getString("download.alert.optionActive"), Messages.message.getString("options.label.closeAfterDownload")));
			}
			MainSystray.guiFactory.getMessageDisplayer().displayWarningMessage(message.toString());
		}
	}

	/**
	 * Workers are only signalled through keepAlive. Because a stopped worker skips
	 * confirmEndOfThisThreadDownload, the manager is told to move on here instead.
	 */
	public void stopDownload() {
		if (doing == ConnectorStatus.DOWNLOADING) {
			for (int i = 0; i < threadDownloads.length; i++) {
				threadDownloads[i].keepAlive = false;
			}
			doing = ConnectorStatus.FINISHED;
		}
		DownloadManager.getInstance().startNext();
	}

	public void setNickname(String apelido) {
		this.nickname = apelido;
	}

	/**
	 * The nickname, when set, replaces the login in every display of this connector.
	 */
	public String toString() {
		if (nickname != null) {
			return nickname;
		} else {
			return connectionDetails.getLogin();
		}
	}

	protected final void addFile(DownloadableItem vo) {
		// The counter grows even for a null item, so progress counts every entry the subclass
		// reports.
		currentMessageNumber++;
		listFilesGUI.setCurrentProgress(currentMessageNumber);

		if (vo != null) {
			
			if(hashFileName.contains(vo.getFileName())){
				// Later entries with a name already seen get the duplicate prefix, so the History
				// check below uses the prefixed name.
				vo.setDuplicated(true);
			}else{
				hashFileName.add(vo.getFileName());
			}
				
			if (History.getInstance().contains(vo.getFileName())) {
				listFilesGUI.addProcessedFile(vo);
			} else {
				listFilesGUI.addNotProcessedFile(vo);
			}
			hashEmailId.add(vo.getFileId());
		}

	}

	/**
	 * Matches by file id against the last listing, not by file name.
	 */
	public final boolean contains(DownloadableItem item) {
		return hashEmailId.contains(item.getFileId());
	}

	public abstract boolean connect();
	
	public abstract void disconnect();
	
	public abstract boolean isConnected();
	
	public abstract ConnectionDetails getConnectionDetails();

	public abstract int getNumberOfFiles() ;

	/**
	 * Realiza o download de um arquivo.
	 */
	public abstract void getFile(DownloadableItem item, File toFolder, AbstractDownload monitorDownloadThread) throws IOException, ProtocolException, UnknownHostException, Exception;

	/**
	 * Recebe o proximo arquivo no connector.
	 */
	public abstract boolean getNextFile() throws Exception;

	/**
	 * diz se este connector pode ou não ordenar suas mensagens
	 */
	public abstract boolean canSort();

	/**
	 * diz se este connector pode ou não realizar downloads simultaneamente em
	 * threads paralelas.
	 */
	public abstract boolean canDownloadSimultaneously();

	/**
	 * Phase of a connector; FORWARDING counts as working just like DOWNLOADING. getIcon shows play
	 * for working, stop for finished and pause for waiting.
	 */
	public static enum ConnectorStatus {
		DOWNLOADING, FORWARDING, WAITING, FINISHED;

		private static final ImageIcon PLAY_ICON = new ImageIcon(Messages.class.getResource("images/play.png"));

		private static final ImageIcon PAUSE_ICON = new ImageIcon(Messages.class.getResource("images/pause.png"));

		private static final ImageIcon STOP_ICON = new ImageIcon(Messages.class.getResource("images/stop.png"));

		public boolean isFinished() {
			return this == FINISHED;
		}

		public boolean isWorking() {
			return this == DOWNLOADING || this == FORWARDING;
		}

		public boolean isWaiting() {
			return this == WAITING;
		}

		public ImageIcon getIcon() {
			if (isWorking()) {
				return PLAY_ICON;
			} else if (isFinished()) {
				return STOP_ICON;
			} else if (isWaiting()) {
				return PAUSE_ICON;
			} else {
				return null;
			}
		}
	}

	
}
