package xpath;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds out whether a URL is reached through a proxy that asks for authentication.
 */
public class ProxyAuthentication {

	/**
	 * True if a request to the URL is answered "407 Proxy Authentication Required".
	 * A URL that cannot be reached at all needs no proxy authentication.
	 */
	public static boolean isRequired(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try {
				c.setRequestMethod("HEAD");
				c.setInstanceFollowRedirects(false);
				return c.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH;
			} finally {
				c.disconnect();
			}
		} catch (IOException | ClassCastException e) {
			return false;
		}
	}
}
