/*
 * Shared Swing constants: Arial Unicode fonts at size 11, the tray logo loaded next to the
 * Messages class, a default-locale number formatter, and a helper that spreads one key listener
 * over a component tree.
 */
package gui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.ImageIcon;

import resources.Messages;

public class Constantes {

	public final static Font unicodeFontBold = new Font("Arial Unicode MS", Font.BOLD, 11);

	public final static Font unicodeFontPlain = new Font("Arial Unicode MS", Font.PLAIN, 11);
	
	public static final ImageIcon logoOpen = new ImageIcon(Messages.class.getResource("images/logotray.gif"));
	
	/**
	 * Objeto formatador para números em geral. Usado em diversas classes
	 */
	public static final NumberFormat formatter = DecimalFormat.getInstance();
	
	/**
	 * Depth-first: adds the listener to c and to each descendant present now; components added
	 * later do not get it.
	 */
	public static final void addKeyAndContainerListenerRecursively(Component c, KeyListener l) {
		c.addKeyListener(l);
        if (c instanceof Container) {
            Component children[] = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++) {
            	addKeyAndContainerListenerRecursively(children[i], l);
            }
        }
	}
}
