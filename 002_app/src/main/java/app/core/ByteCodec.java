package app.core;

/**
 * Reads numbers stored in byte arrays, most significant byte first.
 */
public class ByteCodec
{
	/**
	 * The 4-byte integer at the offset.
	 */
	public static int toInt(byte[] b, int off)
	{
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	/**
	 * The 8-byte integer at the offset.
	 */
	public static long toLong(byte[] b, int off)
	{
		return ((long) toInt(b, off) << 32) | (toInt(b, off + 4) & 0xffffffffL);
	}

	/**
	 * Whether the byte at the offset is not zero.
	 */
	public static boolean toBoolean(byte[] b, int off)
	{
		return b[off] != 0;
	}

	public static int readInt(byte[] b, int off)
	{
		return toInt(b, off);
	}

	public static long readLong(byte[] b, int off)
	{
		return toLong(b, off);
	}
}
