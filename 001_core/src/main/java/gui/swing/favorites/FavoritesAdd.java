package gui.swing.favorites;

import core.connector.Connector;

import java.awt.Frame;

import javax.swing.JDialog;

public class FavoritesAdd extends JDialog {

	public FavoritesAdd(Frame parent, Connector connector) {
		throw new UnsupportedOperationException();
	}
}
