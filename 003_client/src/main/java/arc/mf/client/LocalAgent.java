package arc.mf.client;

import arc.mf.client.dti.DTI;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.xml.client.DOMException;

/**
 * Calls the services of the desktop agent: through the DTI applet when there is one, otherwise by
 * HTTP POST of the request XML to the agent's /__svc__.
 */
public class LocalAgent {

	private static int _seq = 0;

	/**
	 * Tells the agent the server this page came from (service route.create), with the applet's proxy
	 * and the DTI cookie.
	 * 
	 * @param check
	 *            true to have the agent check the route.
	 */
	public static void sendServerAddressToAgent(boolean check, ResponseHandler rh) {
		String protocol = Window.Location.getProtocol().replace(":", "");
		String port = Window.Location.getPort();
		if (port == null || port.isEmpty()) {
			port = protocol.equalsIgnoreCase("https") ? "443" : "80";
		}
		StringBuilder args = new StringBuilder();
		args.append("<protocol>").append(protocol).append("</protocol>");
		args.append("<host>").append(XmlElement.escape(Window.Location.getHostName())).append("</host>");
		args.append("<port>").append(port).append("</port>");
		if (DTI.proxyHost() != null) {
			args.append("<proxy><host>").append(XmlElement.escape(DTI.proxyHost())).append("</host><port>")
					.append(DTI.proxyPort()).append("</port></proxy>");
		}
		if (DTI.cookie() != null) {
			args.append("<cookie>").append(XmlElement.escape(DTI.cookie())).append("</cookie>");
		}
		args.append("<check>").append(check).append("</check>");
		send("route.create", args.toString(), rh);
	}

	/**
	 * Calls the agent's service with the arguments (XML, without the args element).
	 */
	public static void send(String service, String args, ResponseHandler rh) {
		if (DTI.canCallAppletMethods()) {
			DTI.sendRequestToApplet(null, ++_seq, service, args, 0, rh);
		} else {
			post(DTI.serviceURL(), service, args, rh);
		}
	}

	/**
	 * Posts a request for the service to the agent's service URL.
	 */
	public static ServiceRequest post(final String url, String service, String args, final ResponseHandler rh) {
		String xml = RemoteServer.createRequestXML(RemoteServer.sessionId(), RemoteServer.identityToken(), ++_seq, null,
				service, args, 0);
		final ServiceRequest sr = new ServiceRequest(url, service, args, 0, rh);
		RequestBuilder rb = new RequestBuilder(RequestBuilder.POST, url);
		rb.setHeader("Content-Type", "text/xml; charset=UTF-8");
		try {
			rb.sendRequest(xml, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					if (response.getStatusCode() != Response.SC_OK) {
						rh.processError(new Exception("HTTP " + response.getStatusCode() + " from the agent at " + url));
						return;
					}
					XmlElement r;
					try {
						r = XmlElement.parse(response.getText());
					} catch (DOMException e) {
						rh.processError(e);
						return;
					}
					RemoteServer.processResponse(r, sr, rh);
				}

				@Override
				public void onError(Request request, Throwable e) {
					rh.processError(e);
				}
			});
		} catch (RequestException e) {
			rh.processError(e);
		}
		return sr;
	}

}
