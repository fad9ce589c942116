/*
 * Decrypts a password-protected stream. The constructor derives a PBE key from the secret and
 * wraps the caller's stream in a CipherInputStream. Every read, available and close call is then
 * passed straight on to that wrapped stream. The constructor reads no bytes itself, so decrypting
 * only starts with the first read.
 */
package core.crypto;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

//-----------------------------------------------------------------
public class CryptoInputStream extends InputStream {
//-----------------------------------------------------------------

	private CipherInputStream in;

	// ---------------------------------------------------------------------------------
	public CryptoInputStream(InputStream in, String secret) throws FileNotFoundException, IOException {
	// ---------------------------------------------------------------------------------
		try {
			// The reverse of CryptoOutputStream: same CRC32 step, algorithm, salt and iteration
			// count, in decrypt mode.
			PBEKeySpec pbeKeySpec = new PBEKeySpec(CryptoUtil.CRC32(secret).toCharArray());
			// If no installed provider offers this algorithm name, getInstance throws a
			// GeneralSecurityException, which the catch below rethrows as an IOException.
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWITHSHA256AND192BITAES-CBC-BC");
			SecretKey key = keyFac.generateSecret(pbeKeySpec);
			// A different salt or iteration count gives a different key from the same secret, so
			// this 19 cannot change without making data written earlier unreadable.
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(CryptoConstants.salt, 19);
			Cipher pbeCipher = Cipher.getInstance("PBEWITHSHA256AND192BITAES-CBC-BC");
			pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);

			// From here the caller's stream belongs to this object: closing this object closes it
			// through the CipherInputStream.
			this.in = new CipherInputStream(in, pbeCipher);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			// Wrapping keeps the constructor to IOException, so callers treat a missing algorithm
			// like any failed read, and the original cause stays attached.
			throw new IOException(e);
		}
	}

	// ---------------------------------------------------------------------------------
	public int read() throws IOException {
	// ---------------------------------------------------------------------------------
		return in.read();
	}

	// ---------------------------------------------------------------------------------
	public int read(byte[] b, int off, int len) throws IOException {
	// ---------------------------------------------------------------------------------
		return in.read(b, off, len);
	}

	// ---------------------------------------------------------------------------------
	public int available() throws IOException {
	// ---------------------------------------------------------------------------------
		return in.available();
	}

	// ---------------------------------------------------------------------------------
	public void close() throws IOException {
	// ---------------------------------------------------------------------------------
		in.close();
	}
}
