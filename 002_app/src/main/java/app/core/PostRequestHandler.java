/*
 * Handles a POST by turning its body into a request for the service dispatcher and returning the
 * dispatcher's reply as an XML response that echoes any Origin header. The body may be a multipart
 * form carrying a request variable, text/xml, or untyped bytes starting with '<'.
 */
package app.core;

import arc.http.HttpRequest;

import java.io.InputStream;

public class PostRequestHandler implements MethodHandler {

	@Override
	public HttpResponse handle(HttpRequest request) {
		HandlerResult result = parseRequest(request);
		MimeResponse response = ServiceDispatcher.handleRequest(result.getBody());
		
		HttpResponse httpResponse = buildResponse(response, result.getResponseType());
		// When Origin is present it is echoed back as the allowed origin; without it no CORS
		// header is set.
		String originValue = request.header("Origin");
		if (originValue != null) {
		    httpResponse.setHeader("Access-Control-Allow-Origin", originValue);
		}
		return httpResponse;
	}

	private HandlerResult parseRequest(HttpRequest request) {
		MimeRequest body;
		int responseType;

		try {
			if (!request.hasContent()) throw new Exception("Request missing message content.");
			
			if (request.isMultipartForm()) {
			    request.parseForm(1);

				// the request XML is carried in the form's "request" variable
				String xml = request.formVariable("request");
				if (xml == null) throw new Exception("Missing request variable in form: should contain the request XML");
				
				// The form's XML string is turned into a UTF-8 stream, and the body pairs it with
				// the request.
				ResponseStream inStream = new ResponseStream(xml, "UTF-8");
				body = new XmlMultipartSource(inStream, request, "UTF-8");
				// 2 selects an XML response
				responseType = 2;
			
			} else {
				ArchiveDirectory part = request.contentPart();
				String contentType = part.contentType();
				String mimeType = HttpRequest.mimeType(contentType);
	
				// A part with no content type is accepted only if its bytes look like XML.
				if (mimeType == null) {
					return parseUntypedBody(part);
				} else if (mimeType.equalsIgnoreCase("text/xml")) {
					String encoding = HttpRequest.headerParameter(contentType, "charset");
					body = new XmlMultipartSource(part, request, encoding);
				} else {
					throw new Exception("Unexpected message type: "
						+ mimeType);
				}
				responseType = 2;
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return new HandlerResult(body, responseType);
	}

	private HandlerResult parseUntypedBody(ArchiveDirectory source) {
		MimeRequest body;
		int responseType;

		try {
			int size = (int) source.length();
			byte[] data = new byte[size];
			readFully(source, data, size);

			// Only the first byte is checked; e.g. a body starting with a space is rejected even
			// if XML follows.
			if (data[0] != (byte) '<') {
				throw new Exception("Untyped message payload must be XML, "
					+ "and have '<' as the first character");
			}

			body = new StreamMessagePart(new CompressedDataImpl(data));
			responseType = 2;
			return new HandlerResult(body, responseType);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Loops because one read may return fewer bytes than asked: for size 10, reads of 6 then 4
	 * move count to 6 and then 10 while size drops to 4 and then 0, and a -1 before size reaches 0
	 * is an error.
	 */
	public static void readFully(InputStream source, byte[] buf, int size) {
		int count = 0;
		try {
			while (size > 0) {
				int c = source.read(buf, count, size);
				if (c == -1) throw new Exception("Unexpected end of stream");
				size -= c;
				count += c;
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	private HttpResponse buildResponse(MimeResponse response, int responseType) {
		try {
			// Only type 2 is handled, giving an XML response; any other type fails.
			switch (responseType) {
			case 2:
				return new XmlResponse(response);
				default:
					throw new Exception(
						"Unsupported response type: " + responseType);
			}
		} catch(Exception e) {
			throw sneakyThrow(e);
		}
	}

	/** Rethrows a checked exception unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
