/*
 * Wraps an output stream so that every byte written to it is encrypted before it reaches that
 * stream. The constructor turns the secret into a password-based key and sets up the cipher. The
 * write and close methods pass straight to the inner CipherOutputStream. Callers must close it,
 * because CipherOutputStream writes the final padded block only on close, so an unclosed stream
 * loses the tail of the data.
 */
package core.crypto;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

//-----------------------------------------------------------------
public class CryptoOutputStream extends OutputStream{
//-----------------------------------------------------------------

	private CipherOutputStream out;

	// ---------------------------------------------------------------------------------
	public CryptoOutputStream(OutputStream out, String secret) throws FileNotFoundException, IOException {
	// ---------------------------------------------------------------------------------
		try {
			// The key is built from the base-36 CRC32 text of the secret, not from the secret
			// itself, so two secrets with the same CRC32 give the same key.
			String crc = CryptoUtil.CRC32(secret);
			PBEKeySpec pbeKeySpec = new PBEKeySpec(crc.toCharArray());
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWITHSHA256AND192BITAES-CBC-BC");
			
			SecretKey key = keyFac.generateSecret(pbeKeySpec);
			// The salt comes from CryptoConstants and 19 is the iteration count, so output can
			// only be read back with the same salt, count and secret.
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(CryptoConstants.salt, 19);
			// The cipher and the key factory must name the same algorithm, or init would reject
			// the key.
			Cipher pbeCipher = Cipher.getInstance("PBEWITHSHA256AND192BITAES-CBC-BC");
			pbeCipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);
			
			this.out = new CipherOutputStream(out, pbeCipher);
			
		} catch (NoSuchAlgorithmException e) {
			// Every crypto failure is printed and rethrown as IOException, so callers handle one
			// exception type.
			e.printStackTrace();
			throw new IOException(e);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			throw new IOException(e);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}
	
	// ---------------------------------------------------------------------------------
	public void close() throws IOException {
	// ---------------------------------------------------------------------------------
		out.close();
	}

	// ---------------------------------------------------------------------------------
	public void write(byte[] b) throws IOException {
	// ---------------------------------------------------------------------------------
		out.write(b);
	}

	// ---------------------------------------------------------------------------------
	public void write(byte[] b, int off, int len) throws IOException {
	// ---------------------------------------------------------------------------------
		out.write(b, off, len);
	}

	// ---------------------------------------------------------------------------------
	public void write(int b) throws IOException {
	// ---------------------------------------------------------------------------------
		out.write(b);
	}

	
}
