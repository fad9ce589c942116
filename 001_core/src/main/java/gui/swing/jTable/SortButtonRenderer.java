package gui.swing.jTable;

import javax.swing.table.DefaultTableCellRenderer;

public class SortButtonRenderer extends DefaultTableCellRenderer {

	public SortButtonRenderer() {
		throw new UnsupportedOperationException();
	}
}
