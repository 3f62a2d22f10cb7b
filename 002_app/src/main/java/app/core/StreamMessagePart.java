/*
 * Presents one stream as a request with a single text/xml part: the first nextPart returns it and
 * later calls return null.
 */
package app.core;

import java.io.IOException;

public class StreamMessagePart implements MimeRequest {

	private ArchiveDirectory stream;
	/**
	 * partCount stays 0 and is what getPartCount reports.
	 */
	private int partCount = 0;
	private int partsRead;
	private boolean finished = false;
	
	public StreamMessagePart(ArchiveDirectory directory) {
		stream = directory;
		partsRead = 0;
	}
	
	@Override
	public boolean hasNext() {
		if (partsRead < 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MimePart nextPart() throws IOException {
		if (!hasNext()) return null;
		
		partsRead++;
		
		return new MimePart(1, "text/xml", stream);
	}

	@Override
	public void close() throws IOException {
		// A second close does nothing, since the stream is dropped after the first.
		if (stream == null) return;
		stream.close();
		stream = null;
	}

	@Override
	public int getPartCount() {
		return partCount;
	}

	@Override
	public void setFinished(boolean finished) {
		this.finished = finished;
		
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

}
