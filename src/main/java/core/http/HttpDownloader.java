/*
 * Starts downloads of a link into a file, either as one whole-body DownloadPart or as several
 * byte-range parts that run at once on one shared HttpClient. Every constructor starts its threads
 * and returns at once, keeping no reference to them. Splitting is chosen only when getFileSize
 * finds Accept-Ranges: bytes and a Content-Length, and getNewClient builds a pooled client whose
 * limits let the parts connect side by side.
 */
package core.http;

import core.config.Configuration;

import java.io.File;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class HttpDownloader {
	
	
	public HttpDownloader(String link, File fileName) {
		this(link, fileName,  getNewClient());
	}
	
	public HttpDownloader(String link, File fileName, HttpClient client) {
		new DownloadPart(link, fileName, client).start();
	}
	
	public HttpDownloader(String link, File fileName, int parts) {
		this(link, fileName, parts, getNewClient());
	}
	
	public HttpDownloader(String link, File fileName, int parts, HttpClient client) {
		// -1 means the probe failed or the server sent no Accept-Ranges: bytes or no Content-Length,
		// so only one whole-body download is started.
		int fileSize = getFileSize(link, client);
		System.out.println("File Size:" + fileSize);
		if (fileSize == -1)
			new DownloadPart(link, fileName, client).start();
		else {
			DownloadPart[] part = new DownloadPart[parts];
			for (int i = 0; i < part.length; i++) {
				// With fileSize 1000 and 4 parts the chunk is 250, giving the ranges 0-250,
				// 251-500, 501-750 and 751-1000; the last end is set to fileSize, so any remainder
				// of the division goes to the last part.
				int start = fileSize / parts * i;
				if (i > 0)
					start ++;
				int end = fileSize / parts * (i+1);
				if (i + 1 == part.length)
					end = fileSize;					
				// Each part opens its own RandomAccessFile on the same file and writes only at its
				// own offset.
				part[i] = new DownloadPart(link, fileName, client, start, end);
				part[i].start();
			}
		}
	}
	
	/**
	 * Probes with a full GET whose body is not read here: the connection is closed and given back
	 * once the headers are read. Any exception, including a Content-Length too large for int,
	 * gives -1.
	 */
	public final static int getFileSize(String link, HttpClient client) {
		GetMethod method = new GetMethod(link);
		
		try {
			int statusCode = client.executeMethod(method);
			if (statusCode == -1)
				// TODO handle the error
				return -1;
			Header acceptRangesHeader = method.getResponseHeader("Accept-Ranges");
			if (acceptRangesHeader == null || !"bytes".equalsIgnoreCase(acceptRangesHeader.getValue()))
				// Não aceita range
				return -1;
			else {
				Header lengthHeader = method.getResponseHeader("Content-Length");
				if (lengthHeader == null)
					return -1;
				else
					return Integer.parseInt(lengthHeader.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			method.abort();
			method.releaseConnection();
		}
		return -1;
			
	}
	
	/**
	 * A pooled connection manager is used because all parts share this client from different
	 * threads; it allows 10 connections per host and 30 overall. The socket timeout is the
	 * configured value in seconds, multiplied by 1000 for milliseconds.
	 */
	public final static HttpClient getNewClient() {
		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams params = connectionManager.getParams();
		params.setDefaultMaxConnectionsPerHost(10);
		params.setMaxTotalConnections(30);
		connectionManager.setParams(params);
		HttpClient client = new HttpClient(connectionManager);
		
		Configuration config = Configuration.getInstance();
        
		HttpClientParams httpclientparams = client.getParams();
		httpclientparams.setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
        httpclientparams.setSoTimeout(config.getTimeoutTime() * 1000);
        client.setParams(httpclientparams);
        
        
        return client;
	}
	
	public static void main(String[] args) {
		File file = new File("C:\\logo.gif");
		// Deleting first means no bytes from an earlier file remain past the new end.
		file.delete();
		new HttpDownloader("http://downloads.example/imagens/logo.gif", file, 4);
	}
}
