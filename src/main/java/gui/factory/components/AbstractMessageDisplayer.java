package gui.factory.components;

public interface AbstractMessageDisplayer {
	
	/** Exibe uma mensagem de erro através do componente MessageDisplayer, que pode ser: JDialog do Swing, Systray ou outro.
	 * @param message A mensagem de texto para exibir */
	public void displayErrorMessage(String message);
	
	/**
	 * Variants of the error and info messages that take a time limit through the implementation.
	 */
	public void displayErrorMessageWithTime(String message);
	
	public void displayInfoMessageWithTime(String message);
	
	/** Exibe uma mensagem de informação através do componente MessageDisplayer, que pode ser: JDialog do Swing, Systray ou outro.
	 * @param message A mensagem de texto para exibir. */
	public void displayInfoMessage(String message);

	/** Exibe uma mensagem de aviso através do componente MessageDisplayer, que pode ser: JDialog do Swing, Systray ou outro.
	 * @param message A mensagem de texto para exibir. */
	public void displayWarningMessage(String message);
	
	/** Exibe a Exception através do componente MessageDisplayer.
	 * @param e A Exception a ser tratada e exibida */
	public void showException(Exception e);

	/**
	 * Same as the overload below, but without a timeout argument; the timeout is left to the
	 * implementation.
	 */
	public AbstractDialogWithTime createDialogWithTime(String message, int messageType, String[] options, String initialOption, String title, String timeoutText);
	
	/**
	 * timeoutText is shown when the timeout runs out; options and initialOption define the choices
	 * offered.
	 */
	public AbstractDialogWithTime createDialogWithTime(String message, int messageType, int timeout, String[] options, String initialOption, String title, String timeoutText);
}
