/*
 * Wraps an input stream and counts the bytes actually delivered through both read methods;
 * getCount reports the running total.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {
	private InputStream wrapped;
	private long count;
	
	public CountingInputStream(InputStream wrapped) {
		this.wrapped = wrapped;
		this.count = 0;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int bi = wrapped.read(b, off, len);
		// End of stream (-1) and zero-length reads leave the count unchanged.
		if(bi > 0) {
			count += bi;
		}
		
		return bi;
	}
	
	@Override
	public int read() throws IOException {
		int ch = wrapped.read();
		if(ch >= 0) {
			count++;
		}
		
		return ch;
	}
	
	@Override
	public int available() throws IOException {
		return wrapped.available();
	}
	
	public long getCount() {
		return count;
	}
}
