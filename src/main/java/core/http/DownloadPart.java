/*
 * Downloads an HTTP resource, or one byte range of it, on its own thread and writes the body into
 * a local file at that range's offset, so that several instances can fill one file in parallel.
 * The constructor opens the file; run sends the GET, checks the status, copies the body and counts
 * the bytes written in currentProgress.
 */
package core.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class DownloadPart extends Thread {

	private String link;
	private RandomAccessFile file;
	private int start;
	private int end;
	private HttpClient client;
	public int currentProgress = 0;
	
	
	public DownloadPart(String link, File fileName, HttpClient client) {
		// A start of -1 marks a whole-body request: run sends no Range header and expects 200
		// instead of 206.
		this(link, fileName, client, -1, Integer.MAX_VALUE);
	}
	
	public DownloadPart(String link, File fileName, HttpClient client, int start, int end) {
		this.link = link;
		this.start = start;
		this.end = end;
		this.client = client;
		try {
			if (!fileName.exists())
				fileName.createNewFile();
			// Mode rwd writes each chunk's content through to the storage device; the file stays
			// open until run ends.
			file = new RandomAccessFile(fileName, "rwd");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void run() {
		GetMethod method = null;
		try {
			System.out.println("STARTING bytes=" + start + "-" + end);
			method = new GetMethod(link);
			
			if (start != -1) {
				if (start > 0)
					file.seek(start);
				// The Range end is inclusive, so bytes=0-250 asks for 251 bytes, and the seek
				// above places them at their own offset.
				method.addRequestHeader(new Header("Range", "bytes=" + start + "-" + end));
			}
			
			int statusCode = client.executeMethod(method);
			// An error page, or a whole body sent for a range, is not written into the file.
			if (statusCode != (start != -1 ? HttpStatus.SC_PARTIAL_CONTENT : HttpStatus.SC_OK)) {
				return;
			}
			
			InputStream stream = method.getResponseBodyAsStream();
			
			int read = 0;
			byte b[] = new byte[1024];
			while ((read = stream.read(b)) > -1) {
				file.write(b, 0, read);
				currentProgress += read;
			}
			stream.close();
			file.close();
			System.out.print("END bytes=" + start + "-" + end);
			System.out.println(" Num Bytes=" + currentProgress + " " + ((end - start + 1) == currentProgress));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (method != null)
				method.releaseConnection();
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
