package arc.mf.client;

import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's arc.mf.client.RemoteServer: the session that the page's requests to the desktop agent carry,
 * the request XML and the reading of the replies. GWT super-source of the module arc.mf.client.Client (not
 * compiled by javac): on the JVM the class of that name is the agent's Mediaflux client (002_app).
 */
public class RemoteServer {

	private static String _sessionId;
	private static String _identityToken;

	/**
	 * Sets the session (or the identity token) that the page's requests carry, once the user has logged on.
	 */
	public static void setSession(String sessionId, String identityToken) {
		_sessionId = sessionId;
		_identityToken = identityToken;
	}

	public static boolean haveSession() {
		return _sessionId != null || _identityToken != null;
	}

	public static String sessionId() {
		return _sessionId;
	}

	public static String identityToken() {
		return _identityToken;
	}

	/**
	 * The request XML for a call of the service, as the agent's dispatcher reads it:
	 * &lt;request&gt;&lt;service name session token app seq data-out-min data-out-max&gt;&lt;args&gt;ARGS&lt;/args&gt;&lt;/service&gt;&lt;/request&gt;.
	 * A null value leaves its attribute out.
	 * 
	 * @param args
	 *            the arguments (XML, without the args element; null: none).
	 */
	public static String createRequestXML(String session, String token, int seq, String app, String service, String args,
			int nbOutputs) {
		String[] as = { "name", service, "session", session, "token", token, "app", app, "seq", String.valueOf(seq),
				"data-out-min", String.valueOf(nbOutputs), "data-out-max", String.valueOf(nbOutputs) };
		StringBuilder sb = new StringBuilder("<request><service");
		for (int i = 0; i < as.length; i += 2) {
			if (as[i + 1] != null) {
				sb.append(' ').append(as[i]).append("=\"").append(XmlElement.escape(as[i + 1])).append('"');
			}
		}
		sb.append('>');
		if (args != null) {
			sb.append("<args>").append(args).append("</args>");
		}
		return sb.append("</service></request>").toString();
	}

	/**
	 * Passes the reply (its response element) to the handler: the result element and the outputs that the
	 * reply describes, or the error (the server's message for an error reply). Nothing is passed on for an
	 * aborted request.
	 */
	public static void processResponse(XmlElement response, ServiceRequest request, ResponseHandler rh) {
		if (request != null && request.aborted()) {
			return;
		}
		String service = request == null ? null : request.service();
		XmlElement reply = response == null ? null : response.element("reply");
		if (reply == null) {
			rh.processError(new Exception("No reply to " + service));
		} else if ("error".equals(reply.value("@type"))) {
			rh.processError(new Exception(reply.value("message")));
		} else {
			List<Output> outputs = new ArrayList<Output>();
			for (XmlElement a : reply.elements("attachment")) {
				outputs.add(new Output(a.value("type"), a.longValue("size", -1)));
			}
			rh.processResponse(reply.element("result"), outputs);
		}
	}

}
