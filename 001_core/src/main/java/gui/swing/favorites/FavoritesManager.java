package gui.swing.favorites;

import java.awt.Frame;

import javax.swing.JDialog;

public class FavoritesManager extends JDialog {

	public FavoritesManager(Frame parent, boolean modal) {
		throw new UnsupportedOperationException();
	}
}
