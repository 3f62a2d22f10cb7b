package arc.mf.dti.agent;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>ApplicationManager</code> class opens data files in the
 * applications registered with the desktop.
 * @see ApplicationManager.ExNoDesktop
 */

public class ApplicationManager {

	/*
	 * ----------------------------------------------------------------
	 * Storage
	 * ----------------------------------------------------------------
	 */

	private static long nextId = 1;
	
	private static Map cache = new HashMap();
	
	private static boolean initialized = false;

	/*
	 * ----------------------------------------------------------------
	 * Public methods
	 * ----------------------------------------------------------------
	 */

	/**
	 * Open a data file in the desktop application that handles files of
	 * that type.
	 *
	 * @param  file	  The file to open
	 *
	 * @throws ApplicationManager.ExNoDesktop  Raised if the desktop is not supported
	 * @throws IOException  Any file management error
	 */
	public static void openFile(File file) throws ApplicationManager.ExNoDesktop, IOException {
		if (! Desktop.isDesktopSupported()) {
			throw new ApplicationManager.ExNoDesktop();
		}
		Desktop desktop = Desktop.getDesktop();
		desktop.open(file);
	}

	/**
	 * The platform has no desktop to open files with.
	 */
	public static class ExNoDesktop extends Exception {

		public ExNoDesktop() {
			super("The desktop is not supported on this platform");
		}
	}
}
