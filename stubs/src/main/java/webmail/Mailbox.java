/*
 * Part of the webmail stand-in (see WebmailProxy): the mailbox folder it answers from.
 * <root>/<login>/password holds the password; <root>/<login>/inbox/<file> is one mail with that file
 * attached (the file name is the subject). Sessions live in memory and are never ended.
 */
package webmail;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class Mailbox {

	/** Mails per listing page. */
	public static final int PAGE = 2;

	private final Path root;
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public Mailbox(Path root) {
		this.root = root;
	}

	/** The login part of a user name or address ("alice@pop.com.br" -> "alice"). */
	public static String loginOf(String user) {
		return user == null ? "" : user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
	}

	/** The password file of an account, or null when there is no such account. */
	private Path account(String user) {
		String login = loginOf(user);
		if (login.isEmpty() || login.contains("/") || login.contains("\\") || login.startsWith("."))
			return null;
		Path file = root.resolve(login).resolve("password");
		return Files.isRegularFile(file) ? file : null;
	}

	/** Checks the password file; returns a new session id (alphanumeric), or null for bad credentials. */
	public String login(String user, String password) throws IOException {
		Path file = account(user);
		if (file == null || !Files.readString(file).trim().equals(password))
			return null;
		String session = new BigInteger(64, random).toString(36) + "x";
		sessions.put(session, loginOf(user));
		return session;
	}

	/** The login of a session id, or null. */
	public String user(String session) {
		return session == null ? null : sessions.get(session);
	}

	/** The mails of a login's inbox, sorted by name. */
	public List<Path> inbox(String login) throws IOException {
		Path dir = root.resolve(login).resolve("inbox");
		if (!Files.isDirectory(dir))
			return new ArrayList<Path>();
		try (Stream<Path> s = Files.list(dir)) {
			return new ArrayList<Path>(s.filter(Files::isRegularFile).sorted().toList());
		}
	}

	/** Page n (from 0) of a list, PAGE items long. */
	public static <T> List<T> page(List<T> all, int n) {
		int from = Math.min(Math.max(n, 0) * PAGE, all.size());
		return all.subList(from, Math.min(from + PAGE, all.size()));
	}

	/** A mail's id: its file name as a decimal number (URI-safe, stable). */
	public static String id(Path mail) {
		return new BigInteger(1, mail.getFileName().toString().getBytes(StandardCharsets.UTF_8)).toString();
	}

	/** The mail of a login with that id, or null. */
	public Path mail(String login, String id) throws IOException {
		for (Path p : inbox(login))
			if (id(p).equals(id))
				return p;
		return null;
	}

	/** Copies a mail into the inbox of the destination login (an address loses its domain). */
	public void forward(Path mail, String destination) throws IOException {
		Path file = account(destination);
		if (file == null)
			throw new IOException("no such account: " + destination);
		Path dir = Files.createDirectories(file.resolveSibling("inbox"));
		Files.copy(mail, dir.resolve(mail.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
	}
}
