package app.core;

/**
 * Holds a secret (a proxy user or password) in memory as masked characters rather than as a
 * String, and gives it back.
 */
public class StringCodec
{
	private static final char MASK = 0x5A3C;

	/**
	 * The masked characters of a string; null for null.
	 */
	public static char[] encode(String s)
	{
		if (s == null)
		{
			return null;
		}
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			cs[i] ^= MASK;
		}
		return cs;
	}

	/**
	 * The string that {@link #encode(String)} masked; null for null.
	 */
	public static String decode(char[] cs)
	{
		if (cs == null)
		{
			return null;
		}
		char[] out = new char[cs.length];
		for (int i = 0; i < cs.length; i++)
		{
			out[i] = (char)(cs[i] ^ MASK);
		}
		return new String(out);
	}
}
