/*
 * Supplies a set number of copies of one fill byte with no backing data, tracking the position to
 * report the bytes left.
 */
package xpath;

import java.util.Arrays;

public class FillInputStream extends EntryInputStream
{
	public static byte DEFAULT_FILL = 0x01;
	private long       position     = 0;
	private long       length;
	private byte       fill;


	public FillInputStream (long readLength)
	{
		this(readLength, FillInputStream.DEFAULT_FILL);
	}


	public FillInputStream (long readLength, byte fillType)
	{
		this.length = readLength;
		this.fill = fillType;

	}


	@Override
	public int read (byte[] buffer, int offset, int requestByteCount)
	{
		if (this.position == this.length)
			return -1;
		// A length of -1 makes block reads report end of stream at once.
		if (this.length == -1)
			return -1;
		// Example: length 10, position 8 and a request for 5 give 2 bytes.
		if (this.position + requestByteCount > this.length)
			requestByteCount = (int) (this.length - this.position);
		this.position += requestByteCount;
		Arrays.fill(buffer, offset, offset + requestByteCount, this.fill);

		return requestByteCount;
	}


	@Override
	public int read ()
	{
		if (this.position == this.length)
			return -1;
		this.position++;
		// Masked so a negative fill byte reads as 0 to 255, never as the -1 end marker.
		return this.fill & 0xFF;
	}


	@Override
	public long totalSize ()
	{
		return this.length;
	}


	@Override
	public long remaining ()
	{
		return this.length - this.position;
	}

}
