package gui.swing.jList;

import core.connector.Connector;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Entry of the download lists: a Connector shows its name with the icon of what it is doing.
 */
public class IconListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setIcon(((Connector) value).doing.getIcon());
		return this;
	}
}
