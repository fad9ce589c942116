package gui.swing;

import java.awt.Frame;

import javax.swing.JDialog;

public class EncryptPasswordGUI extends JDialog {

	public EncryptPasswordGUI(Frame parent, boolean modal) {
		throw new UnsupportedOperationException();
	}
}
