package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bytes masked with a repeating key, so that a file (the proxy store) does not hold
 * its text in the clear. {@link ObfuscatedInputStream} reads them back.
 */
public class ObfuscatedOutputStream extends FilterOutputStream
{
	private char[] key;
	private long pos;

	public ObfuscatedOutputStream(OutputStream out, char[] key)
	{
		super(out);
		this.key = key;
	}

	@Override
	public void write(int b) throws IOException
	{
		out.write(mask(b, key, pos++));
	}

	/**
	 * The byte at the given position masked (or unmasked) with the key.
	 */
	static int mask(int b, char[] key, long pos)
	{
		return (b ^ key[(int)(pos % key.length)]) & 0xff;
	}
}
