package app.core;

import java.io.StringReader;

/**
 * Text held in memory, read as a stream of characters.
 */
public class StringSource extends StringReader
{
	public StringSource(String text)
	{
		super(text);
	}
}
