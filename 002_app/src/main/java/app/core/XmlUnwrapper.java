package app.core;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Takes an XML element out of the text around it (a file that holds an XML block among other text).
 */
public class XmlUnwrapper
{
	/**
	 * The first element of the name in the text, from its start tag to its end tag (elements of the same
	 * name nested in it included), or null when the text has none or does not close it.
	 */
	public static String unwrap(Reader in, String name) throws IOException
	{
		StringWriter w = new StringWriter();
		in.transferTo(w);
		String text = w.toString();

		int start = startTag(text, name, 0);
		if (start < 0)
			return null;
		int depth = 0;
		int pos = start;
		while (pos >= 0)
		{
			int open = startTag(text, name, pos);
			int close = tag(text, "</" + name, pos);
			if (open >= 0 && (close < 0 || open < close))
			{
				int end = text.indexOf('>', open);
				if (end < 0)
					return null;
				if (text.charAt(end - 1) != '/')
					depth++;
				else if (depth == 0)
					return text.substring(start, end + 1);
				pos = end + 1;
			}
			else if (close >= 0)
			{
				int end = text.indexOf('>', close);
				if (end < 0)
					return null;
				if (--depth == 0)
					return text.substring(start, end + 1);
				pos = end + 1;
			}
			else
				return null;
		}
		return null;
	}

	private static int startTag(String text, String name, int from)
	{
		return tag(text, "<" + name, from);
	}

	/**
	 * Where the next tag that starts with the text (a tag of that name, not of a longer one) begins, or -1.
	 */
	private static int tag(String text, String tagStart, int from)
	{
		int i = text.indexOf(tagStart, from);
		while (i >= 0)
		{
			int after = i + tagStart.length();
			if (after < text.length())
			{
				char c = text.charAt(after);
				if (c == '>' || c == '/' || Character.isWhitespace(c))
					return i;
			}
			i = text.indexOf(tagStart, i + 1);
		}
		return -1;
	}
}
