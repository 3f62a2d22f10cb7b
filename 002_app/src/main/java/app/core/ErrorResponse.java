/*
 * Builds an HTML error page from a URL and either a throwable or a message, and passes it to
 * ContentResponse as a UTF-8 text/html body with the given status. The throwable form shows the
 * exception class name as the error and its full stack trace as the cause.
 */
package app.core;

import arc.xml.XmlStringWriter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error page response
 * 
 */
public class ErrorResponse extends ContentResponse {

	public ErrorResponse(HttpStatus status, String url, Throwable ex) {
		super(
			status,
			new SeekableByteArrayInputStream(
				buildErrorPage(url, ex.getClass().getName(), stackTraceOf(ex))),
			"text/html;charset=UTF-8"
		);
	}

	public ErrorResponse(HttpStatus status, String url, String error) {
		super(
			status,
			new SeekableByteArrayInputStream(
				buildErrorPage(url, error, null)),
			"text/html;charset=UTF-8"
		);
	}
	
	/**
	 * Captures the output of printStackTrace in a string rather than sending it to a console
	 * stream.
	 */
	private static String stackTraceOf(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		return sw.toString();
	}
	
	private static String buildErrorPage(String url, String error, String stackTrace) {
		String page = "";
		
		page += "<html><head><style> p { font-family: sans-serif; } td { font-family: sans-serif; font-size: 14 } pre { font-family: sans-serif; font-size: 14 } </style></head><body>";
		page += "<table border=\"0\" style=\"width: 100%\"><tr><td style=\"border: 4px solid #444444; width: 40; height: 40; font-size: 36; color: red; background: #aaaaaa; text-align: center\"><b>!</b></td><td style=\"font-size: 24; padding-left: 16; color: #666666\">Server Error</td></tr></table>";
		page += "<br/>";
		page += "<table border=\"0\" style=\"width: 100%; border: 1px solid grey;\">";
		
		if(url != null) {
			try {
				// If escaping throws, the exception is ignored and the raw URL is used.
				url = XmlStringWriter.escape(url);
			}
			catch(Throwable ignore) {
			}
			
			page += "<tr><td valign=\"top\"><b>URL:</b></td><td>" + url + "</td></tr>";
		}
		
		page += "<tr><td valign=\"top\"><b>Error:</b></td><td>" + error + "</td></tr>";

		// Only the throwable constructor passes a stack trace; the message form leaves this row
		// out.
		if(stackTrace != null) {
			try {
				stackTrace = XmlStringWriter.escape(stackTrace);
			}
			catch(Throwable ignore) {
			}
			
			page += "<tr><td valign=\"top\"><b>Cause:</b></td><td><pre>" + stackTrace + "</pre></td></tr>";
			page += "</table>";
		}
		
		page += "</body></html>";
		return page;
	}
}
