package gui.swing.jTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text cell whose odd rows get a light background, so the rows of a table read apart.
 */
public class ZebraTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private static final Color ODD_ROW = new Color(232, 238, 247);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null lets the renderer fall back to the table's own background on even rows.
		setBackground(row % 2 == 1 ? ODD_ROW : null);
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
