package xpath;

import java.util.Locale;

/**
 * A Thread-local context for the locale.
 *
 */
public class LocaleContext
{
	public static ThreadLocal locale = new ThreadLocal();

	/**
	 * Return the current associated Locale value if it exists; otherwise Locale.getDefault() is returned
	 */
	public static Locale getLocale()
	{
		Locale value = (Locale) locale.get();
		if (value == null) {
			value = Locale.getDefault();
		}
		return value;
	}
}
