package gui.swing.jScrollMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Puts the items into the menu. When there are more than VISIBLE, only VISIBLE of them show at a
 * time, between an up arrow and this item (the down arrow); resting the mouse on an arrow or
 * turning the wheel over the items scrolls them.
 */
public class JScrollMenu extends JMenuItem implements ChangeListener, ActionListener, MouseWheelListener {

	private static final long serialVersionUID = 1L;

	private static final int VISIBLE = 15;

	private final List<JMenuItem> items;
	private final JMenuItem up = new JMenuItem("\u25B2");
	private final Timer timer = new Timer(100, this);
	private int first;
	private int step;

	public JScrollMenu(List<JMenuItem> items, JMenu parent) {
		super("\u25BC");
		this.items = items;
		boolean many = items.size() > VISIBLE;
		up.setVisible(many);
		setVisible(many);
		parent.add(up);
		for (JMenuItem item : items) {
			parent.add(item);
			item.addMouseWheelListener(this);
		}
		up.addChangeListener(this);
		addChangeListener(this);
		scroll(0);
	}

	/** An armed arrow (the mouse rests on it) scrolls on every tick of the timer. */
	public void stateChanged(ChangeEvent e) {
		step = up.isArmed() ? -1 : isArmed() ? 1 : 0;
		if (step == 0) {
			timer.stop();
		} else {
			timer.start();
		}
	}

	public void actionPerformed(ActionEvent e) {
		scroll(step);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		scroll(e.getWheelRotation());
	}

	private void scroll(int n) {
		first = Math.max(0, Math.min(items.size() - VISIBLE, first + n));
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setVisible(i >= first && i < first + VISIBLE);
		}
		up.setEnabled(first > 0);
		setEnabled(first + VISIBLE < items.size());
	}
}
