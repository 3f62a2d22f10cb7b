package arc.http;

import app.core.ArchiveDirectory;
import app.core.BoundedInputStream;
import app.core.ChunkedInputStream;
import app.core.HttpHeaders;
import app.core.LineReader;
import app.core.NameValuePair;
import app.core.Range;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An HTTP message read from a connection: the request line (method, path and
 * query parameters), the headers and the content, which is read from the
 * connection when asked for. A multipart form is parsed on demand: its fields
 * are the form variables and its files the attachments.
 */
public class HttpRequest extends HttpHeaders {

	/*
	 * ----------------------------------------------------------------
	 * Fields
	 * ----------------------------------------------------------------
	 */

	private int maxLineSize;
	private int maxBodySize;
	private String method;
	private String uri;
	private String path;
	private List parameters;
	private LineReader reader;
	private boolean secure;
	private ArchiveDirectory content;
	private MultipartFormInputStream form;
	private int nextAttachment;

	/*
	 * ----------------------------------------------------------------
	 * Construction
	 * ----------------------------------------------------------------
	 */

	/**
	 * @param maxLineSize  The longest line accepted.
	 * @param maxBodySize  The largest content accepted.
	 * @param method       The method (GET, POST, ..), null for a response.
	 * @param uri          The request target, still URI-encoded, null for a response.
	 * @param version      The HTTP version.
	 * @param headers      The headers (NameValuePair), possibly null.
	 * @param reader       The connection the content is read from.
	 */
	public HttpRequest(int maxLineSize, int maxBodySize, String method, String uri, Range version, List headers, LineReader reader) {
		super(version, headers);
		this.maxLineSize = maxLineSize;
		this.maxBodySize = maxBodySize;
		this.method = method;
		this.uri = uri;
		this.reader = reader;
		this.secure = false;
		if (uri != null) {
			parseUri(uri);
		}
	}

	/*
	 * ----------------------------------------------------------------
	 * Request line
	 * ----------------------------------------------------------------
	 */

	public String getMethod() {
		return method;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * Returns the decoded path of the target, without the query.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns the (decoded) value of the named query parameter, or null.
	 */
	public String getParameter(String name) {
		return valueOf(parameters, name);
	}

	/**
	 * Whether the request arrived on the secure (HTTPS) listener.
	 */
	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/**
	 * The same as getHeader.
	 */
	public String header(String name) {
		return getHeader(name);
	}

	/*
	 * ----------------------------------------------------------------
	 * Content
	 * ----------------------------------------------------------------
	 */

	/**
	 * Returns the Content-Length, or -1 if not given.
	 */
	public long getContentLength() {
		String value = getHeader("Content-Length");
		if (value == null) {
			return -1;
		}
		return Long.parseLong(value.trim());
	}

	public String getContentType() {
		return getHeader("Content-Type");
	}

	/**
	 * Returns the charset parameter of the content type, or null.
	 */
	public String getCharset() {
		return headerParameter(getContentType(), "charset");
	}

	public boolean hasContent() {
		return getContentLength() > 0 || isChunked();
	}

	public boolean isMultipart() {
		String type = mimeType(getContentType());
		return type != null && type.toLowerCase().startsWith("multipart/");
	}

	public boolean isMultipartForm() {
		String type = mimeType(getContentType());
		return type != null && type.equalsIgnoreCase("multipart/form-data");
	}

	/**
	 * Returns the content of the message as one stream, typed with the
	 * message's content type.
	 */
	public ArchiveDirectory contentPart() {
		if (content == null) {
			BoundedInputStream body;
			if (isChunked()) {
				body = new BoundedInputStream(new ChunkedInputStream(reader.getInputStream()), -1);
			} else {
				body = new BoundedInputStream(reader.getInputStream(), Math.max(getContentLength(), 0));
			}
			body.setType(getContentType());
			content = body;
		}
		return content;
	}

	/**
	 * Parses the content as a multipart form.
	 *
	 * @param maxParts  The number of file parts after which parsing stops (the last
	 *                  is left as a stream on the connection).
	 */
	public void parseForm(int maxParts) throws MultipartFormInputStream.ExSyntax, MultipartFormInputStream.ExUnexpectedEndOfForm, IOException {
		String boundary = headerParameter(getContentType(), "boundary");
		if (boundary == null) {
			throw new MultipartFormInputStream.ExSyntax("missing boundary in content type: " + getContentType());
		}
		form = new MultipartFormInputStream(maxParts);
		form.parse(contentPart(), boundary, getContentLength(), null);
		nextAttachment = 0;
	}

	/**
	 * Returns the value of the named form field, or null.
	 */
	public String formVariable(String name) {
		if (form == null) {
			return null;
		}
		return valueOf(form.getFields(), name);
	}

	/**
	 * Returns the named form variable, else the named query parameter.
	 */
	public String getArg(String name) {
		String value = formVariable(name);
		if (value == null) {
			value = getParameter(name);
		}
		return value;
	}

	/**
	 * The number of files (attachments) of the form.
	 */
	public int getAttachmentCount() {
		if (form == null) {
			return 0;
		}
		return form.getFileCount();
	}

	/**
	 * Returns the next attachment of the form, or null when there is none left.
	 */
	public ArchiveDirectory getContent() {
		if (nextAttachment >= getAttachmentCount()) {
			return null;
		}
		return form.getFile(nextAttachment++);
	}

	/*
	 * ----------------------------------------------------------------
	 * Header values
	 * ----------------------------------------------------------------
	 */

	/**
	 * Returns the MIME type of a content type, without its parameters.
	 */
	public static String mimeType(String contentType) {
		if (contentType == null) {
			return null;
		}
		int idx = contentType.indexOf(';');
		String type = (idx == -1 ? contentType : contentType.substring(0, idx)).trim();
		return type.length() == 0 ? null : type;
	}

	/**
	 * Returns the value of a parameter of a header value (e.g. charset of
	 * "text/xml; charset=UTF-8"), unquoted, or null.
	 */
	public static String headerParameter(String header, String name) {
		if (header == null) {
			return null;
		}
		String[] parts = header.split(";");
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i].trim();
			int eq = part.indexOf('=');
			if (eq != -1 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String value = part.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	/*
	 * ----------------------------------------------------------------
	 * Private
	 * ----------------------------------------------------------------
	 */

	private void parseUri(String uri) {
		int idx = uri.indexOf('?');
		String query = null;
		if (idx == -1) {
			path = decode(uri, false);
		} else {
			path = decode(uri.substring(0, idx), false);
			query = uri.substring(idx + 1);
		}
		parameters = new ArrayList();
		if (query == null) {
			return;
		}
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			if (eq == -1) {
				parameters.add(new NameValuePair(decode(pairs[i], true), ""));
			} else {
				parameters.add(new NameValuePair(decode(pairs[i].substring(0, eq), true), decode(pairs[i].substring(eq + 1), true)));
			}
		}
	}

	/**
	 * Decodes %XX escapes (UTF-8); '+' is a space only in the query.
	 */
	private static String decode(String text, boolean query) {
		try {
			return URLDecoder.decode(query ? text : text.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	private static String valueOf(Collection pairs, String name) {
		if (pairs == null) {
			return null;
		}
		for (Iterator i = pairs.iterator(); i.hasNext();) {
			NameValuePair pair = (NameValuePair) i.next();
			if (pair.getName().equals(name)) {
				return pair.getValue();
			}
		}
		return null;
	}
}
