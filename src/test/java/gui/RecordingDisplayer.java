/*
 * Swaps the program's static GUI factory for one whose message displayer adds each message to a
 * shared list instead of showing it, so tests can compare what would have been shown.
 */
package gui;

import gui.factory.AbstractGUIFactory;
import gui.factory.SwingGUIFactory;
import gui.factory.components.AbstractDialogWithTime;
import gui.factory.components.AbstractMessageDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: installed as the program's message displayer, it records the messages instead of showing them. */
public final class RecordingDisplayer implements AbstractMessageDisplayer {
	/**
	 * Synchronized since messages can arrive from threads other than the test's; each entry is
	 * prefixed error:, info: or warning:, so a test can compare the whole list as one string.
	 */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	private static AbstractGUIFactory previous;

	/**
	 * Only getMessageDisplayer is overridden; the rest works as the Swing factory does. A second
	 * install before uninstall would save the recording factory as previous.
	 */
	public static void install() {
		previous = MainSystray.guiFactory;
		final RecordingDisplayer displayer = new RecordingDisplayer();
		MainSystray.guiFactory = new SwingGUIFactory() {
			@Override
			public AbstractMessageDisplayer getMessageDisplayer() {
				return displayer;
			}
		};
	}

	/** Puts the program's own factory back, so later tests see real dialogs. */
	public static void uninstall() {
		MainSystray.guiFactory = previous;
	}

	public void displayErrorMessage(String message) { messages.add("error:" + message); }
	public void displayErrorMessageWithTime(String message) { messages.add("error:" + message); }
	public void displayInfoMessageWithTime(String message) { messages.add("info:" + message); }
	public void displayInfoMessage(String message) { messages.add("info:" + message); }
	public void displayWarningMessage(String message) { messages.add("warning:" + message); }
	public void showException(Exception e) { messages.add("error:" + e.getMessage()); }

	public AbstractDialogWithTime createDialogWithTime(String message, int messageType, String[] options, String initialOption, String title, String timeoutText) {
		return null;
	}

	public AbstractDialogWithTime createDialogWithTime(String message, int messageType, int timeout, String[] options, String initialOption, String title, String timeoutText) {
		return null;
	}
}
