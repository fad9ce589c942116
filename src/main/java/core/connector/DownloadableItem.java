/*
 * One remote file or folder offered for download, identified by an id and sorted by name. A size
 * of UNKNOW_SIZE means the size is not known until the download finishes. An optional map carries
 * any extra data a connector attaches to the item.
 */
package core.connector;

import java.util.Map;

import javax.swing.ImageIcon;

import resources.Messages;

public class DownloadableItem implements Comparable {

	/**
	 * ThreadDownload compares the displayed size to this; when they match, it uses the downloaded
	 * byte count as the size.
	 */
	public static final int UNKNOW_SIZE = -1;
	
	protected String fileName;
	protected String id;
	protected long size;
	protected Type type;

	protected Map<String, Object> aditionalInformation;

	public DownloadableItem(String fileName, String id, long size, Type type, Map<String, Object> aditionalInformation) {
		this(fileName, id, size, type);
		this.aditionalInformation = aditionalInformation;
	}

	/**
	 * Leaves the extra-information map null, so put/get on it need the five-argument constructor.
	 */
	public DownloadableItem(String fileName, String id, long size, Type type) {
		this.fileName = fileName;
		this.size = size;
		this.id = id;
		this.type = type;
	}

	public boolean isFile() {
		return true;
	}

	public final long getSize() {
		return size;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileId() {
		return this.id;
	}

	/**
	 * Orders by file name only; casts the argument, so a different type throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		return fileName.compareTo(((DownloadableItem) obj).fileName);
	}
	
	public String toString(){
		return fileName;
	}
	
	public Type getType(){
		return this.type;
	}
	
	/**
	 * Prefixes the localized duplicate label to the name without reading the argument; each call
	 * adds another prefix.
	 */
	public void setDuplicated(boolean duplicated){
		fileName = Messages.message.getString("geral.duplicate")+" - "+fileName;
	}

	public void putAditionalInformation(String key, Object data) {
		aditionalInformation.put(key, data);
	}
	
	public Object getAditionalInformation(String key){
		return aditionalInformation.get(key);
	}
	
	public static enum Type{
		FILE, FOLDER;
		
		private static final ImageIcon FILE_ICON= new ImageIcon(Messages.class.getResource("images/file.jpg"));

		private static final ImageIcon FOLDER_ICON= new ImageIcon(Messages.class.getResource("images/folder.jpg"));

		public ImageIcon getIcon(){
			if(this==FILE){
				return FILE_ICON;
			}else if(this==FOLDER){
				return FOLDER_ICON;
			}else{
				return null;
			}
		}
		
	}
	
}
