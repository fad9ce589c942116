package gui.swing;

import javax.swing.JPanel;

public class LoginGenerateGUI extends JPanel {

	public LoginGenerateGUI() {
		throw new UnsupportedOperationException();
	}
}
