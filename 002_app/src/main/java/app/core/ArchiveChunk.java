package app.core;

import java.util.zip.CRC32;

/**
 * A chunk of an archive entry as the reader reads it: where it lies, its entry and id, its sizes and,
 * once read, its data.
 */
public class ArchiveChunk
{
	private final long position;
	private final EntryInfo entry;
	private final long id;
	private int size;
	private int dataLength;
	private int mimeSize;
	private byte[] data;
	private int dataOffset;
	private long crc;
	private boolean last;

	public ArchiveChunk(long position, EntryInfo entry, long id)
	{
		this.position = position;
		this.entry = entry;
		this.id = id;
	}

	public long getPosition()
	{
		return position;
	}

	/**
	 * The chunk's size (as the archive gives it) and the length of its data in the archive.
	 */
	public void setSizes(int size, int dataLength)
	{
		this.size = size;
		this.dataLength = dataLength;
	}

	public void setMimeSize(int mimeSize)
	{
		this.mimeSize = mimeSize;
	}

	public int getDataLength()
	{
		return dataLength;
	}

	/**
	 * Where the chunk's data starts in its buffer.
	 */
	public int getDataOffset()
	{
		return dataOffset;
	}

	public void setData(int offset, byte[] data, int length)
	{
		this.dataOffset = offset;
		this.data = data;
		this.dataLength = length;
	}

	public boolean hasData()
	{
		return data != null;
	}

	/**
	 * The CRC-32 of the data, computed with the (reset) checksum.
	 */
	public long computeCrc(CRC32 checksum)
	{
		checksum.update(data, dataOffset, dataLength);
		crc = checksum.getValue();
		return crc;
	}

	/**
	 * The CRC-32 the archive gives for the data (when it was not read).
	 */
	public void setCrc(long crc)
	{
		this.crc = crc;
	}

	/**
	 * Whether this is the end chunk of its entry.
	 */
	public boolean isLast()
	{
		return last;
	}

	public void setLast(boolean last)
	{
		this.last = last;
	}
}
