package gui.swing.jTable;

import core.connector.DownloadableItem;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Sorts the rows of a file table when its header is clicked. The rows are [Boolean mark,
 * DownloadableItem, size text]; the size column sorts by the item's size, not by its text.
 */
public class HeaderListener extends MouseAdapter {

	private final JTableHeader header;
	private final SortButtonRenderer renderer;

	public HeaderListener(JTableHeader header, SortButtonRenderer renderer) {
		this.header = header;
		this.renderer = renderer;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		final int column = header.columnAtPoint(e.getPoint());
		if (column == -1) {
			return;
		}
		boolean ascending = renderer.selectColumn(header.getTable(), column);
		DefaultTableModel model = (DefaultTableModel) header.getTable().getModel();
		Comparator<Vector> byColumn = new Comparator<Vector>() {
			public int compare(Vector a, Vector b) {
				if (column == 2) {
					return Long.compare(((DownloadableItem) a.get(1)).getSize(), ((DownloadableItem) b.get(1)).getSize());
				}
				return ((Comparable) a.get(column)).compareTo(b.get(column));
			}
		};
		Collections.sort(model.getDataVector(), ascending ? byColumn : Collections.reverseOrder(byColumn));
		model.fireTableDataChanged();
		header.repaint();
	}
}
