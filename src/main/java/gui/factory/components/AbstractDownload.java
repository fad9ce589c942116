package gui.factory.components;

public interface AbstractDownload {

	/** @param fileName the fileName to set */
	public void setFileName(String fileName);

	/** @param currentFileSize the currentFileSize to set */
	public void setCurrentFileSize(long currentFileSize);

	public long getCurrentFileSize();

	/** @param fileSize the fileSize to set */
	public void setFileSize(long fileSize);

	/**
	 * Returns -1 when the total size is unknown; the rate updater then skips the remaining time.
	 */
	public long getFileSize();

	public void addToCurrentFileSize(long size);

	/** @param remainingFileSize the remainingFileSize to set */
	public void setRemainingFileSize(long remainingFileSize);

	public long getRemainingFileSize();

	/**
	 * Set from the remaining size divided by the per-second rate.
	 */
	public void setRemainingTime(long remainingTime);

	/**
	 * Growth per second, measured over a 250 ms sample.
	 */
	public void setCurrentTransferRate(long transferRate);

	public void setDestinationFolder(String destinationFolder);
}
