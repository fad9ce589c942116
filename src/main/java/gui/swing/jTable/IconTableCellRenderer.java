package gui.swing.jTable;

import core.connector.DownloadableItem;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell of the file tables: a DownloadableItem shows its type's icon before its name; any other
 * value, such as the size text, shows as plain text.
 */
public class IconTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon(value instanceof DownloadableItem ? ((DownloadableItem) value).getType().getIcon() : null);
		return this;
	}
}
