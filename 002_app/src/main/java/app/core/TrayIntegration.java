/*
 * Puts an icon in the desktop system tray when the platform supports it. install treats any error
 * from the support check as no tray, loads the icon from the classpath and quietly stops if it is
 * missing, then adds an icon whose tooltip carries the version and whose popup is the agent menu.
 * Constructing the class just calls install.
 */
package app.core;

import xpath.VersionInfo;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.net.URL;

import javax.swing.ImageIcon;

public class TrayIntegration {

	public TrayIntegration() {
		install();
	}

	public static void install() {

		// System Tray not supported:
		try {
			if (!SystemTray.isSupported())
				return;
		} catch (Throwable t) {
			// Any error from the support check counts as no tray support.
			return;
		}

		SystemTray sysTray = SystemTray.getSystemTray();
		ImageIcon choice = loadIcon();
		if (choice == null) {
			return;
		}

		TrayIcon trayIcon = new TrayIcon(choice.getImage(),
				"Examplesoft Desktop Integration Agent" + " ["
						+ VersionInfo.getVersion() + "]");
		
		// Auto-size the icon:
		trayIcon.setImageAutoSize(true);
		// Attach the menu:
		trayIcon.setPopupMenu(new AgentTrayMenu());

		try {
			// A failure to add the icon is reported on stderr and otherwise ignored.
			sysTray.add(trayIcon);
		} catch (AWTException e) {
			System.err.println("TrayIcon could not be added.");
		}
	}

	private static ImageIcon loadIcon() {
		String path;
		if (System.getProperty("os.name").startsWith("Mac ")) {
			// Mac OSX:
			path = "/arc/mf/dti/agent/icon/tray-gray-64.png";
		} else {
			path = "/arc/mf/dti/agent/icon/tray-64.png";
		}
		// The standard icon is used on every platform.
		path = "/arc/mf/dti/agent/icon/tray-64.png";
		// The leading slash makes the path resolve from the classpath root, not from this class's
		// package.
		URL resource = TrayIntegration.class.getResource(path);

		if (resource == null) {
			System.out.println("Could not find tray icon: " + path);
			return null;
		}

		return new ImageIcon(resource);
	}
}
