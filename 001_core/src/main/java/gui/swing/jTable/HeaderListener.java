package gui.swing.jTable;

import java.awt.event.MouseAdapter;

import javax.swing.table.JTableHeader;

public class HeaderListener extends MouseAdapter {

	public HeaderListener(JTableHeader header, SortButtonRenderer renderer) {
		throw new UnsupportedOperationException();
	}
}
