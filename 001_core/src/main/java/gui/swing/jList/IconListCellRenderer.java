package gui.swing.jList;

import javax.swing.DefaultListCellRenderer;

public class IconListCellRenderer extends DefaultListCellRenderer {

	public IconListCellRenderer() {
		throw new UnsupportedOperationException();
	}
}
