package app.core;

import arc.http.HttpRequest;

import java.io.IOException;
import java.net.Socket;

/**
 * Serves one connection accepted by the NetworkServer: reads the request,
 * hands it to the handler registered for its path and writes the response.
 * The connection is closed after the response.
 */
public class ConnectionHandler implements Runnable {

	/**
	 * The longest request or header line accepted.
	 */
	public static final int MAX_LINE_SIZE = 64 * 1024;

	/**
	 * The largest request content accepted.
	 */
	public static final int MAX_BODY_SIZE = Integer.MAX_VALUE;

	private Socket socket;
	private boolean secure;

	/**
	 * @param socket  The accepted connection.
	 * @param secure  Whether it was accepted by the secure (HTTPS) listener.
	 */
	public ConnectionHandler(Socket socket, boolean secure) {
		this.socket = socket;
		this.secure = secure;
	}

	@Override
	public void run() {
		try {
			LineReader reader = new LineReader(socket.getInputStream());
			LineWriter writer = new LineWriter(socket.getOutputStream());

			HttpRequest request = HttpMessageReader.readRequest(MAX_LINE_SIZE, MAX_BODY_SIZE, reader);
			if (request == null) {
				return;
			}
			request.setSecure(secure);

			HttpResponse response = respond(request);
			response.addHeader("Connection", "close", true);
			response.writeTo(writer);
		} catch (Throwable t) {
			System.out.println(DumpFormatter.format(1, "http", "connection " + socket.getRemoteSocketAddress() + ": " + t));
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns the response of the handler registered for the request's path: not
	 * found when there is none, an error page when the handler fails.
	 */
	public static HttpResponse respond(HttpRequest request) {
		String path = request.getPath();
		try {
			RequestHandler handler = HandlerRegistry.lookup(null, path);
			if (handler == null) {
				return new NotFoundResponse(path);
			}
			return handler.handle(request);
		} catch (Throwable t) {
			System.out.println(DumpFormatter.format(1, "http", path + ": " + t));
			return new ErrorResponse(HttpResponse.INTERNAL_SERVER_ERROR, path, t);
		}
	}
}
