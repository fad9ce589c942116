package core.connector.email.http;

import core.config.Configuration;
import core.connector.Connector;
import core.connector.DownloadableItem;
import core.connector.ThreadListFiles;
import gui.MainSystray;
import gui.factory.AbstractGUIFactory;
import gui.factory.components.AbstractDownload;
import gui.factory.components.AbstractListFiles;
import gui.factory.components.AbstractMessageDisplayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import webmail.WebmailProxy;

/** Test helper: the webmail stand-in on a free port over a mailbox under target/, set as the Options proxy. */
public class WebmailStandIn {

	private static WebmailProxy proxy;
	public static Path mailbox;

	public static synchronized void start() throws Exception {
		if (proxy == null) {
			mailbox = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "mailbox");
			proxy = new WebmailProxy(mailbox, 0, mailbox.resolve("webmail.p12"));
		}
		// set on every call: another test may have changed the Options proxy meanwhile
		Configuration.getInstance().setProxyHost("127.0.0.1");
		Configuration.getInstance().setProxyPort(proxy.getPort());
	}

	private static SSLContext before;

	/** The https logins trust the stand-in's key, until trustDefault(). */
	public static void trust() throws Exception {
		start();
		before = SSLContext.getDefault();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(mailbox.resolve("webmail.p12"))) {
			keys.load(in, WebmailProxy.PASSWORD.toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		SSLContext.setDefault(context);
	}

	public static void trustDefault() {
		SSLContext.setDefault(before);
	}

	/** An account whose inbox holds a file of each size (random bytes), named f<size>.bin. */
	public static Path account(String login, String password, int... sizes) throws Exception {
		start();
		Path inbox = Files.createDirectories(mailbox.resolve(login).resolve("inbox"));
		Files.writeString(mailbox.resolve(login).resolve("password"), password + "\n");
		for (int size : sizes) {
			byte[] b = new byte[size];
			new Random(size).nextBytes(b);
			Files.write(inbox.resolve("f" + size + ".bin"), b);
		}
		return inbox;
	}

	/** The message the program showed at the end of the last listing. */
	public static String message;

	/**
	 * Lists through the program's listing thread (as a listing tab and its Refresh do); messages of
	 * threads left from earlier tests are not taken for its own.
	 */
	public static List<DownloadableItem> list(Connector c) throws Exception {
		BlockingQueue<String> shown = new LinkedBlockingQueue<String>();
		Set<Thread> earlier = Thread.getAllStackTraces().keySet();
		AbstractGUIFactory program = MainSystray.guiFactory;
		MainSystray.guiFactory = (AbstractGUIFactory) proxy(AbstractGUIFactory.class, (p, m, a) -> proxy(
				AbstractMessageDisplayer.class, (p2, m2, a2) -> Thread.currentThread() instanceof ThreadListFiles && !earlier.contains(Thread.currentThread())
						&& shown.add(String.valueOf(a2[0]))));
		List<DownloadableItem> items = new ArrayList<DownloadableItem>();
		c.startListing((AbstractListFiles) proxy(AbstractListFiles.class, (p, m, a) -> m.getName().startsWith("add") && items.add((DownloadableItem) a[0])));
		message = shown.poll(30, TimeUnit.SECONDS);
		MainSystray.guiFactory = program;
		return items;
	}

	private static Object proxy(Class<?> type, InvocationHandler h) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object r = h.invoke(p, m, a);
			return m.getReturnType() == long.class ? (Object) 0L : m.getReturnType() == void.class ? null : r;
		});
	}

	/** Downloads as ThreadDownload does; returns the folder. */
	public static File download(Connector c, List<DownloadableItem> items) throws Exception {
		File folder = Files.createTempDirectory(Path.of("target"), "download").toFile();
		AbstractDownload gui = (AbstractDownload) proxy(AbstractDownload.class, (p, m, a) -> null);
		for (DownloadableItem item : items) {
			if (!c.isConnected() && !c.connect())
				throw new IllegalStateException("login failed");
			c.getFile(item, folder, gui);
		}
		c.disconnect();
		return folder;
	}
}
