package arc.mf.client;

import app.core.Base64Codec;
import app.core.ConnectionManager;
import app.core.DimeMessage;
import app.core.MimeRequest;
import app.core.MimeResponse;
import app.core.ProgressListener2;
import app.core.ServerConnection;
import arc.http.Http;
import arc.mf.client.xml.XmlElement;
import arc.xml.XmlStringWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A Mediaflux server reached over HTTP(S). Each call is an HTTP POST to {@link #PATH} of a DIME
 * message (the request XML, then the inputs); the reply is a DIME message (the reply XML, then the
 * outputs). The stand-in in stubs/ answers this form.
 */
public class RemoteServer extends ServerClient
{
	/** The path that requests are posted to. */
	public static final String PATH = "/__mflux_svc__";

	private String _host;
	private int _port;
	private boolean _encrypt;
	private int _timeout;
	private String _proxyHost;
	private int _proxyPort = -1;
	private boolean _useProxy;
	private String _proxyUser;
	private String _proxyPassword;
	private String _cookie;
	private boolean _pooling;
	private boolean _enabled = true;
	private ConnectionManager _pool;

	/**
	 * @param timeout the connect and read timeout in milliseconds (0: none).
	 */
	protected RemoteServer(int timeout, String host, int port, boolean encrypt)
	{
		_timeout = timeout;
		_host = host;
		_port = port;
		_encrypt = encrypt;
	}

	/**
	 * The applet's form: a server reached directly or through the system's proxy.
	 */
	public RemoteServer(String host, int port, boolean proxy, boolean encrypt)
	{
		this(0, host, port, encrypt);
		_useProxy = proxy;
	}

	/** A server reached over HTTP. */
	public static RemoteServer create(int timeout, String host, int port)
	{
		return new RemoteServer(timeout, host, port, false);
	}

	/** A server reached over HTTPS. */
	public static RemoteServer createSecure(int timeout, String host, int port)
	{
		return new RemoteServer(timeout, host, port, true);
	}

	/* ---------------------------------------------------------------- */
	/* Settings                                                          */
	/* ---------------------------------------------------------------- */

	public String getHost()
	{
		return _host;
	}

	public int getPort()
	{
		return _port;
	}

	public boolean isEncrypted()
	{
		return _encrypt;
	}

	public boolean usesProxy()
	{
		return _useProxy;
	}

	/** Sends the requests through the HTTP proxy at this address. */
	public void setAddress(String proxyHost, int proxyPort)
	{
		_proxyHost = proxyHost;
		_proxyPort = proxyPort;
		_useProxy = true;
	}

	/** The user and password that the proxy is given. */
	public void putSession(String user, String password)
	{
		_proxyUser = user;
		_proxyPassword = password;
	}

	/** The cookie sent with each request. */
	public void setDomain(String cookie)
	{
		_cookie = cookie;
	}

	public String getDomain()
	{
		return _cookie;
	}

	public void setConnectionPooling(boolean pooling)
	{
		_pooling = pooling;
	}

	public boolean isConnectionPooling()
	{
		return _pooling;
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	/** Checks that the server can be reached: a connection is opened and closed. */
	public void connect()
	{
		try {
			HttpURLConnection c = open();
			c.connect();
			c.disconnect();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot reach the server at " + _host + ":" + _port + ": " + e.getMessage(), e);
		}
	}

	/**
	 * A connection: from the pool of released connections when pooling is on.
	 */
	@Override
	public synchronized ServerConnection getConnection() throws IOException
	{
		if (!_pooling) {
			return createConnection();
		}
		if (_pool == null) {
			_pool = new ConnectionManager(this, null);
		}
		return _pool.acquire();
	}

	/**
	 * A new connection of its own.
	 */
	@Override
	public ServerConnection createConnection() throws IOException
	{
		if (!_enabled) {
			throw new ExIO("The server " + _host + ":" + _port + " is not enabled");
		}
		return new HttpConnection(this);
	}

	private HttpURLConnection open() throws IOException
	{
		URL url = new URL(_encrypt ? "https" : "http", _host, _port, PATH);
		HttpURLConnection c;
		if (_proxyHost != null) {
			c = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(_proxyHost, _proxyPort)));
		} else if (_useProxy) {
			c = (HttpURLConnection) url.openConnection();
		} else {
			c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		}
		c.setConnectTimeout(_timeout);
		c.setReadTimeout(_timeout);
		if (_proxyUser != null) {
			String up = _proxyUser + ":" + (_proxyPassword == null ? "" : _proxyPassword);
			c.setRequestProperty("Proxy-Authorization", "Basic " + Base64Codec.encode(up));
		}
		if (_cookie != null) {
			c.setRequestProperty("Cookie", _cookie);
		}
		return c;
	}

	/* ---------------------------------------------------------------- */
	/* The connection                                                    */
	/* ---------------------------------------------------------------- */

	/**
	 * A connection to the server: one HTTP exchange per call.
	 */
	public static class HttpConnection extends ServerConnection
	{
		private RemoteServer _server;
		private HttpURLConnection _http;

		public HttpConnection(RemoteServer server)
		{
			super(server);
			_server = server;
		}

		@Override
		protected void sendRequest(MimeResponse request, ProgressListener2 monitor) throws ServerClient.ExNotConnected, IOException
		{
			_http = _server.open();
			_http.setDoOutput(true);
			_http.setRequestMethod("POST");
			_http.setRequestProperty("Content-Type", "application/dime");
			_http.setChunkedStreamingMode(65536);
			try (OutputStream out = _http.getOutputStream()) {
				request.writeDime(out, monitor);
			}
		}

		@Override
		protected MimeRequest receiveReply(int packetLimit) throws ServerClient.ExReceiveTimeout, SocketException, Http.ExProxyAuthenticationRequired
		{
			try {
				int code = _http.getResponseCode();
				if (code == HttpURLConnection.HTTP_PROXY_AUTH) {
					throw new Http.ExProxyAuthenticationRequired("HTTP 407: the proxy to " + _server.getHost() + ":" + _server.getPort() + " asks for a login");
				}
				if (code != HttpURLConnection.HTTP_OK) {
					String msg;
					try (InputStream err = _http.getErrorStream()) {
						msg = err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8);
					}
					throw new SocketException("HTTP " + code + " from " + _server.getHost() + ":" + _server.getPort() + ": " + msg);
				}
				return new DimeMessage(_http.getInputStream());
			} catch (SocketTimeoutException e) {
				throw new ServerClient.ExReceiveTimeout(e.getMessage());
			} catch (SocketException | Http.ExProxyAuthenticationRequired e) {
				throw e;
			} catch (IOException e) {
				SocketException se = new SocketException(e.getMessage());
				se.initCause(e);
				throw se;
			}
		}

		@Override
		protected void onDisconnect(boolean force, boolean shutdown) throws IOException
		{
			if (_http != null && force) {
				_http.disconnect();
				_http = null;
			}
		}
	}

	/* ---------------------------------------------------------------- */
	/* The page's session and requests (003_client, calling the agent)   */
	/* ---------------------------------------------------------------- */

	private static String _sessionId;
	private static String _identityToken;

	/**
	 * Sets the session (or the identity token) that the page's requests carry, once the user has logged on.
	 */
	public static void setSession(String sessionId, String identityToken)
	{
		_sessionId = sessionId;
		_identityToken = identityToken;
	}

	public static boolean haveSession()
	{
		return _sessionId != null || _identityToken != null;
	}

	public static String sessionId()
	{
		return _sessionId;
	}

	public static String identityToken()
	{
		return _identityToken;
	}

	/**
	 * The request XML for a call of the service, in the form that the agent's dispatcher (and the server)
	 * read: &lt;request&gt;&lt;service name session token app seq data-out-min data-out-max&gt;&lt;args&gt;ARGS&lt;/args&gt;&lt;/service&gt;&lt;/request&gt;.
	 * A null value leaves its attribute out.
	 *
	 * @param args the arguments (XML, without the args element; null: none).
	 * @param nbOutputs the number of outputs asked for.
	 */
	public static String createRequestXML(String session, String token, int seq, String app, String service, String args, int nbOutputs)
	{
		StringBuilder sb = new StringBuilder("<request><service");
		attribute(sb, "name", service);
		attribute(sb, "session", session);
		attribute(sb, "token", token);
		attribute(sb, "app", app);
		attribute(sb, "seq", String.valueOf(seq));
		attribute(sb, "data-out-min", String.valueOf(nbOutputs));
		attribute(sb, "data-out-max", String.valueOf(nbOutputs));
		sb.append('>');
		if (args != null) {
			sb.append("<args>").append(args).append("</args>");
		}
		return sb.append("</service></request>").toString();
	}

	private static void attribute(StringBuilder sb, String name, String value)
	{
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(XmlStringWriter.escape(value).replace("\"", "&quot;")).append('"');
		}
	}

	/**
	 * Passes the reply to a request (its response element) to the handler: the result element and the
	 * outputs the reply describes, or the error (ExServer for an error reply). Nothing is passed on for an
	 * aborted request.
	 */
	public static void processResponse(XmlElement response, ServiceRequest request, ResponseHandler rh)
	{
		if (request != null && request.aborted()) {
			return;
		}
		String service = request == null ? null : request.service();
		try {
			if (response == null) {
				throw new ExIO("No reply to " + service);
			}
			XmlElement reply = response.element("reply");
			if (reply == null) {
				throw new ExIO("The reply to " + service + " has no reply element");
			}
			if ("error".equals(reply.value("@type"))) {
				throw new ExServer(service, reply.value("error"), reply.value("message"));
			}
			List<Output> outputs = new ArrayList<Output>();
			List<XmlElement> attachments = reply.elements("attachment");
			if (attachments != null) {
				for (XmlElement a : attachments) {
					outputs.add(new Output(a.value("type"), a.longValue("size", -1)));
				}
			}
			rh.processResponse(reply.element("result"), outputs);
		} catch (Throwable t) {
			rh.processError(t);
		}
	}
}
