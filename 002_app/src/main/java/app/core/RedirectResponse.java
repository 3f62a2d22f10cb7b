/*
 * Sends a 301 response with a Location header and a short HTML body that names the escaped target
 * URL.
 */
package app.core;

import arc.xml.XmlStringWriter;

public class RedirectResponse extends ContentResponse {

	public RedirectResponse(String url) {
		// The body is an ArchiveDirectory, so ContentResponse also takes its checksum.
		super(HttpResponse.MOVED_PERMANENTLY, redirectBody(url), "text/html;charset=UTF-8");
		addHeader("Location", url);
	}
	
	private static ArchiveDirectory redirectBody(String url) {
		String content = "<HTML><BODY>Please redirect to the url " + XmlStringWriter.escape(url) + "</BODY></HTML>";
		return new SeekableByteArrayInputStream(content);
	}
}
