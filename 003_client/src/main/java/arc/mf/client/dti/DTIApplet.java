package arc.mf.client.dti;

import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.xml.client.DOMException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's handle on the DTI applet (arc.mf.dti.applet.DTIApplet), an applet element of the page:
 * calls its public methods through LiveConnect. The applet starts the desktop agent, passes requests
 * to it and answers each through $wnd.__dti_response(id, xml) (see {@link DTILiveConnect}).
 */
public class DTIApplet {

	/**
	 * Receives the agent's reply (its root element; null if there was none).
	 */
	public interface RequestCallback {

		void process(XmlElement response);

	}

	/**
	 * A request sent to the agent that waits for its reply.
	 */
	public class Request {

		private final String _id;

		private Request(String id) {
			_id = id;
		}

		/**
		 * Drops the request: its reply will not be passed on.
		 */
		public void abort() {
			if (_callbacks.remove(_id) != null) {
				abortRequest(_el, _id);
			}
		}

	}

	private final Element _el;
	private final Map<String, RequestCallback> _callbacks = new HashMap<String, RequestCallback>();
	private String _agentDownloadPath;
	private int _seq;

	public DTIApplet(Element appletElement) {
		_el = appletElement;
	}

	/**
	 * Where the applet downloads the agent from: given to the applet once it is ready.
	 */
	public void setAgentDownloadPath(String path) {
		_agentDownloadPath = path;
	}

	/**
	 * Checks every intervalMs, for at most maxMs, that the applet has loaded and then that the agent has
	 * started, telling the status monitor.
	 */
	public void monitor(final int intervalMs, final int maxMs, final DTIAppletStatusMonitor sm) {
		new Timer() {
			private int _elapsed = 0;
			private boolean _appletReady = false;

			@Override
			public void run() {
				_elapsed += intervalMs;
				if (!_appletReady) {
					if (!canCallMethods()) {
						if (sm.appletIsNotReady(DTIApplet.this)) {
							cancel();
						} else if (_elapsed >= maxMs) {
							cancel();
							sm.appletFailedToLoad(DTIApplet.this, "The applet did not load within " + maxMs / 1000 + " seconds");
						}
						return;
					}
					_appletReady = true;
					call(_el, "setAgentDownloadPath", _agentDownloadPath);
					sm.appletIsReady(DTIApplet.this);
				}
				String failure = agentFailure(_el);
				if (failure != null) {
					cancel();
					sm.agentFailedToStart(DTIApplet.this, failure);
				} else if (agentPortNumber() > 0) {
					cancel();
					sm.agentIsReady(DTIApplet.this, agentPortNumber(), agentSecurePortNumber());
				} else if (sm.agentIsNotReady(DTIApplet.this)) {
					cancel();
				} else if (_elapsed >= maxMs) {
					cancel();
					sm.agentFailedToStart(DTIApplet.this, "The agent did not start within " + maxMs / 1000 + " seconds");
				}
			}
		}.scheduleRepeating(intervalMs);
	}

	/**
	 * Returns true once the applet has started and its methods can be called.
	 */
	public native boolean canCallMethods() /*-{
		var el = this.@arc.mf.client.dti.DTIApplet::_el;
		try {
			return el.isActive ? el.isActive() == true : false;
		} catch (e) {
			return false;
		}
	}-*/;

	public void useHeavyDropZone() {
		call(_el, "useHeavyDropZone", null);
	}

	public void setCookie(String cookie) {
		call(_el, "setCookie", cookie);
	}

	public native void showDropZoneAt(int x, int y) /*-{
		this.@arc.mf.client.dti.DTIApplet::_el.showDropZoneAt(x, y);
	}-*/;

	public void hideDropZone() {
		call(_el, "hideDropZone", null);
	}

	/**
	 * The files last dropped on the applet's drop zone. The applet lists them as the agent does:
	 * &lt;files&gt; with &lt;file&gt; and &lt;directory&gt; elements (see {@link LocalFileSystem#list}).
	 */
	public List<LocalFile> droppedFiles() {
		String xml = stringCall(_el, "droppedFiles");
		if (xml == null) {
			return null;
		}
		try {
			return LocalFileSystem.files(XmlElement.parse(xml));
		} catch (DOMException e) {
			throw new IllegalStateException("The applet listed the dropped files wrongly: " + e.getMessage(), e);
		}
	}

	/**
	 * Stops the applet's work.
	 */
	public void abort() {
		call(_el, "abort", null);
	}

	public String proxyHost() {
		return stringCall(_el, "proxyHost");
	}

	public int proxyPort() {
		return intCall(_el, "proxyPort");
	}

	/**
	 * Sends the request XML to the agent; the callback gets the reply.
	 */
	public Request sendRequestToAgent(String xml, RequestCallback cb) {
		String id = "r" + (++_seq);
		_callbacks.put(id, cb);
		sendRequest(_el, xml, id);
		return new Request(id);
	}

	/**
	 * The reply to a request (from {@link DTILiveConnect}).
	 */
	void response(String id, String xml) {
		RequestCallback cb = _callbacks.remove(id);
		if (cb == null) {
			return;
		}
		XmlElement r = null;
		if (xml != null) {
			try {
				r = XmlElement.parse(xml);
			} catch (DOMException e) {
				r = null;
			}
		}
		cb.process(r);
	}

	/**
	 * Asks the applet to reconnect to the agent: true if the agent is running.
	 */
	public native boolean reconnectToAgent() /*-{
		return this.@arc.mf.client.dti.DTIApplet::_el.reconnectToAgent() == true;
	}-*/;

	public int agentPortNumber() {
		return intCall(_el, "agentPortNumber");
	}

	public int agentSecurePortNumber() {
		return intCall(_el, "agentSecurePortNumber");
	}

	public void terminateAgent() {
		call(_el, "terminateAgent", null);
	}

	/* --- LiveConnect calls --- */

	private static native void call(Element el, String method, String arg) /*-{
		if (arg == null) {
			el[method]();
		} else {
			el[method](arg);
		}
	}-*/;

	private static native String stringCall(Element el, String method) /*-{
		var r = el[method]();
		return r == null ? null : "" + r;
	}-*/;

	private static native int intCall(Element el, String method) /*-{
		var r = el[method]();
		return r == null ? -1 : parseInt("" + r);
	}-*/;

	private static native String agentFailure(Element el) /*-{
		var r = el.agentFailure();
		return r == null ? null : "" + r;
	}-*/;

	private static native void sendRequest(Element el, String xml, String id) /*-{
		el.sendRequestToAgent(xml, id);
	}-*/;

	private static native void abortRequest(Element el, String id) /*-{
		el.abortRequest(id);
	}-*/;

}
