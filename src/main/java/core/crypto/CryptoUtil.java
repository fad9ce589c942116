/*
 * Turns a string into short text digests: a CRC32 value written in base 36, or an MD5 hash written
 * in hex.
 */
package core.crypto;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

//-----------------------------------------------------------------
public final class CryptoUtil {
//-----------------------------------------------------------------

	// ---------------------------------------------------------------------------------
	public final static String CRC32(String frase) {
	// ---------------------------------------------------------------------------------
		CRC32 crc = new CRC32();
		// The bytes come from the platform default charset, so text outside ASCII can hash
		// differently where that charset differs.
		crc.update(frase.getBytes());
		
		// The CRC is a long from 0 to 4294967295, written in base 36: a value of 1295 gives "zz",
		// and 36 gives "10".
		return new BigInteger(crc.getValue() + "").toString(36);
	}

	// ---------------------------------------------------------------------------------
	public final static String MD5(String frase) {
	// ---------------------------------------------------------------------------------
        try {
        	MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(frase.getBytes());
            // Signum 1 keeps the hash positive, and toString(16) drops leading zeros, so the text
            // is shorter than 32 characters when the first hex digit is 0.
            BigInteger hash = new BigInteger(1,md.digest());
            return hash.toString(16);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get null, not an exception, when MD5 is unavailable.
            return null;
        }
	}
}
