package core.crypto;

public class RSA {

	public String encriptar(String plain) {
		throw new UnsupportedOperationException();
	}

	public String desencriptar(String cipher) {
		throw new UnsupportedOperationException();
	}
}
