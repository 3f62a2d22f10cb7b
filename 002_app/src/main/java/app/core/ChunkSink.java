package app.core;

import java.util.zip.DataFormatException;

/**
 * Receives the chunks that an archive reader reads.
 */
public interface ChunkSink
{
	/**
	 * A chunk was read (with its data, unless it was skipped).
	 *
	 * @param check the read's cancel check, or null when the chunk was read alone.
	 */
	void process(ArchiveChunk chunk, CancelCheck check) throws DataFormatException;

	/**
	 * Hands a chunk on, as the reader's caller asks.
	 */
	void dispatch(ArchiveChunk chunk);
}
