package core.crypto;

public final class CryptoConstants {

	/** Fixed PBE salt, shared by CryptoOutputStream and CryptoInputStream. */
	public static final byte[] salt = { (byte) 0x4f, (byte) 0x70, (byte) 0x32, (byte) 0x6d, (byte) 0xa7, (byte) 0x1c,
			(byte) 0xe9, (byte) 0x53 };
}
