package gui.swing.jTable;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Header cell that looks like the table's own header and shows an arrow on the column its table
 * is sorted by. One instance may serve several tables; each keeps its own sorted column.
 */
public class SortButtonRenderer implements TableCellRenderer {

	/** Per table: the sorted column and whether it is ascending. */
	private final Map<JTable, Object[]> sorted = new HashMap<JTable, Object[]>();

	/**
	 * Records a click on a column: the sorted column flips its direction, any other column becomes
	 * the sorted one, ascending.
	 * 
	 * @return true when the column is now ascending
	 */
	public boolean selectColumn(JTable table, int column) {
		Object[] state = sorted.get(table);
		boolean ascending = state == null || (Integer) state[0] != column || !(Boolean) state[1];
		sorted.put(table, new Object[] { column, ascending });
		return ascending;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Object[] state = sorted.get(table);
		if (c instanceof JLabel && state != null && (Integer) state[0] == column) {
			((JLabel) c).setIcon(UIManager.getIcon((Boolean) state[1] ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
		}
		return c;
	}
}
