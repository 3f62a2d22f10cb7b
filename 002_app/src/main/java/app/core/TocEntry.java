package app.core;

import arc.archive.ca.impl.io.ArchiveReader;

/**
 * A block of an archive's table of contents: where its list of entries lies (read by
 * {@link ArchiveReader#readEntriesAt(long)}).
 */
public class TocEntry
{
	private final ArchiveReader reader;
	private final long position;
	private final int size;

	public TocEntry(ArchiveReader reader, long position, int size)
	{
		this.reader = reader;
		this.position = position;
		this.size = size;
	}
}
