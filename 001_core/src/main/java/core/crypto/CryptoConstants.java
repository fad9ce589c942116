package core.crypto;

public final class CryptoConstants {

	public static final byte[] salt = {};
}
