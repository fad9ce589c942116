package gui.swing.jTable;

import javax.swing.table.DefaultTableCellRenderer;

public class ZebraTableCellRenderer extends DefaultTableCellRenderer {

	public ZebraTableCellRenderer() {
		throw new UnsupportedOperationException();
	}
}
