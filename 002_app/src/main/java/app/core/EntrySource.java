package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.file.matching.FileSystemCompiler;
import arc.mf.client.ServerClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * The content of an entry that the walker hands on: one file, or the files
 * written together as one archive.
 */
public interface EntrySource {

	/** The file the entry is named after. */
	public File getFile();

	/** The files of the entry. */
	public List getFiles();

	/**
	 * Writes the content of the entry.
	 *
	 * @return false if the walk must stop
	 */
	public boolean write(OutputStream out, CopyMonitor monitor) throws ArchiveXmlOutput.ExInvalidType, FileSystemCompiler.ExTerminated,
			ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException;

	default void writeTo(OutputStream out, CopyMonitor monitor) throws ArchiveXmlOutput.ExInvalidType, FileSystemCompiler.ExTerminated,
			ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException {
		write(out, monitor);
	}

	/** The length of the content: that of the file the entry is named after. */
	default long getLength() {
		return FileUtils.sizeOf(getFile());
	}

	/** The CRC-32 checksum of the content, as the server computes it. */
	default long getChecksum() throws IOException {
		return new FileLengthProbe(getFile()).process(getLength());
	}
}
