package gui.swing;

import java.awt.Frame;

import javax.swing.JDialog;

public class LoginGUI extends JDialog {

	public LoginGUI(Frame parent, boolean modal) {
		throw new UnsupportedOperationException();
	}
}
