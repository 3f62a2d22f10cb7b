package app.core;

/**
 * An entry of an archive's table of contents: the entry and where its chunks lie in the archive.
 */
public class ArchiveEntry
{
	private final EntryInfo info;
	private final long start;
	private final long end;
	private final long originalSize;

	public ArchiveEntry(EntryInfo info, long start, long end, long originalSize)
	{
		this.info = info;
		this.start = start;
		this.end = end;
		this.originalSize = originalSize;
	}
}
