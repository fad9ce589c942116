package gui;

import gui.factory.SwingGUIFactory;
import gui.factory.components.AbstractDialogWithTime;
import gui.factory.components.AbstractMessageDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: installed as the program's message displayer, it records the messages instead of showing them. */
public final class RecordingDisplayer implements AbstractMessageDisplayer {
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void install() {
		final RecordingDisplayer displayer = new RecordingDisplayer();
		MainSystray.guiFactory = new SwingGUIFactory() {
			@Override
			public AbstractMessageDisplayer getMessageDisplayer() {
				return displayer;
			}
		};
	}

	public void displayErrorMessage(String message) { messages.add("error:" + message); }
	public void displayErrorMessageWithTime(String message) { messages.add("error:" + message); }
	public void displayInfoMessageWithTime(String message) { messages.add("info:" + message); }
	public void displayInfoMessage(String message) { messages.add("info:" + message); }
	public void displayWarningMessage(String message) { messages.add("warning:" + message); }
	public void showException(Exception e) { messages.add("error:" + e.getMessage()); }

	public AbstractDialogWithTime createDialogWithTime(String m, int t, String[] o, String i, String title, String tt) {
		return null;
	}

	public AbstractDialogWithTime createDialogWithTime(String m, int t, int s, String[] o, String i, String title, String tt) {
		return null;
	}
}
