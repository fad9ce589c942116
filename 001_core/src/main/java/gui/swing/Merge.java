package gui.swing;

import java.awt.Frame;

import javax.swing.JDialog;

public class Merge extends JDialog {

	public Merge(Frame parent, boolean modal) {
		throw new UnsupportedOperationException();
	}
}
