package core.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Encrypts the favorites' passwords with an RSA key pair made on first use and kept in
 * OpenP2M.key in the home folder, beside the favorites file. The encrypted text is Base64, so it
 * holds no ';' (the favorites' separator) and no line break, and it is never empty.
 */
public class RSA {

	private final File keyFile = new File(System.getProperty("user.home"), "OpenP2M.key");

	private KeyPair keyPair;

	public String encriptar(String plain) throws IOException {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, getKeyPair().getPublic(), plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String desencriptar(String cipher) throws IOException {
		return new String(cipher(Cipher.DECRYPT_MODE, getKeyPair().getPrivate(), Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
	}

	private byte[] cipher(int mode, Key key, byte[] data) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private KeyPair getKeyPair() throws IOException {
		if (keyPair != null) {
			return keyPair;
		}
		try {
			if (keyFile.exists()) {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(keyFile));
				keyPair = (KeyPair) in.readObject();
				in.close();
			} else {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				keyPair = generator.generateKeyPair();
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFile));
				out.writeObject(keyPair);
				out.close();
			}
		} catch (GeneralSecurityException | ClassNotFoundException e) {
			throw new IOException(e);
		}
		return keyPair;
	}
}
