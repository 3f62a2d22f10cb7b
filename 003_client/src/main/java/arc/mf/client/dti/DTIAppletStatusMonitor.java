package arc.mf.client.dti;

/**
 * Follows the DTI applet while it loads and starts the desktop agent (see {@link DTIApplet#monitor}).
 * The "not ready" calls return true to stop monitoring, false to keep trying.
 */
public interface DTIAppletStatusMonitor {

	boolean appletIsNotReady(DTIApplet applet);

	void appletIsReady(DTIApplet applet);

	void appletFailedToLoad(DTIApplet applet, String reason);

	void agentFailedToStart(DTIApplet applet, String reason);

	boolean agentIsNotReady(DTIApplet applet);

	void agentIsReady(DTIApplet applet, int port, int securePort);

}
