package app.core;

/**
 * An entry of an archive as its chunks carry it: id, MIME type (null, or "//DIRECTORY//" for a
 * directory), name and size before compression.
 */
public class EntryInfo
{
	private final long id;
	private final SimpleMimeType mimeType;
	private final String name;
	private final long originalSize;

	public EntryInfo(long id, SimpleMimeType mimeType, String name, long originalSize)
	{
		this.id = id;
		this.mimeType = mimeType;
		this.name = name;
		this.originalSize = originalSize;
	}

	public long getId()
	{
		return id;
	}
}
