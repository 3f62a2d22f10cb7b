package arc.mf.client.plugin;

import arc.mf.client.dti.DTIConfiguration;

/**
 * The environment of the page: "plugin" when the desktop agent is reached directly over HTTP (the DTI
 * configuration's non-applet mode, the default), rather than through the DTI applet.
 */
public class Plugin {

	private static boolean _read = false;
	private static DTIConfiguration _config = null;

	/**
	 * The DTI configuration of the page (from its URL parameters; null if the DTI is disabled).
	 */
	public static DTIConfiguration configuration() {
		if (!_read) {
			_config = DTIConfiguration.configuration();
			_read = true;
		}
		return _config;
	}

	public static boolean isPluginEnvironment() {
		DTIConfiguration c = configuration();
		return c != null && c.isNonAppletMode();
	}

}
