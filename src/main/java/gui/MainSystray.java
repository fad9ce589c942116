/*
 * Starts the application: the static block sets the default locale from the configured language
 * before main runs, then main registers the Bouncy Castle provider, opens the Swing main window,
 * applies display settings and records a startup event asynchronously.
 */
package gui;

import core.config.Configuration;
import core.util.JGoogleAnalytics;

import gui.factory.AbstractGUIFactory;
import gui.factory.SwingGUIFactory;

import java.security.Security;
import java.util.Locale;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class MainSystray {

	public static AbstractGUIFactory guiFactory = new SwingGUIFactory();

	static {
		Locale.setDefault(new Locale(Configuration.getInstance().getLanguage()));
	}

	public static void main(String[] args) {
		try {
			Security.addProvider(new BouncyCastleProvider());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// showMainGUI runs first so MainGUI.mainGUI is set before updateDisplay refreshes it.
		guiFactory.showMainGUI();
		guiFactory.updateDisplay();

		JGoogleAnalytics.trackAsynchronously("Starting The Application");
	}
}
