/*
 * Sends a response whose body is one source with a content type, an optional checksum and an
 * optional encoding. writeHeaders, called by the inherited writeTo, picks Content-Length or
 * chunked framing from the body length, and writeBody streams the body through the LineWriter and
 * then releases it; both methods treat a length of -1 as chunked, so they agree on the framing.
 */
package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;

import java.io.IOException;
import java.util.zip.DataFormatException;

public class ContentResponse extends HttpResponse {

	private WritableSource body;
	private String contentType;
	private Long checksum;
	private ContentEncoding encoding;

	public ContentResponse() {
		this(HttpResponse.OK, (WritableSource)null, null);
	}
	
	/**
	 * The MIME type gets a UTF-8 suffix, so "text/plain" is sent as "text/plain;charset=UTF-8".
	 */
	public ContentResponse(String content, String mimeType) {
		this(new SeekableSourceAdapter(new SeekableByteArrayInputStream(content)), mimeType + ";charset=UTF-8");
	}

	public ContentResponse(WritableSource body, String contentType) {
		this(HttpResponse.OK, body, contentType);
	}

	public ContentResponse(HttpStatus status, ArchiveDirectory body, String contentType) {
		// The directory's checksum, read by lengthOf, becomes the value of this response's
		// x-arc-content-csum header.
		this(status, body == null ? null : new SeekableSourceAdapter(body), contentType, lengthOf(body));
	}
	
	public ContentResponse(HttpStatus status, WritableSource body, String contentType) {
		this(status, body, contentType, null);
	}

	public ContentResponse(HttpStatus status, WritableSource body, String contentType, Long checksum) {
		super(status);
		this.body = body;
		this.contentType = contentType;
		this.checksum = checksum;
		this.encoding = null;
	}
	
	private static Long lengthOf(ArchiveDirectory body) {
		try {
			return body.getChecksum();
		}
		catch(Throwable ex) {
			return null;
		}
	}
	
	private static Long lengthOf(WritableSource body) {
		if(body == null) {
			return null;
		}
		
		try {
			return body.getOptionalLength();
		}
		catch(Throwable ex) {
			return null;
		}
		
	}

	@Override
	public void validate() throws DimeRecord.ExInvalidDIMEFormat, IOException {
		body.release();
	}

	@Override
	protected void writeHeaders() {
		long length;
		boolean containsContent = false;
		if(body == null) {
			length = 0;
		} else {
			length = body.getLength();
			containsContent = true;
		}

		if(length >= 0) {
			// A null body only sets Content-Length 0 when no Content-Length is set yet, while a
			// real body always sets it, e.g. 1024 for a 1024-byte body.
			if(containsContent || Strings2.isEmpty(this.getHeader("Content-Length"))) {
				addHeader("Content-Length", Long.toString(length), true);
			}
		} 
		else {
			addHeader("Transfer-Encoding", "chunked");
		}

		if(Strings2.isEmpty(this.contentType) == false && hasHeader("Content-Type") == false) {
			addHeader("Content-Type", this.contentType);
		}

		if(this.checksum != null) {
			// A checksum of 255 is sent as "FF".
			addHeader("x-arc-content-csum", Long.toHexString(this.checksum).toUpperCase());
		}

		if(this.encoding != null) {
			if(encoding.equals(ContentEncoding.DEFLATE)) {
				addHeader("Content-Encoding", "deflate");
			}
			else if(encoding.equals(ContentEncoding.GZIP)) {
				addHeader("Content-Encoding", "gzip");
			}
		}
	}

	@Override
	protected void writeBody(LineWriter lineWriter) throws ArchiveXmlOutput.ExInvalidType, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException {
		if(body == null) {
			return;
		}

		boolean chunked = body.getLength() == -1;
		// The finally block frees the body even when writing fails.
		try {
			lineWriter.writeBody(body, chunked);
		} 
		finally {
			body.release();
		}
	}
}
