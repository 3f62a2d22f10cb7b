package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Creates the writers of archive files.
 */
public class Archives {

	/* --- Writers --- */

	/**
	 * Creates a writer of a zip archive on the given stream.
	 *
	 * @param out the stream the archive is written to
	 * @param level the compression level (0 stores the entries)
	 * @param storeFileMeta whether the file metadata is stored with each entry
	 */
	public static ArchiveWriter createWriter(OutputStream out, int level, boolean storeFileMeta) {
		return new ZipWriter(out, level);
	}

	/**
	 * Writes the entries into a zip archive.
	 */
	public static class ZipWriter extends ArchiveWriter {

		private final ZipOutputStream zip;

		public ZipWriter(OutputStream out, int level) {
			zip = new ZipOutputStream(out);
			zip.setLevel(level);
		}

		@Override
		public void writeEntry(String type, String fileName, long fileSize) throws IOException {
			if ("//DIRECTORY//".equals(type) && !fileName.endsWith("/")) {
				fileName = fileName + "/";
			}
			zip.putNextEntry(new ZipEntry(fileName));
		}

		@Override
		public OutputStream openStream() {
			// the entry is closed by close(), not by whoever writes it
			return new FilterOutputStream(zip) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					zip.write(b, off, len);
				}

				@Override
				public void close() throws IOException {
					zip.flush();
				}
			};
		}

		@Override
		public void close() throws IOException {
			zip.closeEntry();
		}

		@Override
		public void finish() throws IOException, DataFormatException {
			zip.finish();
		}
	}
}
