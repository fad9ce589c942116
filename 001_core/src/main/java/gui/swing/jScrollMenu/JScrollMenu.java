package gui.swing.jScrollMenu;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class JScrollMenu extends JPanel {

	public JScrollMenu(List<JMenuItem> items, JMenu parent) {
		for (JMenuItem item : items) {
			add(item);
		}
	}
}
