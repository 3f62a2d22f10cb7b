/*
 * Parses HTTP messages from a LineReader into HttpRequest objects. readRequest handles a request
 * line of method, URI and version, while readResponse handles a status line and turns any status
 * other than 200 into an exception. Both split the start line into words, parse the version with
 * parseHttpVersion and collect headers with readHeaders until readLine returns false. Checked
 * exceptions go through rethrow, so callers receive them unchanged even though the methods do not
 * declare them.
 */
package app.core;

import arc.http.Http;
import arc.http.HttpRequest;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HttpMessageReader {
	
	public static HttpRequest readRequest(int maxLineSize, int maxBodySize, LineReader lineReader) throws IOException {
		lineReader.readRawLine();
		if(lineReader.readLine() == false) {
			return null;
		}
		
		String token1 = lineReader.nextWord();
		if(token1 == null) {
			throw new EOFException("Garbage in the stream?");
		}
		String uri = lineReader.nextWord();
		String token3 = lineReader.nextWord();
		// The method and URI are required, but a missing version reaches parseHttpVersion as null
		// and raises an EOFException there.
		if(uri == null) {
			throw new EOFException("Garbage in the stream?");
		}
		
		Range httpVersion = parseHttpVersion(token3);
		
		List headers = readHeaders(lineReader);

		return new HttpRequest(maxLineSize, maxBodySize, token1, uri, httpVersion, headers, lineReader);
	}
	
	public static HttpRequest readResponse(LineReader lineReader) {
		try {		
			lineReader.readRawLine();
			if(lineReader.readLine() == false) {
				return null;
			}
			
			String token1 = lineReader.nextWord();
			String token2 = lineReader.nextWord();
			String token3 = lineReader.nextValue();
			
			Range httpVersion = parseHttpVersion(token1);
			
			if(token2 == null) {
				throw new Exception("Expected HTTP response of the form: 'HTTP/<version> <status code> <status value>': missing status code.");
			}
			
			if(token3 == null) {
				throw new Exception("Expected HTTP response of the form: 'HTTP/<version> <status code> <status value>': missing status value.");
			}
			
			int code = 0;
			try {
				code = Integer.parseInt(token2);
			}
			catch(Throwable ex) {
				throw new Exception("Expected HTTP response of the form: 'HTTP/<version> <status code> <status value>': status code is not an integer. Found '" + token2 + "'");
			}
			
			List headers = readHeaders(lineReader);
			
			// The limits and method are zero and null because this object only carries the
			// response's version, headers and stream.
			HttpRequest response = new HttpRequest(0, 0, null, null, httpVersion, headers, lineReader);
			switch(code) {
			case 200:
				return response;
			case 407:
				throw new Http.ExProxyAuthenticationRequired(token3);
			// Any other code, e.g. 404, has its body read first so the server's message can go
			// into the thrown ExError.
			default:
				String responseMessage = readResponseBody(response, lineReader);
				throw new Http.ExError(Integer.parseInt(token2), token3, responseMessage);
			}
		}
		catch(Throwable ex) {     
			throw rethrow(ex);
		}
	}

	private static String readResponseBody(HttpRequest response, LineReader lineReader) throws IOException {
		// Without a known length or a content type, no body is read and the message is null.
		if(response.getContentLength() == -1) {
			return null;
		}
		
		if(response.getContentType() == null) {
			return null;
		}
		
		String charset = response.getCharset();
		BufferedReader reader;
		if(charset == null) {
			// Without a charset, the reader decodes with the platform default.
			reader = new BufferedReader(new InputStreamReader(new BoundedInputStream(lineReader.getInputStream(), response.getContentLength())));
		}
		else {
			reader = new BufferedReader(new InputStreamReader(new BoundedInputStream(lineReader.getInputStream(), response.getContentLength()), charset));
		}
		
		StringBuffer body = new StringBuffer();
		// Lines are joined without their line breaks.
		for(String line = reader.readLine(); line != null; line = reader.readLine()) {
			body.append(line);
		}
		
		return body.toString();
	}
	
	/**
	 * Example: "HTTP/1.1" has its last '/' at index 4, leaving "1.1", which splits at the dot into
	 * Range(1, 1); a token without '/' or '.' raises an exception.
	 */
	private static Range parseHttpVersion(String token) {
		try {
			if(token == null) {
				throw new EOFException();
			}
			
			int httpLocation = token.lastIndexOf('/');
			if(httpLocation == -1)  {
				throw new Exception("Expected HTTP version token. Found '" + token + "'");
			}
			
			String httpVersionString = token.substring(httpLocation + 1);
			int sep = httpVersionString.indexOf('.');
			if(sep == -1) {
				throw new Exception("Expected HTTP version token. Found '" + httpVersionString + "'");
			}
			
			return new Range(Integer.parseInt(httpVersionString.substring(0, sep)), Integer.parseInt(httpVersionString.substring(sep + 1)));
		}
		catch(Throwable ex) {    
			throw rethrow(ex);
		}
	}
	
	private static List readHeaders(LineReader lineReader) throws IOException {
		// Stays null when the message has no header lines, so callers receive null rather than an
		// empty list.
		List headers = null;
		
		while(lineReader.readLine()) {
			String key = lineReader.nextWord();
			// Example: the word "Host:" gives the key "Host".
			int colonLocation = key.lastIndexOf(':');
			if(colonLocation == -1) {
				// The separator is a token of its own: skip it.
				lineReader.nextWord();
			} 
			else {
				key = key.substring(0, colonLocation);
			}
			String value = lineReader.nextValue();
			
			if(headers == null) {
				headers = new ArrayList(8);
			}
			
			headers.add(new NameValuePair(key, value));
		}

		return headers;
	}

	/**
	 * Throws the given exception without it having to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T)thrown;
	}
}
