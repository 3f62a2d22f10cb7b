package app.core;

/**
 * The ports of a running agent, as written to its rendezvous file: the HTTP
 * port and the HTTPS port (-1 when there is no secure listener).
 */
public class RendezvousInfo {

	private int port;
	private int securePort;

	public RendezvousInfo(int port, int securePort) {
		this.port = port;
		this.securePort = securePort;
	}

	/**
	 * Returns the HTTP (insecure) port.
	 */
	public int getPort() {
		return port;
	}

	public int getInsecurePort() {
		return getPort();
	}

	/**
	 * Returns the HTTPS port, or -1 if none.
	 */
	public int getSecurePort() {
		return securePort;
	}
}
