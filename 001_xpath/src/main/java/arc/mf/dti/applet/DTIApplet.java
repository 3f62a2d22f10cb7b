package arc.mf.dti.applet;

import app.core.FileEntryWriter;
import app.core.RendezvousInfo;
import arc.xml.XmlStringWriter;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JApplet;

import xpath.AgentLaunchTask;
import xpath.AgentReconnectTask;
import xpath.AgentTerminateTask;
import xpath.AppletOverlayFrame;
import xpath.AppletPanelHost;
import xpath.AppletValueSetter;
import xpath.FileDropPanel;

/**
 * The agent-launcher applet that the page (003 arc.mf.client.dti.DTI) embeds from dti/dti.jar: it
 * downloads the desktop agent's jar, starts it (or reconnects to the one running), passes the page's
 * requests to it, terminates it, and offers a drop zone for files. The page calls its public methods
 * through LiveConnect; the replies to requests go to the host's ResponseListener (the page's
 * __dti_response(id, xml)).
 */
public class DTIApplet extends JApplet {

	/**
	 * Receives the agent's reply to a request sent with sendRequestToAgent.
	 */
	public interface ResponseListener {

		void response(String id, String xml);
	}

	private String agentDownloadPath;
	private String cookie;
	private FileDropPanel dropZone;
	private boolean ready;

	private AgentLaunchTask launchTask;
	private RendezvousInfo rendezvous;
	private String failure;

	private final Set<String> abortedRequests = Collections.synchronizedSet(new HashSet<String>());
	private ResponseListener responseListener = new PageResponseListener();

	/* --- lifecycle --- */

	@Override
	public void init() {
		dropZone = new AppletPanelHost(this);
		ready = true;
	}

	@Override
	public void destroy() {
		abort();
		ready = false;
	}

	@Override
	public String getAppletInfo() {
		return "Mediaflux Desktop Integration agent launcher";
	}

	/**
	 * True once the applet is initialised and its methods can be called.
	 */
	public boolean canCallMethods() {
		return ready;
	}

	/* --- the agent --- */

	/**
	 * Where the agent's jar is downloaded from. The first call launches the agent (or finds the one
	 * running): agentPortNumber() answers once it is up, agentFailure() if it could not start.
	 */
	public synchronized void setAgentDownloadPath(String path) {
		this.agentDownloadPath = path;
		if (launchTask != null) {
			return;
		}
		final AgentLaunchTask task = new AgentLaunchTask(path, proxy());
		task.setCookie(cookie);
		launchTask = task;
		Thread launcher = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.join();
					launched(task.getPort(), task.isUnavailable()
							? "The agent cannot be installed: its folder is not writable" : task.getErrorMessage());
				} catch (Throwable t) {
					launched(null, "The agent could not be launched: " + t);
				}
			}
		}, "DTI Agent Launcher");
		launcher.setDaemon(true);
		launcher.start();
	}

	private synchronized void launched(RendezvousInfo port, String error) {
		this.rendezvous = port;
		this.failure = port == null ? error : null;
	}

	/**
	 * Why the agent could not be launched (null: it is running or still starting).
	 */
	public synchronized String agentFailure() {
		return failure;
	}

	/**
	 * The agent's HTTP port, -1 until it runs.
	 */
	public synchronized int agentPortNumber() {
		return rendezvous == null ? -1 : rendezvous.getPort();
	}

	/**
	 * The agent's HTTPS port, -1 if none.
	 */
	public synchronized int agentSecurePortNumber() {
		return rendezvous == null ? -1 : rendezvous.getSecurePort();
	}

	/**
	 * Looks for the running agent again: true if one answers.
	 */
	public boolean reconnectToAgent() {
		AgentReconnectTask task = new AgentReconnectTask();
		task.join();
		launched(task.getPort(), null);
		return task.isConnected();
	}

	/**
	 * Sends a request to the agent; the reply goes to the page's __dti_response(id, xml).
	 *
	 * @param xml  The request: a service name, or the request XML that the agent's dispatcher reads.
	 */
	public void sendRequestToAgent(String xml, String id) {
		new AppletValueSetter(this, xml, id).start();
	}

	/**
	 * Drops the reply to a request sent earlier.
	 */
	public void abortRequest(String id) {
		abortedRequests.add(id);
	}

	/**
	 * Called with the agent's reply to a request.
	 */
	public static void notifyResponse(DTIApplet applet, String id, String xml) {
		if (applet.abortedRequests.remove(id)) {
			return;
		}
		applet.responseListener.response(id, xml);
	}

	/**
	 * Where the replies go: the page, unless the host sets another listener.
	 */
	public void setResponseListener(ResponseListener listener) {
		this.responseListener = listener;
	}

	public void terminateAgent() {
		new AgentTerminateTask().join();
		launched(null, null);
	}

	/**
	 * Stops waiting for the agent to start.
	 */
	public synchronized void abort() {
		if (launchTask != null) {
			launchTask.signal();
		}
	}

	/* --- proxy and cookie --- */

	/**
	 * The page's cookie: the agent's jar is downloaded with it (call before setAgentDownloadPath).
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * The HTTP proxy that the agent's jar is downloaded through (null: none).
	 */
	public String proxyHost() {
		Proxy p = proxy();
		return p == null ? null : ((InetSocketAddress) p.address()).getHostString();
	}

	/**
	 * The port of that proxy, -1 if none.
	 */
	public int proxyPort() {
		Proxy p = proxy();
		return p == null ? -1 : ((InetSocketAddress) p.address()).getPort();
	}

	private Proxy proxy() {
		if (agentDownloadPath == null) {
			return null;
		}
		try {
			List<Proxy> proxies = ProxySelector.getDefault().select(new URI(agentDownloadPath));
			for (Proxy p : proxies) {
				if (p.type() == Proxy.Type.HTTP && p.address() instanceof InetSocketAddress) {
					return p;
				}
			}
		} catch (Throwable t) {
			// no proxy
		}
		return null;
	}

	/* --- drop zone --- */

	/**
	 * The drop zone becomes a small window of its own over the page.
	 */
	public synchronized void useHeavyDropZone() {
		dropZone.deactivate();
		dropZone = new AppletOverlayFrame(this);
	}

	public synchronized void showDropZoneAt(int x, int y) {
		dropZone.onResize(x, y);
	}

	public synchronized void hideDropZone() {
		dropZone.deactivate();
	}

	/**
	 * The files last dropped: a "files" element of "file" and "directory" elements, as the agent lists
	 * them (null if nothing was dropped).
	 */
	public synchronized String droppedFiles() {
		List files = dropZone.getFiles();
		if (files == null) {
			return null;
		}
		XmlStringWriter w = new XmlStringWriter();
		w.startElement("files", null);
		for (Object f : files) {
			FileEntryWriter.writeEntry(w, (File) f);
		}
		w.endElement();
		return w.toXmlString();
	}

	/* --- */

	/**
	 * Until the host sets a listener: the page's __dti_response cannot be reached from Java 17 (it has no
	 * LiveConnect), so the reply is only printed.
	 */
	private static class PageResponseListener implements ResponseListener {

		@Override
		public void response(String id, String xml) {
			System.out.println("DTI: reply to " + id + " (no page to pass it to): " + xml);
		}
	}
}
