/*
 * ThreadUpdateProgressableGUI sets the maximum once, then pushes the current value every 400 ms.
 */
package gui.factory.components;

public interface AbstractProgressableGUI {

	public void setMaximumProgress(long maximumProgress);
	
	public void setCurrentProgress(long currentProgress);
	
	public void setButtonsStatus(boolean status);
	
	
	
}
