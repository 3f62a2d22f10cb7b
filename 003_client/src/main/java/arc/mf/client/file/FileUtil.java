package arc.mf.client.file;

/**
 * File name helpers for the client (the browser-side twin of xpath.FileUtils, which needs java.io).
 */
public class FileUtil {

	/**
	 * Returns the extension of the file name (the text after its last '.'), or null if it has none.
	 */
	public static String extension(String name) {
		if (name == null) {
			return null;
		}
		int idx = name.lastIndexOf('.');
		if (idx == -1 || idx == name.length() - 1) {
			return null;
		}
		return name.substring(idx + 1);
	}

}
