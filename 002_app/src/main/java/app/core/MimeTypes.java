package app.core;

import arc.http.HttpRequest;

/**
 * MIME type helpers.
 */
public class MimeTypes {

	/**
	 * Returns the MIME type of a content type without its parameters
	 * ("text/xml; charset=UTF-8" gives "text/xml").
	 */
	public static String stripParams(String contentType) {
		return HttpRequest.mimeType(contentType);
	}
}
