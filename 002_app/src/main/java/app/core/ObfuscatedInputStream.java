package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bytes written by {@link ObfuscatedOutputStream} with the same key.
 */
public class ObfuscatedInputStream extends FilterInputStream
{
	private char[] key;
	private long pos;

	public ObfuscatedInputStream(InputStream in, char[] key)
	{
		super(in);
		this.key = key;
	}

	@Override
	public int read() throws IOException
	{
		int b = in.read();
		return b == -1 ? -1 : ObfuscatedOutputStream.mask(b, key, pos++);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = in.read(b, off, len);
		for (int i = 0; i < n; i++)
		{
			b[off + i] = (byte)ObfuscatedOutputStream.mask(b[off + i], key, pos++);
		}
		return n;
	}
}
