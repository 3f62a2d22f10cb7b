/*
 * Sends a 404 response whose body is a small HTML page naming the requested URL, as UTF-8
 * text/html.
 */
package app.core;

import arc.xml.XmlStringWriter;

/**
 * NotFound response
 * 
 */
public class NotFoundResponse extends ContentResponse {

	public NotFoundResponse(String url) {
		super(
			HttpResponse.NOT_FOUND,
			new SeekableByteArrayInputStream(buildNotFoundPage(url)),
			"text/html;charset=UTF-8");
	}

	private static String buildNotFoundPage(String url) {
		String notFound = "";

		notFound += "<HTML><HEAD><TITLE>Page not found</TITLE><HEAD><BODY  "
			+ "bgcolor=\"#ffffff\" leftmargin=\"16\" marginheight=\"16\""
			+ " marginwidth=\"16\" topmargin=\"16\">";
		// The code number comes from NOT_FOUND, and the URL is escaped before it is placed in the
		// page text.
		notFound += "<p style=\"font-family: Arial,Helvetica,Geneva,Swiss,SunSans-Regular; color: #003388;"
			+ "font-weight: bold;font-size: 18\">"
			+ "HTTP "
			+ HttpResponse.NOT_FOUND.getCode()
			+ " - Not Found:</p>"
			+ "<p style=\"font-family: Arial,Helvetica,Geneva,Swiss,SunSans-Regular; color: #333355;"
			+ "font-size: 14\">The url: "
			+ XmlStringWriter.escape(url)
			+ " not found</P></BODY>";

		return notFound;
	}
}
