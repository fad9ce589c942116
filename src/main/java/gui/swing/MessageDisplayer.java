package gui.swing;

import gui.Systray;
import gui.factory.components.AbstractDialogWithTime;
import gui.factory.components.AbstractMessageDisplayer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the program's messages in JOptionPane dialogs owned by the main window, or as a balloon of
 * the tray icon while the window is hidden in the tray. Worker threads may call it: the dialogs
 * are shown on the event thread and the caller waits for them.
 */
public final class MessageDisplayer implements AbstractMessageDisplayer {

	/** Seconds that the timed messages and questions stay open. */
	private static final int TIMEOUT = 10;

	private static final MessageDisplayer messageDisplayer = new MessageDisplayer();

	private MessageDisplayer() {
	}

	public static MessageDisplayer getInstance() {
		return messageDisplayer;
	}

	public void displayErrorMessage(String message) {
		show(message, JOptionPane.ERROR_MESSAGE, Systray.ERROR_MESSAGE);
	}

	public void displayErrorMessageWithTime(String message) {
		createDialogWithTime(message, JOptionPane.ERROR_MESSAGE, new String[] { "OK" }, "OK", "OpenP2M", "OK").start();
	}

	public void displayInfoMessageWithTime(String message) {
		createDialogWithTime(message, JOptionPane.INFORMATION_MESSAGE, new String[] { "OK" }, "OK", "OpenP2M", "OK").start();
	}

	public void displayInfoMessage(String message) {
		show(message, JOptionPane.INFORMATION_MESSAGE, Systray.INFORMATION_MESSAGE);
	}

	public void displayWarningMessage(String message) {
		show(message, JOptionPane.WARNING_MESSAGE, Systray.WARNING_MESSAGE);
	}

	public void showException(Exception e) {
		e.printStackTrace();
		displayErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	public AbstractDialogWithTime createDialogWithTime(String message, int messageType, String[] options, String initialOption, String title, String timeoutText) {
		return createDialogWithTime(message, messageType, TIMEOUT, options, initialOption, title, timeoutText);
	}

	public AbstractDialogWithTime createDialogWithTime(String message, int messageType, int timeout, String[] options, String initialOption, String title, String timeoutText) {
		return new DialogWithTime(message, messageType, timeout, options, initialOption, title, timeoutText);
	}

	private void show(final String message, final int messageType, int systrayType) {
		if (MainGUI.mainGUI != null && !MainGUI.mainGUI.isVisible() && Systray.getInstance().isTrayIconON()) {
			Systray.getInstance().displaySystrayMessage(message, systrayType);
			return;
		}
		runOnEventThread(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(MainGUI.mainGUI, message, "OpenP2M", messageType);
			}
		});
	}

	/** Runs the task on the event thread and waits for it to end. */
	static void runOnEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A modal question that answers by itself when its time runs out. {0} in the message shows the
	 * seconds left; an unknown message type is shown as a plain message.
	 */
	private static final class DialogWithTime implements AbstractDialogWithTime {

		private final String message;
		private final String timeoutText;
		private final JOptionPane pane;
		private int secondsLeft;
		private String answer;
		private javax.swing.JDialog dialog;
		private final String title;

		DialogWithTime(String message, int messageType, int timeout, String[] options, String initialOption, String title, String timeoutText) {
			if (messageType < JOptionPane.ERROR_MESSAGE || messageType > JOptionPane.QUESTION_MESSAGE) {
				messageType = JOptionPane.PLAIN_MESSAGE;
			}
			this.message = message;
			this.timeoutText = timeoutText;
			this.title = title;
			this.secondsLeft = timeout;
			this.pane = new JOptionPane(format(), messageType, JOptionPane.DEFAULT_OPTION, null, options, initialOption);
		}

		private String format() {
			return message.contains("{0}") ? java.text.MessageFormat.format(message, String.valueOf(secondsLeft)) : message;
		}

		/** Shows the dialog and returns once it is answered or its time has run out. */
		public void start() {
			runOnEventThread(new Runnable() {
				public void run() {
					dialog = pane.createDialog(MainGUI.mainGUI, title);
					Thread timer = new Thread(DialogWithTime.this);
					timer.setDaemon(true);
					timer.start();
					dialog.setVisible(true);
					dialog.dispose();
					Object value = pane.getValue();
					answer = value instanceof String && value != JOptionPane.UNINITIALIZED_VALUE ? (String) value : timeoutText;
				}
			});
		}

		/** Counts the seconds down, then closes the dialog with the time-out answer. */
		public void run() {
			while (secondsLeft > 0 && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				secondsLeft--;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						pane.setMessage(format());
					}
				});
			}
			if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
				answer = timeoutText;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dialog.setVisible(false);
					}
				});
			}
		}

		public String getAnswer() {
			return answer;
		}
	}
}
