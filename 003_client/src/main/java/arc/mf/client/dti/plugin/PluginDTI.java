package arc.mf.client.dti.plugin;

import arc.mf.client.LocalAgent;
import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.dti.DTI;
import arc.mf.client.dti.DTIConfiguration;
import arc.mf.client.dti.DTIReadyListener;
import arc.mf.client.plugin.Plugin;
import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The DTI without applet: finds the desktop agent already running on this machine by calling its
 * agent.ping at http://localhost:PORT/__svc__, on the configured port, or else on the ports the agent
 * takes from {@link DTI#BASE_HTTP_PORT_NUMBER} up.
 */
public class PluginDTI {

	/**
	 * How many ports from the base port are tried.
	 */
	public static final int NB_PORTS_TO_TRY = 10;

	private static boolean _initialized = false;
	private static int _port = -1;
	private static boolean _ready = false;
	private static String _failure = null;
	private static List<DTIReadyListener> _listeners = new ArrayList<DTIReadyListener>();

	public static void initialize() {
		if (_initialized || !Plugin.isPluginEnvironment()) {
			return;
		}
		_initialized = true;
		DTIConfiguration c = Plugin.configuration();
		if (c.startPort() == 0) {
			connect(DTI.BASE_HTTP_PORT_NUMBER, DTI.BASE_HTTP_PORT_NUMBER + NB_PORTS_TO_TRY - 1);
		} else {
			connect(c.startPort(), c.endPort());
		}
	}

	private static void connect(final int port, final int end) {
		LocalAgent.post(DTI.insecureServiceURL(port), "agent.ping", null, new ResponseHandler() {
			@Override
			public void processError(Throwable error) {
				if (port < end) {
					connect(port + 1, end);
				} else {
					_failure = "No desktop agent answers on localhost, ports up to " + end;
					for (DTIReadyListener l : new ArrayList<DTIReadyListener>(_listeners)) {
						l.failed(_failure);
					}
				}
			}

			@Override
			public void processResponse(XmlElement response, List<Output> outputs) {
				_port = port;
				_ready = true;
				for (DTIReadyListener l : new ArrayList<DTIReadyListener>(_listeners)) {
					l.activated();
				}
			}
		});
	}

	public static boolean enabled() {
		return _ready;
	}

	/**
	 * The base URL of the agent (http://localhost:PORT), or null if it has not been found.
	 */
	public static String serviceURL() {
		return _port == -1 ? null : "http://localhost:" + _port;
	}

	public static void addReadyListener(DTIReadyListener l) {
		_listeners.add(l);
		if (_ready) {
			l.activated();
		} else if (_failure != null) {
			l.failed(_failure);
		}
	}

	public static void removeReadyListener(DTIReadyListener l) {
		_listeners.remove(l);
	}

	/**
	 * Returns true if the agent has not been found.
	 */
	public static boolean checkIfAgentHasTerminated() {
		return !_ready;
	}

}
