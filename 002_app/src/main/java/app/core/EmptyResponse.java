/*
 * Sends a status with no body: it always declares Content-Length 0 and writes nothing after the
 * headers.
 */
package app.core;

public class EmptyResponse extends HttpResponse {

	public EmptyResponse(HttpStatus status) {
		super(status);
	}

	@Override
	protected void writeHeaders() {
		addHeader("Content-Length", "0");
	}

	@Override
	protected void writeBody(LineWriter lineWriter) {
	}
}
