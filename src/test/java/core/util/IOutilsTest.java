package core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import gui.factory.components.AbstractDownload;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

/** The decodings of salvarArquivoConvertendo, each through both of its forms. */
public class IOutilsTest {

	private static final String HEAD = "Subject: x\r\nContent-Type: multipart/mixed; boundary=\"----=_Part_1\"\r\n\r\n"
			+ "------=_Part_1\r\nContent-Type: text/plain\r\nContent-Transfer-Encoding: 7bit\r\n\r\nsee the file\r\n"
			+ "------=_Part_1\r\nContent-Type: application/octet-stream\r\n";

	/** A progress display that shows nothing. */
	private static AbstractDownload progress() {
		return (AbstractDownload) Proxy.newProxyInstance(IOutilsTest.class.getClassLoader(), new Class[] { AbstractDownload.class },
				(p, m, a) -> m.getReturnType() == long.class ? 0L : null);
	}

	/** Saves the attachment of the mail with each form and checks both files. */
	private static void assertSaved(String mail, String name, byte[] expected) throws Exception {
		File folder = new File("target/ioutils-test");
		new File(folder, name).delete();
		IOutils.salvarArquivoConvertendo(new BufferedReader(new StringReader(mail)), folder.getAbsoluteFile(), progress());
		assertArrayEquals(expected, Files.readAllBytes(new File(folder, name).toPath()));
		new File(folder, name).delete();
		IOutils.salvarArquivoConvertendo(new BufferedReader(new StringReader(mail)), folder);
		assertArrayEquals(expected, Files.readAllBytes(new File(folder, name).toPath()));
	}

	@Test
	public void base64LinesAreDecodedUpToTheBoundary() throws Exception {
		new File("target/ioutils-test").mkdirs();
		byte[] data = new byte[1000];
		new Random(1).nextBytes(data);
		assertSaved(HEAD + "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"data.bin.p2m\"\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(data) + "\r\n------=_Part_1--\r\n", "data.bin", data);
	}

	@Test
	public void quotedPrintableKeepsLineBreaksBlankLinesAndEightBitBytes() throws Exception {
		new File("target/ioutils-test").mkdirs();
		assertSaved(HEAD + "Content-Transfer-Encoding: quoted-printable\r\nContent-Disposition: attachment; filename=notes.txt\r\n\r\n"
				+ "Ol=E1 mundo\r\n\r\numa linha longa que conti=\r\nnua =3D fim\r\n------=_Part_1--\r\n", "notes.txt",
				"Ol\u00e1 mundo\r\n\r\numa linha longa que continua = fim".getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void quotedPrintableEndsAtTheMailsOwnBoundary() throws Exception {
		new File("target/ioutils-test").mkdirs();
		assertSaved("Subject: x\r\nContent-Type: multipart/mixed; boundary=\"===============0123456789==\"\r\n\r\n"
				+ "--===============0123456789==\r\nContent-Type: text/plain; charset=\"iso-8859-1\"\r\n"
				+ "Content-Transfer-Encoding: quoted-printable\r\nContent-Disposition: attachment; filename=\"notes-qp.txt\"\r\n\r\n"
				+ "Linha 1: a=E7=E3o, caf=E9 =3D ok =09\r\n\r\n--===============0123456789==--\r\n", "notes-qp.txt",
				"Linha 1: a\u00e7\u00e3o, caf\u00e9 = ok \t\r\n".getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void uuencodeLinesAreDecodedUpToTheBoundary() throws Exception {
		new File("target/ioutils-test").mkdirs();
		assertSaved(HEAD + "Content-Transfer-Encoding: x-uuencode\r\nContent-Disposition: attachment; filename=\"uu.txt\"\r\n\r\n"
				+ "begin 644 uu.txt\r\nM3W!E;E`R32!U=65N8V]D92!T97-T.B`T-2!B>71E<R!O;B!E86-H(&9U;&P@\r\n"
				+ "7;&EN92P@=&AE;B!T:&4@<F5S=\"``_RX`\r\n`\r\nend\r\n------=_Part_1--\r\n", "uu.txt",
				"OpenP2M uuencode test: 45 bytes on each full line, then the rest \u0000\u00ff.".getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void quotedPrintableLineTheDecoderRejectsFailsTheSaving() throws Exception {
		File folder = new File("target/ioutils-test");
		folder.mkdirs();
		String mail = HEAD + "Content-Transfer-Encoding: quoted-printable\r\nContent-Disposition: attachment; filename=bad.txt\r\n\r\n"
				+ "first line\r\nbad =ZZ here\r\nlast line\r\n------=_Part_1--\r\n";
		assertThrows(IOException.class, () -> IOutils.salvarArquivoConvertendo(new BufferedReader(new StringReader(mail)), folder, progress()));
		assertThrows(IOException.class, () -> IOutils.salvarArquivoConvertendo(new BufferedReader(new StringReader(mail)), folder));
	}

	@Test
	public void yEncLinesAreDecodedUpToTheBoundary() throws Exception {
		new File("target/ioutils-test").mkdirs();
		assertSaved(HEAD + "Content-Transfer-Encoding: x-YEnc\r\nContent-Disposition: attachment; filename=\"y.bin\"\r\n\r\n"
				+ "=ybegin line=128 size=7 name=y.bin\r\n*=@=}\r\n=M=Jk)\r\n=yend size=7\r\n------=_Part_1--\r\n", "y.bin",
				new byte[] { 0x00, (byte) 0xD6, 0x13, (byte) 0xE3, (byte) 0xE0, 0x41, (byte) 0xFF });
	}
}
