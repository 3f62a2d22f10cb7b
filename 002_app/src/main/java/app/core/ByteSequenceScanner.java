/*
 * Checks whether a byte pattern occurs in a stream within a window that starts after a given
 * offset. matchesAt first skips to the offset, then scans forward, and each read lowers a shared
 * count of bytes left in the window. The scanner reads the stream in place and does not rewind it,
 * so each call continues from where the previous one stopped.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class facilitates searching for a sequence of bytes through an input stream.
 */
class ByteSequenceScanner {

	InputStream stream = null;
	/**
	 * Bytes still allowed in the current search window; it goes negative once a read passes the
	 * limit.
	 */
	long remaining = -1;
	
	public ByteSequenceScanner(InputStream stream) {
		this.stream = stream;
	}
	
	/**
	 * Seeks a sequence of bytes in this stream.
	 */
	public boolean matchesAt(byte[] bytes, long offset, long limit) throws IOException {
		skipBytes(offset);
		
		if (limit == -1) {
			// With limit -1 the window is exactly the pattern's length: for an offset of 4 and a
			// 3-byte pattern, the limit is 7, so only a match starting at byte 4 counts.
			limit = offset + bytes.length;
		}
		
		setRemaining(limit - offset);
		
		int i = stream.read();
		consume();
		while (i != -1) {
			boolean matched = false;
			
			if (i == (bytes[0] & 0xff)) {
				matched = true;
				
				for (int j = 0; j < bytes.length - 1; j++) {
					i = stream.read();
					consume();
					
					// A negative count means the partial match ran past the window.
					if (i == -1 || getRemaining() < 0) {
						return false;
					} else if (i != (bytes[j + 1] & 0xff)) {
						matched = false;
						break;
					}
				} 
			} else {
				i = stream.read();
				consume();
			}
			
			if (matched) {
				return true;
			}
			
			if (getRemaining() <= 0) {
				i = -1;
				break;
			}
		} 
		
		return false;
	}
	
	private void skipBytes(long offset) throws IOException {
		long left = offset;
		while (left > 0) {
			long n = this.stream.skip(left);
			// A zero-length skip is not proof of end of stream, so one byte is read to tell the
			// two cases apart.
			if (n <= 0) {
				if (this.stream.read() == -1) {
					return;
				}
				n = 1;
			}
			left -= n;
		}
	}
	
	private void setRemaining(long l) {
		remaining = l;
	}
	
	private long getRemaining() {
		return remaining;
	}
	
	private void consume() {
		remaining--;
	}
	
	public void close() throws IOException {
		if (this.stream != null) {
			this.stream.close();
		}
	}
}
