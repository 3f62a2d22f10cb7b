package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 encoding of text (e.g. the user:password of an HTTP Basic login).
 */
public class Base64Codec
{
	/**
	 * The Base64 encoding of the text's UTF-8 bytes.
	 */
	public static String encode(String text)
	{
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
