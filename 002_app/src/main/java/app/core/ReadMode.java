package app.core;

/**
 * What the archive reader does with the data of a chunk it has read the header of.
 */
public enum ReadMode
{
	/** Reads the data into the chunk. */
	READ,
	/** Skips the data and passes the chunk (without data) to the sink. */
	SKIP,
	/** Leaves the data: it is skipped before the next chunk is read, unless read first. */
	NOTHING
}
