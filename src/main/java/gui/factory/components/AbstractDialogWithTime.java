/*
 * Runnable dialog started with start and read back through getAnswer.
 */
package gui.factory.components;

public interface AbstractDialogWithTime extends Runnable {

	public void start();

	public String getAnswer();

}
