/*
 * Holds one archive entry's name, content id, length, last-record flag and ArchiveDirectory, and
 * exposes the name, data and last flag through ArchiveEntry2.
 */
package app.core;

import arc.message.DimeRecord;

import java.io.IOException;

class DimeEntry implements ArchiveEntry2
{
	private ArchiveDirectory data;
	private String contentId;
	private String name;
	private long length;
	private boolean last;

	public DimeEntry(String name, String contentId, boolean last, ArchiveDirectory data, long length)
	{
		this.name = name;
		this.contentId = contentId;

		this.last = last;
		this.data = data;

		this.length = length;
	}

	@Override
	public boolean getLast()
	{
		return last;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public ArchiveDirectory getData()
	{
		return data;
	}

	/**
	 * Passes over the entry's content by calling skipData on its directory, without reading it.
	 */
	public void consume() throws DimeRecord.ExInvalidDIMEFormat, IOException
	{
		data.skipData();
	}
}
