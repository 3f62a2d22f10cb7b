/*
 * Sends a 200 response whose body is only packet 0 of a MimeResponse; the headers take their
 * length and charset from that same packet.
 */
package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;

import java.io.IOException;
import java.util.zip.DataFormatException;

public class XmlResponse extends HttpResponse {

	private MimeResponse content;

	public XmlResponse(MimeResponse content) {
		super(OK);
		this.content = content;
	}

	@Override
	protected void writeHeaders() {
		MimePart rootPacket = content.getPacket(0);
		addHeader("Content-Length", Long.toString(rootPacket.getLength()));

		String type = "text/xml";
		if(rootPacket.getCharset() != null) {
			// Example: a charset of UTF-8 gives "text/xml; charset=UTF-8".
			type += "; charset=" + rootPacket.getCharset();
		}

		addHeader("Content-Type", type);
	}

	@Override
	protected void writeBody(LineWriter lineWriter) throws ArchiveXmlOutput.ExInvalidType, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException {
		// The packet is written straight to the output stream, so the Content-Length header must
		// match the packet's length.
		content.getPacket(0).write(lineWriter.getOutputStream(), null);
	}
}
