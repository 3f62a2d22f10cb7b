package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A seekable copy of a stream that is not: the stream is read into a temporary file (in the given
 * folder, or the default one when null), which is deleted when this stream is closed.
 */
public class RandomAccessStream extends FileSource.FileStream {

	private final File file;

	public RandomAccessStream(File dir, InputStream source) throws IOException {
		this(spool(dir, source));
	}

	private RandomAccessStream(File file) throws IOException {
		super(file);
		this.file = file;
	}

	private static File spool(File dir, InputStream source) throws IOException {
		File f = File.createTempFile("arc.", ".tmp", dir);
		try (OutputStream out = new FileOutputStream(f)) {
			source.transferTo(out);
		}
		return f;
	}

	@Override
	public void close() throws IOException {
		super.close();
		FileUtils.deleteQuietly(file);
	}
}
