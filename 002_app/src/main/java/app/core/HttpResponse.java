/*
 * Base class for HTTP responses that writes a status line, headers and body to a LineWriter.
 * writeTo first adds the common headers (caching, Server, Date, Last-Modified, ETag), then lets
 * the subclass add its own through writeHeaders, adds one Set-Cookie header per cookie, and only
 * then emits the status line and every header, followed by the subclass body from writeBody. A
 * header added after writeExtraHeaders has run is not sent, so subclasses must add all their
 * headers in writeHeaders or earlier. The class also holds the shared HttpStatus constants.
 */
package app.core;

import arc.archive.ArchiveXmlOutput;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;

public abstract class HttpResponse extends HttpHeaders {
	
	/**
	 * This version is passed to HttpHeaders; the status line itself is always written as HTTP/1.1.
	 */
	public static Range HTTP_VERSION_1_1 = new Range(1, 1);
	
	private HttpStatus status;
	/**
	 * By default responses are cacheable and carry Cache-Control: private.
	 */
	private boolean cacheable = true;
	private String cacheControl = "private";
	private Date lastModified;
	private String etag;
	/**
	 * Static, so one value applies to every response; the Server header is only sent when it is
	 * non-null.
	 */
	private static String serverName = null;

	public HttpResponse(HttpStatus status) {
		super(HTTP_VERSION_1_1);
		this.status = status;
		this.lastModified = null;
		this.etag = null;
	}
	
	@Override
	public String toString() {
		return this.getStatus().toString();
	}
	
	public HttpStatus getStatus() {
		return status;
	}
	
	public String getEtag() {
		return etag;
	}
	
	public void writeTo(LineWriter lineWriter) throws ArchiveXmlOutput.ExInvalidType, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException {
		// The Date header carries the time of writing, formatted by HttpDate.
		Date now = new Date(Clock.now());
		
		if(cacheable) {
			addHeader("Cache-Control", cacheControl);
		}
		else {
			addHeader("Pragma", "no-cache");
			addHeader("Cache-Control", "no-store, no-cache, must-revalidate, max-age=0");
			addHeader("Expires", "0");
		}
		
		if(serverName != null) {
			addHeader("Server", serverName);
		}
		
		addHeader("Date", HttpDate.format(now));
		if(lastModified != null) {
			addHeader("Last-Modified", HttpDate.format(lastModified));
		}
		
		String etag = getEtag();
		if(etag != null) {
			addHeader("ETag", etag);
		}
		
		// ContentResponse, for example, checks at this point whether Content-Type or
		// Content-Length already exists.
		writeHeaders();
		
		CookieSet cookies = getCookies();
		if(cookies != null) {
			List list = cookies.getCookies();
			if(list != null) {
				for(Iterator i = list.iterator(); i.hasNext();) {
					Cookie cookie = (Cookie)i.next();
					addHeader("Set-Cookie", cookie.toString());
				}
			}
		}
		
		// Output order matters: the status line, the header lines, the writeLine(null) call, then
		// the body, then a flush so everything reaches the stream.
		writeStatusLine(lineWriter);
		writeExtraHeaders(lineWriter);
		lineWriter.writeLine(null);
		writeBody(lineWriter);
		lineWriter.flushOutput();
	}
	
	protected abstract void writeHeaders();
	protected abstract void writeBody(LineWriter lineWriter) throws ArchiveXmlOutput.ExInvalidType, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExNotConnected, IOException, InterruptedException, DataFormatException;
	
	private void writeStatusLine(LineWriter lineWriter) {
		// Example: NOT_FOUND gives "HTTP/1.1 404 Not found", and a status with a null reason ends
		// in "unknown".
		String responseStatusLine = "HTTP/" + "1.1 " + status.getCode() + " ";
		if(status.getReason() == null) {
			responseStatusLine += "unknown";
		} else {
			responseStatusLine += status.getReason();
		}
		
		lineWriter.writeLine(responseStatusLine);
	}
	
	private void writeExtraHeaders(LineWriter lineWriter) {
		for(Iterator i = getHeaderNames().iterator(); i.hasNext();) {
			String name = (String)i.next();
			// Writes one line per header name, in the form "Name: value".
			lineWriter.writeLine(name + ": " + getHeader(name));
		}
	}
	
	/**
	 * Shared status constants; the reason text is what follows the code on the status line.
	 */
	public static final HttpStatus CONTINUE = new HttpStatus(100, "Continue");
	public static final HttpStatus SWITCHING_PROTOCOLS = new HttpStatus(101, "Switching protocols");

	public static final HttpStatus OK = new HttpStatus(200, "OK");
	public static final HttpStatus CREATED = new HttpStatus(201, "Created");
	public static final HttpStatus ACCEPTED = new HttpStatus(202, "Accepted");
	public static final HttpStatus NON_AUTHORITATIVE_INFORMATION = new HttpStatus(203, "Non-authoratative information");
	public static final HttpStatus NO_CONTENT = new HttpStatus(204, "No content");
	public static final HttpStatus RESET_CONTENT = new HttpStatus(205, "Reset content");
	public static final HttpStatus PARTIAL_CONTENT = new HttpStatus(206, "Partial content");

	public static final HttpStatus MULTIPLE_CHOICES = new HttpStatus(300, "Multiple choices");
	public static final HttpStatus MOVED_PERMANENTLY = new HttpStatus(301, "Moved permanently");
	public static final HttpStatus FOUND = new HttpStatus(302, "Object moved");
	public static final HttpStatus SEE_OTHER = new HttpStatus(303, "See other");
	public static final HttpStatus NOT_MODIFIED = new HttpStatus(304, "Not modified");
	public static final HttpStatus USE_PROXY = new HttpStatus(305, "Use proxy");
	public static final HttpStatus TEMPORARY_REDIRECT = new HttpStatus(307, "Temporary redirect");
	
	public static final HttpStatus BAD_REQUEST = new HttpStatus(400, "Bad request");
	public static final HttpStatus UNAUTHORIZED = new HttpStatus(401, "Authorization Required");
	public static final HttpStatus PAYMENT_REQUIRED = new HttpStatus(402, "Payment required");
	public static final HttpStatus FORBIDDEN = new HttpStatus(403, "Forbidden");
	public static final HttpStatus NOT_FOUND = new HttpStatus(404, "Not found");
	public static final HttpStatus METHOD_NOT_ALLOWED = new HttpStatus(405, "Method not allowed");
	public static final HttpStatus NOT_ACCEPTABLE = new HttpStatus(406, "Not acceptable");
	public static final HttpStatus PROXY_AUTHENTICATION_REQUIRED = new HttpStatus(407, "Proxy authentication required");
	public static final HttpStatus REQUEST_TIMEOUT = new HttpStatus(408, "Request timed out");
	public static final HttpStatus CONFLICT = new HttpStatus(409, "Conflict");
	public static final HttpStatus GONE = new HttpStatus(410, "Gone");
	public static final HttpStatus LENGTH_REQUIRED = new HttpStatus(411, "Length required");
	public static final HttpStatus PRECONDITION_FAILED = new HttpStatus(412, "Precondition failed");
	public static final HttpStatus REQUEST_ENTITY_TOO_LARGE = new HttpStatus(413, "Request entity too large");
	public static final HttpStatus REQUEST_URI_TOO_LARGE = new HttpStatus(414, "Request uri too large");
	public static final HttpStatus UNSUPPORTED_MEDIA_TYPE = new HttpStatus(415, "Unsupported media type");
	public static final HttpStatus REQUESTED_RANGE_NOT_SATISFIABLE = new HttpStatus(416, "Request range not satisfiable");
	public static final HttpStatus EXPECTATION_FAILED = new HttpStatus(417, "Expectation failed");

	public static final HttpStatus INTERNAL_SERVER_ERROR = new HttpStatus(500, "Internal server error");
	public static final HttpStatus NOT_IMPLEMENTED = new HttpStatus(501, "Not implemented");
	public static final HttpStatus BAD_GATEWAY = new HttpStatus(502, "Bad gateway");
	public static final HttpStatus SERVICE_UNAVAILABLE = new HttpStatus(503, "Service unavailable");
	public static final HttpStatus GATEWAY_TIMEOUT = new HttpStatus(504, "Gateway time-out");
	public static final HttpStatus HTTP_VERSION_NOT_SUPPORTED = new HttpStatus(505, "Version not supported");

	public static final HttpStatus MULTI_STATUS = new HttpStatus(207, "Multi-Status");
	public static final HttpStatus LOCKED = new HttpStatus(423, "Locked");
}
