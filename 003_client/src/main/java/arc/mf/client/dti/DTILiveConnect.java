package arc.mf.client.dti;

/**
 * The page's side of LiveConnect: the functions that the DTI applet calls in the page
 * ($wnd.__dti_agent_download_path(), $wnd.__dti_cookie() and $wnd.__dti_response(id, xml)).
 */
public class DTILiveConnect {

	private static String _agentDownloadPath;
	private static String _cookie;
	private static DTIApplet _applet;

	/**
	 * Tells the applet where to download the agent jar from, and the cookie to download it with.
	 */
	public static void setAgentDownloadPath(String path, String cookie) {
		_agentDownloadPath = path;
		_cookie = cookie;
		export();
	}

	/**
	 * The applet whose requests the responses belong to (null: none).
	 */
	public static void setApplet(DTIApplet applet) {
		_applet = applet;
		export();
	}

	static String agentDownloadPath() {
		return _agentDownloadPath;
	}

	static String cookie() {
		return _cookie;
	}

	/**
	 * The applet passes the agent's reply to a request.
	 */
	static void response(String id, String xml) {
		if (_applet != null) {
			_applet.response(id, xml);
		}
	}

	private static native void export() /*-{
		$wnd.__dti_agent_download_path = $entry(@arc.mf.client.dti.DTILiveConnect::agentDownloadPath());
		$wnd.__dti_cookie = $entry(@arc.mf.client.dti.DTILiveConnect::cookie());
		$wnd.__dti_response = $entry(@arc.mf.client.dti.DTILiveConnect::response(Ljava/lang/String;Ljava/lang/String;));
	}-*/;

}
