package core.util;

import core.connector.DownloadableItem;

import gui.factory.ThreadUpdateProgressableGUI;
import gui.factory.components.AbstractDownload;
import gui.factory.components.AbstractProgressableGUI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.QuotedPrintableCodec;

import resources.Messages;


/**
 * Static helpers for saving mail attachments to disk and comparing files.
 */
public final class IOutils {

	public static final int BUFFER_SIZE = 4 * 1024;
	
	/**
	 * Monta o arquivo de destino dentro da pasta indicada, garantindo que o nome não aponte para fora dela.
	 * @param folder Pasta onde o arquivo será salvo.
	 * @param filename Nome do arquivo.
	 * @return Arquivo dentro da pasta.
	 * @throws IOException Caso o nome leve para fora da pasta.
	 */
	private static File resolveInFolder(File folder, String filename) throws IOException {
		// Comparing canonical paths against the absolute folder resolves ".." and symbolic links,
		// so names like "../x" that lead outside the folder are rejected.
		File base = folder.getAbsoluteFile();
		File file = new File(base, filename);
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/data/inbox2" from matching the folder
		// "/data/inbox"; a root path already ends with one. A name resolving to the folder itself,
		// such as ".", also fails.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix))
			throw new IOException("Invalid file name: " + filename);
		return file;
	}
	
	/**
	 * Método para salvar um arquivo em disco, decodificando a mensagem para texto puro, a partir do método especificado no e-mail.
	 * Método melhorado com atualização da barra de progresso.
	 * @param reader Leitor do socket a partir de onde o arquivo é lido.
	 * @param folder Local do disco onde o arquivo será salvo.
	 * @param progressDialog Barra de progresso que será atualizada
	 * @throws IOException Caso o modo de decodificação seja desconhecido ou uma linha do corpo não possa ser decodificada
	 */	
	public static final void salvarArquivoConvertendo (BufferedReader reader, File folder, AbstractDownload progressDialog) throws IOException {
		
		// Faz a leitura dos cabeçalhos do anexo salvando o "Content-Transfer-Encoding" e o nome do arquivo, 
		// necessários para salvar o arquivo anexo no formato correto.
		boolean headers = true, isDisposition = false;
		String contentTransferEncoding = null, filename = null, boundary = null;
		
		// Stops only once encoding, file name and attachment flag are all set; a boundary clears
		// the encoding and the flag but keeps the file name. If the stream ends first, readLine
		// returns null and the next call throws NullPointerException.
		while (headers) {
			String header = reader.readLine();
			// One is added for the line terminator that readLine strips.
			progressDialog.addToCurrentFileSize(header.length() + 1);
			
			// Caso uma nova parte seja encontrada, apaga as informações de "Content-Transfer-Encoding" e "isDisposition".
			if (header.startsWith("------=")) {
				contentTransferEncoding = null;
				isDisposition = false;
				continue;
			}
			
			// "isDisposition == true" indica que a "Content-Disposition" é "attachement", ou seja, o arquivo é um anexo e não texto no corpo 
			// da mensagem.
			if (header.indexOf("Content-Disposition: attachment;") != -1)
				isDisposition = true;
			
			// Caso a linha contenha a string "filename", salva o valor associado.
			if (header.indexOf("filename") != -1) {
				// The quoted form drops the last character as the closing quote: filename="a.txt"
				// and filename=a.txt both give a.txt.
				if (header.indexOf("filename=\"") == -1)
					filename = header.substring(header.indexOf("filename=") + "filename=".length(), header.length());
				else
					filename = header.substring(header.indexOf("filename=\"") + "filename=\"".length(), header.length() -1);
			}
			// The first boundary named is the mail's own; its lines end a quoted-printable body.
			if ((boundary == null) && (header.indexOf("boundary=") != -1))
				boundary = "--" + header.substring(header.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
			// Caso a linha contenha a string "Content-Transfer-Encoding", salva o tipo de codificação a ser utilizada na leitura das linhas do 
			// corpo do e-mail.
			if (header.indexOf("Content-Transfer-Encoding: ") != -1) {
				contentTransferEncoding = header.substring(header.indexOf("Content-Transfer-Encoding: ") + "Content-Transfer-Encoding: ".length());
			}
			// Se as variáveis constantes do cabeçalho não são nulas e "isDisposition == true", significa que já leu os cabeçalhos e pode passar para o próximo passo
			if ((contentTransferEncoding != null) && (filename != null) && (isDisposition))
				headers = false;
		}
		
		// retira o sufixo P2M
		filename = ConverteNomeArquivo.retiraSufixoP2M(filename);
		
		progressDialog.setFileName(filename);
		
		// lê a linha vazia entre os cabeçalhos e o corpo do arquivo
		String header;
		// Skips any remaining header lines up to the blank line, counting each with two extra
		// characters.
		while ((header = reader.readLine()).length() != 0) {
			progressDialog.addToCurrentFileSize(header.length() + 2);
		}
		
		// Cria o objeto File e um buffer de saída para salvar o arquivo.
		File file = resolveInFolder(folder, filename);
		// An existing file with the same name is truncated.
		BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file));
		// Decodifica o corpo do arquivo e o salva em modo texto puro no disco.
		String encoded;
		// Encodings are matched ignoring case. An unknown one throws after the output file was
		// already created, leaving it empty.
		try {
			if (contentTransferEncoding.equalsIgnoreCase("base64")) {
				Base64.Decoder base64 = Base64.getMimeDecoder();
				// The base64 body ends at a blank line or at the next boundary line; that last line is
				// counted below as well.
				while (((encoded = reader.readLine()).length() != 0) && (encoded.startsWith("------=") != true)) {
					progressDialog.addToCurrentFileSize(encoded.length() + 1);
					writer.write(base64.decode(encoded));
				}
				progressDialog.addToCurrentFileSize(encoded.length() + 1);
			} else if (contentTransferEncoding.equalsIgnoreCase("quoted-printable")) {
				QuotedPrintableCodec quoted = new QuotedPrintableCodec();
				try {
					// Blank lines are text; the body ends at a "------=" line, a line of the mail's boundary
					// or the message's end. A line ending in "=" runs on into the next one; any other ends
					// in a CRLF, written only when another line follows, since the last one belongs to the
					// boundary.
					byte[] quebra = new byte[0];
					while (((encoded = reader.readLine()) != null) && (encoded.startsWith("------=") != true) && ((boundary == null) || (encoded.startsWith(boundary) != true))) {
						progressDialog.addToCurrentFileSize(encoded.length() + 1);
						writer.write(quebra);
						boolean continua = encoded.endsWith("=");
						quebra = continua ? new byte[0] : new byte[] { '\r', '\n' };
						// Decoded as bytes, so 8-bit characters are written as sent. A DecoderException
						// fails the saving, with the file closed on what was written so far.
						writer.write(quoted.decode((continua ? encoded.substring(0, encoded.length() - 1) : encoded).getBytes()));
					}
				} catch (DecoderException e) {
					throw new IOException(e);
				}
			} else if ((contentTransferEncoding.equalsIgnoreCase("uuencode")) || (contentTransferEncoding.equalsIgnoreCase("x-uuencode")) || (contentTransferEncoding.equalsIgnoreCase("x-uue"))) {
				// Ends at a blank line or at the next boundary line, as base64 does.
				while (((encoded = reader.readLine()).length() != 0) && (encoded.startsWith("------=") != true)) {
					progressDialog.addToCurrentFileSize(encoded.length() + 1);
					writer.write(decodeUULine(encoded));
				}
			} else if (contentTransferEncoding.equalsIgnoreCase("x-YEnc")) {
				// Ends at a blank line or at the next boundary line, as base64 does.
				while (((encoded = reader.readLine()).length() != 0) && (encoded.startsWith("------=") != true)) {
					progressDialog.addToCurrentFileSize(encoded.length() + 1);
					writer.write(decodeYEncLine(encoded));
				}
			} else {
				throw new IOException(Messages.exception.getString("coreSocket.unknownEncoding"));
			}
			writer.flush();
		} finally {
			writer.close();
		}
		// An unknown total (-1) takes the counted bytes as the total; otherwise the counter is set
		// to the total so the bar ends full.
		if (progressDialog.getFileSize() == DownloadableItem.UNKNOW_SIZE)
			progressDialog.setFileSize(progressDialog.getCurrentFileSize());
		else 
			progressDialog.setCurrentFileSize(progressDialog.getFileSize());
	}
	
	
	/**
	 * Método para salvar um arquivo em disco, decodificando a mensagem para texto puro, a partir do método especificado no e-mail.
	 * @param reader Leitor do socket a partir de onde o arquivo é lido.
	 * @param folder Local do disco onde o arquivo será salvo.
	 * @throws IOException Caso o modo de decodificação seja desconhecido ou uma linha do corpo não possa ser decodificada
	 */	
	public static final void salvarArquivoConvertendo (BufferedReader reader, File folder) throws IOException {
		
		// Faz a leitura dos cabeçalhos do anexo salvando o "Content-Transfer-Encoding" e o nome do arquivo, 
		// necessários para salvar o arquivo anexo no formato correto.
		boolean headers = true, isDisposition = false;
		String contentTransferEncoding = null, filename = null, boundary = null;
		
		// Same header parsing as the progress version, without size counting.
		while (headers) {
			String header = reader.readLine();
			
			// Caso uma nova parte seja encontrada, apaga as informações de "Content-Transfer-Encoding" e "isDisposition".
			if (header.startsWith("------=")) {
				contentTransferEncoding = null;
				isDisposition = false;
				continue;
			}
			
			// "isDisposition == true" indica que a "Content-Disposition" é "attachement", ou seja, o arquivo é um anexo e não texto no corpo 
			// da mensagem.
			if (header.indexOf("Content-Disposition: attachment;") != -1)
				isDisposition = true;
			
			// Caso a linha contenha a string "filename", salva o valor associado.
			if (header.indexOf("filename") != -1) {
				if (header.indexOf("filename=\"") == -1)
					filename = header.substring(header.indexOf("filename=") + "filename=".length(), header.length());
				else
					filename = header.substring(header.indexOf("filename=\"") + "filename=\"".length(), header.length() -1);
			}
			// The first boundary named is the mail's own; its lines end a quoted-printable body.
			if ((boundary == null) && (header.indexOf("boundary=") != -1))
				boundary = "--" + header.substring(header.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
			// Caso a linha contenha a string "Content-Transfer-Encoding", salva o tipo de codificação a ser utilizada na leitura das linhas do 
			// corpo do e-mail.
			if (header.indexOf("Content-Transfer-Encoding: ") != -1) {
				contentTransferEncoding = header.substring(header.indexOf("Content-Transfer-Encoding: ") + "Content-Transfer-Encoding: ".length());
			}
			// Se as variáveis constantes do cabeçalho não são nulas e "isDisposition == true", significa que já leu os cabeçalhos e pode passar para o próximo passo
			if ((contentTransferEncoding != null) && (filename != null) && (isDisposition))
				headers = false;
		}
		
		// retira o sufixo P2M
		filename = ConverteNomeArquivo.retiraSufixoP2M(filename);
		
		// lê a linha vazia entre os cabeçalhos e o corpo do arquivo
		while (reader.readLine().length() != 0);
		
		// Cria o objeto File e um buffer de saída para salvar o arquivo.
		File file = resolveInFolder(folder, filename);
		BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file));
		// Decodifica o corpo do arquivo e o salva em modo texto puro no disco.
		String encoded;
		try {
			if (contentTransferEncoding.equalsIgnoreCase("base64")) {
				Base64.Decoder base64 = Base64.getMimeDecoder();
				// Same end rules as the progress version: a blank line, or for base64 also a boundary
				// line.
				while (((encoded = reader.readLine()).length() != 0) && (encoded.startsWith("------=") != true))
					writer.write(base64.decode(encoded));
			} else if (contentTransferEncoding.equalsIgnoreCase("quoted-printable")) {
				QuotedPrintableCodec quoted = new QuotedPrintableCodec();
				try {
					// Same line rules as the progress version.
					byte[] quebra = new byte[0];
					while (((encoded = reader.readLine()) != null) && (encoded.startsWith("------=") != true) && ((boundary == null) || (encoded.startsWith(boundary) != true))) {
						writer.write(quebra);
						boolean continua = encoded.endsWith("=");
						quebra = continua ? new byte[0] : new byte[] { '\r', '\n' };
						writer.write(quoted.decode((continua ? encoded.substring(0, encoded.length() - 1) : encoded).getBytes()));
					}
				} catch (DecoderException e) {
					throw new IOException(e);
				}
			} else if ((contentTransferEncoding.equalsIgnoreCase("uuencode")) || (contentTransferEncoding.equalsIgnoreCase("x-uuencode")) || (contentTransferEncoding.equalsIgnoreCase("x-uue"))) {
				while (((encoded = reader.readLine()).length() != 0) && (encoded.startsWith("------=") != true))
					writer.write(decodeUULine(encoded));
			} else if (contentTransferEncoding.equalsIgnoreCase("x-YEnc")) {
				while (((encoded = reader.readLine()).length() != 0) && (encoded.startsWith("------=") != true))
					writer.write(decodeYEncLine(encoded));
			} else {
				throw new IOException(Messages.exception.getString("coreSocket.unknownEncoding"));
			}
			writer.flush();
		} finally {
			writer.close();
		}
	}
	
	/**
	 * Método para salvar um fluxo de entrada em um arquivo na pasta indicada.
	 * É utilizado para salvar arquivos em binário, ou seja, arquivos anexos em e-mail sem "inline".
	 * Método melhorado com atualização da barra de progresso.
	 * @param filename Nome do arquivo sem caminho.
	 * @param reader Leitor do socket no qual o arquivo será lido.
	 * @param folder Local do disco onde o arquivo deverá ser salvo.
	 * @param progressBar Barra de progresso a ser atualizada
	 * @throws IOException Durante operações de leitura e escrita no disco, ou caso a pasta onde o arquivo deva ser salvo não exista.
	 */
	public static final void saveToFile(String filename, BufferedInputStream reader, File folder, AbstractDownload progressBar) throws IOException {
		// retira o sufixo P2M e o caracter Tab (\t)
		filename = ConverteNomeArquivo.retiraSufixoP2M(filename.replace('\t', ' '));
		
		// The cleaned name, with tabs as spaces and the suffix removed, is both shown and used on
		// disk.
		progressBar.setFileName(filename);
		File file = resolveInFolder(folder, filename);
		// The copy closes the output file; the input stream stays open for the caller.
		copyInputStremToOutputStream(reader, new BufferedOutputStream(new FileOutputStream(file)), progressBar);
	}
	
	/**
	 * Método para salvar um fluxo de entrada em um arquivo na pasta indicada.
	 * É utilizado para salvar arquivos em binário, ou seja, arquivos anexos em e-mail sem "inline".
	 * @param filename Nome do arquivo sem caminho.
	 * @param reader Leitor do socket no qual o arquivo será lido.
	 * @param folder Local do disco onde o arquivo deverá ser salvo.
	 * @throws IOException Durante operações de leitura e escrita no disco, ou caso a pasta onde o arquivo deva ser salvo não exista.
	 */
	public static final void saveToFile(String filename, BufferedInputStream reader, File folder) throws IOException {
		// retira o sufixo P2M e o caracter Tab (\t)
		filename = ConverteNomeArquivo.retiraSufixoP2M(filename.replace('\t', ' '));
		File file = resolveInFolder(folder, filename);
		copyInputStremToOutputStream(reader, new BufferedOutputStream(new FileOutputStream(file)));
	}
	
	/**
	 * Método para copiar um InputStream para um OutputStream
	 * Método melhorado com atualização da barra de progresso.
	 * @param inputStream Fluxo de entrada a partir do qual os dados serão copiados.
	 * @param outputStream Fluxo de saída para o qual os dados serão gravados, neste caso um arquivo em disco.
	 * @param progressBar Barra de progresso a ser atualizada
	 * @throws IOException Durante operações de leitura e escrita no disco.
	 */
	public static final void copyInputStremToOutputStream(InputStream inputStream, OutputStream outputStream, AbstractDownload progressBar) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int n;
		// Lê a primeira quantide de bytes possível no buffer
		while ((n = inputStream.read(buffer)) != -1) {
			// Caso o resultado da leitura seja maior que zero escreve no fluxo de saída e faz uma nova leitura
			if (n > 0)
				outputStream.write(buffer, 0, n);
			// Progress grows by every read count, including zero-length reads that add nothing.
			progressBar.addToCurrentFileSize(n);
		}
		outputStream.flush();
		// Both copy variants close the output stream they are given.
		outputStream.close();
	}
	
    /**
	 * Método para copiar um InputStream para um OutputStream
	 * @param inputStream Fluxo de entrada a partir do qual os dados serão copiados.
	 * @param outputStream Fluxo de saída para o qual os dados serão gravados, neste caso um arquivo em disco.
	 * @throws IOException Durante operações de leitura e escrita no disco.
	 */
    public static final void copyInputStremToOutputStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int n;
		while ((n = inputStream.read(buffer)) != -1) {
			if (n > 0)
				outputStream.write(buffer, 0, n);
		}
		outputStream.flush();
		outputStream.close();
	}
    
    /**
     * Metodo que verifica se o conteúdo de dois arquivos é igual.
     * @param file1 A - Arquivo 1.
     * @param file2 B - Arquivo 2
     * @return True se o conteúdo dos arquivos é igual, false caso seja diferente
     * @throws IOException
     */
    public static boolean isFileEquals(File file1, File file2) throws IOException {
    	// Different lengths settle the answer without opening either file; equal lengths mean both
    	// readers reach the end together.
    	if (file1.length() != file2.length()) {
    		return false;
    	}
    	
    	int byte1, byte2;
    	
    	BufferedInputStream reader1 = new BufferedInputStream(new FileInputStream(file1), BUFFER_SIZE);
    	BufferedInputStream reader2 = new BufferedInputStream(new FileInputStream(file2), BUFFER_SIZE);
    	boolean equals = true;
    	// reader2 is read only after reader1 returns a byte, so the two advance in step.
    	while (((byte1 = reader1.read()) != -1) && ((byte2 = reader2.read()) != -1)) {
    		if (byte1 != byte2) {
    			equals = false;
        		break;
    		}
    	}
    	reader1.close();
    	reader2.close();
    	return equals;
    }
    
    /**
     * Metodo que verifica se o conteúdo de dois arquivos é igual.
     * @param file1 A - Arquivo 1.
     * @param file2 B - Arquivo 2
     * @param window Janela cujo progresso será atualizado
     * @return True se o conteúdo dos arquivos é igual, false caso seja diferente
     * @throws IOException
     */
    public static boolean isFileEquals(File file1, File file2, AbstractProgressableGUI window) throws IOException{
    	// The early return below sets the window to 1 of 1 directly, so the bar shows full without
    	// starting the progress thread.
    	ThreadUpdateProgressableGUI progress = new ThreadUpdateProgressableGUI(window);
    	boolean equals = true;
    	
    	if (file1.length() != file2.length()) {
    		window.setCurrentProgress(1L);
    		window.setMaximumProgress(1L);
    		return false;
    	}
    	
    	// The maximum is the byte count, matching one step per compared byte below.
    	progress.maximumProgress = file1.length();
    	
    	int byte1, byte2;
    	
    	BufferedInputStream reader1 = new BufferedInputStream(new FileInputStream(file1), BUFFER_SIZE);
    	BufferedInputStream reader2 = new BufferedInputStream(new FileInputStream(file2), BUFFER_SIZE);
    	progress.start();
    	while (((byte1 = reader1.read()) != -1) && ((byte2 = reader2.read()) != -1)) {
    		progress.currentProgress ++;
    		if (byte1 != byte2) {
        		equals = false;
        		break;
    		}
    	}
    	reader1.close();
    	reader2.close();
    	// Cleared on both the equal and the different path once reading ends.
    	progress.keepAlive = false;
    	return equals;
    }

	/**
	 * Decodes one uuencoded line: the first character holds the byte count, then every four
	 * characters hold three bytes. The "begin" and "end" lines give no bytes.
	 */
	private static byte[] decodeUULine(String line) {
		if (line.startsWith("begin ") || line.equals("end")) {
			return new byte[0];
		}
		int length = (line.charAt(0) - ' ') & 0x3F;
		byte[] decoded = new byte[length];
		for (int i = 0, c = 1; i < length; c += 4) {
			int group = 0;
			for (int j = 0; j < 4; j++) {
				group = (group << 6) | (c + j < line.length() ? (line.charAt(c + j) - ' ') & 0x3F : 0);
			}
			for (int j = 2; j >= 0 && i < length; j--) {
				decoded[i++] = (byte) (group >> (8 * j));
			}
		}
		return decoded;
	}

	/**
	 * Decodes one yEnc line: every character is its byte plus 42, and a character after "=" is
	 * its byte plus 106. The "=ybegin", "=ypart" and "=yend" lines give no bytes.
	 */
	private static byte[] decodeYEncLine(String line) {
		if (line.startsWith("=ybegin ") || line.startsWith("=ypart ") || line.startsWith("=yend ")) {
			return new byte[0];
		}
		ByteArrayOutputStream decoded = new ByteArrayOutputStream(line.length());
		for (int i = 0; i < line.length(); i++) {
			int c = line.charAt(i);
			if (c == '=' && i + 1 < line.length()) {
				c = line.charAt(++i) - 64;
			}
			decoded.write(c - 42);
		}
		return decoded.toByteArray();
	}
}
