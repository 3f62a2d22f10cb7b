package app.core;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Iterates over the contents of a Zip archive.
 * <p>
 * In mode 2 a source that is not seekable is wrapped
 * so that it can be rewound.
 */

public class ZipArchiveReader extends Source {

	private ArchiveDirectory source;
	private ZipInputStream zipStream;
	private int entryCount;

	public ZipArchiveReader(ArchiveDirectory source, int mode) throws IOException {
		if (mode == 2) {
			if (source.isSeekable()) {
				this.source = source;
			} else {
				this.source = new RandomAccessStream(null, source);
			}
		} else {
			this.source = source;
		}

		zipStream = new ZipInputStream(this.source);
		this.entryCount = 0;
	}

	public boolean rewind() throws IOException {
		if (source.isSeekable()) {
			source.seek(0L);
			zipStream = new ZipInputStream(source);
			entryCount = 0;
			return true;
		}
		return false;
	}

	@Override
	public long getPosition() {
		return entryCount;
	}

	@Override
	public ArchiveEntry2 next(boolean restart) throws IOException {
		ZipEntry entry = zipStream.getNextEntry();
		if (entry == null) {
			if (restart) {
				rewind();
			}
			entry = zipStream.getNextEntry();
			if (entry == null) {
				return null;
			}
		}

		entryCount++;

		long size = entry.getSize();
		if (size == -1) {
			return new ZipArchiveEntry(entry, new CountingStream(new DelegatingInputStream(zipStream)));
		} else {
			return new ZipArchiveEntry(entry, new BoundedInputStream(new DelegatingInputStream(zipStream), size));
		}		
	}

	@Override
	public void close() throws IOException {
		zipStream.close();
	}

	/**
	 * The Zip format, registered with arc.archive.ArchiveRegistry when the agent starts: the MIME
	 * types and extensions it reads, and the reader it opens.
	 */
	public static class Format implements Resolver {

		@Override
		public String[] getVariableNames() {
			return new String[] { "application/zip", "application/x-zip", "application/x-zip-compressed", "application/java-archive" };
		}

		@Override
		public String[] getAttributeNames() {
			return new String[] { "zip", "jar" };
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public Source resolve(ArchiveDirectory archiveDir, MimeType type, int idx) throws IOException {
			return new ZipArchiveReader(archiveDir, idx);
		}
	}
}
