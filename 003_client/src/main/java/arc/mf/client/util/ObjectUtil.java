package arc.mf.client.util;

/**
 * Object helpers for the client.
 */
public class ObjectUtil {

	/**
	 * Null-safe equality: true if both are null or a.equals(b).
	 */
	public static boolean equals(Object a, Object b) {
		if (a == null) {
			return b == null;
		}
		return a.equals(b);
	}

}
