/*
 * nextPart hands out the parts one at a time by comparing partIndex with partCount, which the
 * constructor fixes from the request's arguments and attachment count; hasNext and remaining read
 * the same two fields. The source can only be read forward: it is not seekable and reset does
 * nothing.
 */
package app.core;

import arc.http.HttpRequest;

import java.io.IOException;

/**
 * Supplies the packets of a reply: the XML document first, then an optional
 * attachment taken from the request, then the request's content parts.
 */
public class XmlMultipartSource implements MimeRequest {

	private ArchiveDirectory source;
	private String attachmentName;
	private String attachmentType;
	private HttpRequest request;
	/**
	 * partCount starts at 1 for the XML part. Example: a multipart request with an attachment
	 * argument and 2 attachments gives 1 + 1 + 2 = 4 parts.
	 */
	private int partIndex, partCount = 1;
	private String charset;
	private ProgressListener2 encoder;

	public XmlMultipartSource(ArchiveDirectory source, HttpRequest request, String charset) {
		try {
			attachmentName = null;
			attachmentType = null;
			if(request.isMultipart()) {
				attachmentName = request.getArg("attachment");
				if(attachmentName != null) {
					partCount++;
					attachmentType = request.getArg("attachment-type");
					// Without an attachment-type argument, the part is sent as text/plain.
					if(attachmentType == null) {
						attachmentType = "text/plain";
					}
				}
				partCount += request.getAttachmentCount();
			}

			// The XML content is limited to 2GB.
			if(source.getLength() >= Integer.MAX_VALUE) {
				throw new Exception("XML content is too big: " + source.getLength());
			}

			this.source = source;
			this.request = request;
			this.partIndex = 0;
			this.charset = charset;
			this.encoder = null;
		}
		catch(Throwable ex) {
			// The exception from the size check leaves the constructor unchecked through rethrow.
			throw rethrow(ex);
		}
	}

	@Override
	public boolean isSeekable() {
		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean hasNext() {
		if(remaining() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MimePart nextPart() throws IOException {
		if(hasNext() == false) {
			return null;
		}

		MimePart packet;
		if(partIndex == 0) {
			partIndex++;
			packet = new MimePart(1, "text/xml", source);
			packet.setCharset(charset);
			return packet;
		}

		if(partIndex == 1 && attachmentName != null) {
			partIndex++;
			// The value of the attachment argument itself, encoded with the charset, becomes this
			// part's body.
			SeekableByteArrayInputStream attachment = new SeekableByteArrayInputStream(attachmentName, charset);
			packet = new MimePart(1, attachmentType, attachment);
			packet.setCharset(charset);
			return packet;
		}

		// Every index after the XML part and the optional attachment part reads the request
		// content, and a missing MIME type becomes content/unknown.
		partIndex++;
		ArchiveDirectory content = request.getContent();
		String contentType = content.getMimeType();
		if(contentType == null) {
			contentType = "content/unknown";
		}

		if(encoder != null) {
			content = new ProgressInputStream(encoder, content, true);
		}

		return new MimePart(1, contentType, content);
	}

	@Override
	public int remaining() {
		return partCount - partIndex;
	}

	@Override
	public int getPartCount() {
		// Returns the number of parts handed out so far, not the planned total.
		return partIndex;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	@Override
	public void setVerbose(boolean verbose) {
	}

	/**
	 * Throws the given exception without it having to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
