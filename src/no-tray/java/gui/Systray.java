/*
 * Provides a tray implementation whose tray and message methods do nothing, with one shared
 * instance handed out by getInstance; building that instance may show a notice dialog over the
 * main window.
 */
package gui;

import gui.swing.MainGUI;

import javax.swing.JOptionPane;

public class Systray extends AbstractSystray {
	
	/**
	 * Singleton pattern.
	 */
	private Systray() {
		
		String jversion = System.getProperty("java.version");
		// Only a version string beginning with 1.6 brings up the notice; any other version builds
		// the instance silently.
		if (jversion.startsWith("1.6")){
			JOptionPane.showMessageDialog(MainGUI.mainGUI, "Your Java version is: '" + jversion + "'. For users with Java 1.6 or higher please use '" + "http://downloads.example/download/OpenP2M6.jnlp" + "' and enjoy the new features");
		}
	}
	
	private static Systray systray;
	
	/**
	 * Synchronized so that concurrent first calls create just one instance, which also keeps the
	 * constructor's dialog from appearing more than once.
	 */
	public static synchronized AbstractSystray getInstance(){
		if (systray == null){
			systray = new Systray();
		}
		return systray;
	}

	public final void activateTrayIcon(){
		
	}

	public final void deactivateTrayIcon(){
		
	}
	
	public final void minimizar(){
		
	}
	
	public final boolean isTrayIconON(){
		// No icon is ever shown, so this always reports false.
		return false;
	}
	
	public final void displayInfoMessage(String msg){
		
	}
	
	public final void displayErrorMessage(String msg){
		
	}
	
	public final void displayWarningMessage(String msg){
		
	}
	public final void displayMessage(String msg){
	
	}
}
