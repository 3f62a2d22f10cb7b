/*
 * Matches a file whose content holds a given byte sequence within an offset window. The search is
 * handed to ByteSequenceScanner over a stream on the cursor's first file, directories never match,
 * and the finally block closes the stream whatever the outcome.
 */
package app.core;

import arc.file.matching.FileSystemCompiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class checks a value against the content of a file.
 */
public class ContentMatcher extends MatchCondition {

	private byte[] bytes;
	private long offset;
	/**
	 * End of the search window, or -1 for a window as long as the sequence.
	 */
	private long limit;
	
	public ContentMatcher(String name, String text, long offset, long limit) {
		// The text is encoded with the JVM's default charset, so the bytes sought depend on that
		// setting.
		this(name, text.getBytes(), offset, limit);
	}
	
	public ContentMatcher(String name, byte[] bytes, long offset, long limit) {
		super(name);
		this.bytes = bytes;
		this.offset = offset;
		this.limit = limit;
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor file) throws IOException {
		File f = file.fileAt(0);
		
		if (f.isDirectory()) {
			return false;
		}
		
		FileInputStream in = new FileInputStream(f);
		ByteSequenceScanner scanner = new ByteSequenceScanner(in);
		try {
			return scanner.matchesAt(this.bytes, this.offset, this.limit);
		} finally {
			scanner.close();
		}
		
	}

}
