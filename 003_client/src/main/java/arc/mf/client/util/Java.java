package arc.mf.client.util;

import com.google.gwt.user.client.Window;

/**
 * The Java plug-in of the browser (needed by the DTI applet mode).
 */
public class Java {

	/**
	 * Returns true if the browser says Java is enabled.
	 */
	public static boolean enabled() {
		return Window.Navigator.isJavaEnabled();
	}

	/**
	 * Returns the version of the Java plug-in (its highest "jpi-version" MIME type), or null if there is none.
	 */
	public static native String version() /*-{
		var mts = $wnd.navigator.mimeTypes;
		if (!mts) {
			return null;
		}
		var v = null;
		for (var i = 0; i < mts.length; i++) {
			var m = /^application\/x-java-applet;jpi-version=(.*)$/.exec(mts[i].type);
			if (m && (v == null || m[1] > v)) {
				v = m[1];
			}
		}
		return v;
	}-*/;

}
