package core.crypto;

import java.io.IOException;
import java.io.InputStream;

public class CryptoInputStream extends InputStream {

	public CryptoInputStream(InputStream in, String secret) throws IOException {
		throw new UnsupportedOperationException();
	}

	public int read() throws IOException {
		throw new UnsupportedOperationException();
	}
}
