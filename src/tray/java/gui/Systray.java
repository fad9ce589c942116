package gui;

import core.config.Configuration;

import gui.swing.Constantes;
import gui.swing.MainGUI;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import resources.Messages;

public class Systray extends AbstractSystray
{

	private static Systray systray;

	/*
	 * private only because this class is a singleton
	 */
	private Systray()
	{
	}

	/*
	 * synchronized for thread safety
	 */
	public static synchronized AbstractSystray getInstance()
	{
		if (systray == null)
			systray = new Systray();
		return systray;
	}

	private static final JLabel msg = new JLabel();

	static
	{
		msg.setFont(Constantes.unicodeFontBold);
	}

	private static TrayIcon trayIcon = null;

	public final void activateTrayIcon()
	{
		// Repeated calls do nothing while an icon exists; without a tray, or if adding to the tray
		// fails, no icon is kept, so minimizar leaves the window shown.
		if (trayIcon == null && SystemTray.isSupported())
		{
			/* o local onde todos os ícones criados ficam */
			SystemTray systemTray = SystemTray.getSystemTray();

			/* o menu a ser empregado */
			PopupMenu menu = new PopupMenu("OpenP2M");
			MenuItem item = new MenuItem(Messages.message.getString("geral.close"));
			menu.add(item);

			/* o ícone em si */
			trayIcon = new TrayIcon(Constantes.logoOpen.getImage(), "OpenP2M", menu);
			trayIcon.addActionListener(new AbstractSystray.SystrayActionListener());

			/* ação padrão */
			item.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					MainGUI.mainGUI.closeWithConfirmation();
				}
			});

			try
			{
				systemTray.add(trayIcon);
			}
			catch (AWTException e) {
				System.err.println("TrayIcon could not be added.");
				trayIcon = null;
			}
		}
	}

	public final void deactivateTrayIcon()
	{
		if (trayIcon != null)
		{
			// The window is shown before the icon goes, so the app is never left with neither a
			// window nor a tray entry.
			MainGUI.mainGUI.setVisible(true);
			SystemTray.getSystemTray().remove(trayIcon);
			trayIcon = null;
			// The next getInstance call builds a fresh instance.
			systray = null;
		}
	}

	public void minimizar()
	{
		// The window is hidden only when a tray icon exists to bring it back.
		if (trayIcon != null && Configuration.getInstance().isUseSystrayIcon())
		{
			MainGUI.mainGUI.setVisible(false);
		}
	}

	/**
	 * Call these only while the icon is active; trayIcon is null otherwise.
	 */
	public void displayErrorMessage(String message)
	{
		trayIcon.displayMessage("OpenP2M", message, TrayIcon.MessageType.ERROR);
	}

	public void displayWarningMessage(String message)
	{
		trayIcon.displayMessage("OpenP2M", message, TrayIcon.MessageType.WARNING);
	}

	public void displayMessage(String message)
	{
		trayIcon.displayMessage("OpenP2M", message, TrayIcon.MessageType.NONE);
	}

	public void displayInfoMessage(String message)
	{
		trayIcon.displayMessage("OpenP2M", message, TrayIcon.MessageType.INFO);
	}

	public boolean isTrayIconON()
	{
		return Configuration.getInstance().isUseSystrayIcon() && SystemTray.isSupported();
	}

}
