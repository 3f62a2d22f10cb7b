/*
 * Base for archive writers. Subclasses write an entry header, expose the stream for its bytes and
 * close the entry, and addEntry and addDirectory drive that sequence in order.
 */
package xpath;

import arc.archive.ArchiveXmlOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

public abstract class ArchiveWriter
{
	public void addEntry(String name, String mediaType, EntryInputStream entry)
		throws ArchiveXmlOutput.ExInvalidType, IOException
	{
		// The header gets the entry's remaining byte count, and that same count is then copied.
		writeEntry(name, mediaType, entry.remaining());
		StreamCopier.copy(entry, getOutput(), entry.remaining());
		endEntry();
	}


	public void addDirectory(String path)
		throws ArchiveXmlOutput.ExInvalidType, IOException
	{
		// A directory is marked by this media type and a length of zero.
		writeEntry(path, "//DIRECTORY//", 0);
		endEntry();
	}


	public abstract void writeEntry(String name, String mediaType, long entryLength)
		throws ArchiveXmlOutput.ExInvalidType, IOException;


	public abstract OutputStream getOutput();


	public abstract void endEntry() throws IOException;


	public void finish() throws IOException, DataFormatException
	{
	}

}
