package core.connector.email;

import core.connector.DownloadableItem;

import java.util.Map;

/**
 * Nesta classe me permite abstrair todos os emails independentes do conector, e permite acrescentar o assunto
 */
public class Email extends DownloadableItem implements
		Comparable {

	private String subject;

	public Email(String filename, String id, long filesize,
			Map<String, Object> metadata) {
		super(filename, id, filesize, DownloadableItem.Type.FILE, metadata);
		// The filename doubles as the subject.
		this.subject = filename;
	}
	
	public Email(String subject, String id, long filesize, String encode, Map<String, Object> metadata) {
		// Here encode, not the subject, is the name given to the superclass.
		super(encode, id, filesize, DownloadableItem.Type.FILE, metadata);
		this.subject = subject;
	}	
	
	public Email(String subject, String id, long filesize, String encode) {
		super(encode, id, filesize, DownloadableItem.Type.FILE);
		this.subject = subject;
	}

	/**
	 * The subject is also used as the name.
	 */
	public Email(String subject, String id, long filesize) {
		super(subject, id, filesize, DownloadableItem.Type.FILE);
		this.subject = subject;
	}

	/**
	 * Retorna o assunto do email
	 */
	public String getSubject() {
		return this.subject;
	}
}
