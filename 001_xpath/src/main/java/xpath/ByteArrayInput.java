/*
 * Reads a byte array as a seekable entry stream, reporting the array length minus the position as
 * the bytes left.
 */
package xpath;

import java.io.IOException;

public class ByteArrayInput extends EntryInputStream
{

	private byte[]	data;
	private int			position;
	private int			length;
	private int			offset;


	public ByteArrayInput (byte[] bytes)
	{
		this.data = bytes;
		this.position = 0;
		this.offset = 0;
		this.length = bytes.length;
	}


	@Override
	public boolean isSeekable ()
	{
		return true;
	}


	@Override
	public long seek (long pos) throws IOException
	{
		// Valid positions run from 0 to length-1; with 10 bytes, seek(9) works and seek(10)
		// throws.
		if (pos < 0 || pos >= this.length)
		{
			throw new IOException("Attempt to seek past end of binary stream: seeking to pos " + pos + ", " + "when maxmimum position is: " + (this.length - 1));
		}
		this.position = this.offset + (int) pos;
		return this.position;
	}


	@Override
	public int available ()
	{
		return this.length - this.position + this.offset;
	}


	@Override
	public int read ()
	{
		if (this.position == this.length)
			return -1;
		byte b = this.data[this.position++];
		// Bytes are returned unsigned, so a stored -1 reads as 0x100 - 1 = 255.
		if (b < 0)
			return 0x100 + b;
		else
			return b;
	}


	@Override
	public int read (byte[] buffer, int off, int maxCount)
	{
		if (this.position == this.length)
			return -1;
		int avail = this.available();
		// The count is capped at what is left: 10 bytes, position 7 and maxCount 8 copy 3.
		int count = (maxCount > avail) ? avail : maxCount;
		System.arraycopy(this.data, this.position, buffer, off, count);
		this.position += count;
		return count;
	}


	@Override
	public long skip (long count)
	{
		long rem = this.remaining();
		// Skipping past the end stops at the end and returns the shorter count.
		if (count > rem)
			count = rem;
		this.position += count;
		return count;
	}


	@Override
	public long remaining ()
	{
		return this.available();
	}


	@Override
	public long totalSize ()
	{
		return this.length;
	}

}
