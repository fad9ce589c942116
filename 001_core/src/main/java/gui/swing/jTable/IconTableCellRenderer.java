package gui.swing.jTable;

import javax.swing.table.DefaultTableCellRenderer;

public class IconTableCellRenderer extends DefaultTableCellRenderer {

	public IconTableCellRenderer() {
		throw new UnsupportedOperationException();
	}
}
