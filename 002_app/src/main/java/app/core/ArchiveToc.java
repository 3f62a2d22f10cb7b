package app.core;

import java.util.List;

/**
 * The table of contents of an archive: its blocks of entries (first to last), the number of entries and
 * the scope it was written for.
 */
public class ArchiveToc
{
	private final List entries;
	private long numEntries;
	private long scope;

	public ArchiveToc(List entries)
	{
		this.entries = entries;
	}

	public void setNumEntries(long numEntries)
	{
		this.numEntries = numEntries;
	}

	public void setScope(long scope)
	{
		this.scope = scope;
	}
}
