/*
 * Connects the browser client to a local desktop agent, either through an injected applet or, in a
 * plugin environment, by passing calls to PluginDTI. All state is static. install() injects a
 * hidden container and applet element, wraps the element in DTIApplet and monitors it. When the
 * agent reports its ports, they are stored and the server address is sent to the agent. Only after
 * the agent accepts that address are ready listeners notified. The stored ports drive the
 * localhost URL builders. Service requests travel through the applet, and a null reply triggers a
 * termination check that notifies terminated listeners once per transition.
 */
package arc.mf.client.dti;

import arc.mf.client.AppletServiceRequest;
import arc.mf.client.LocalAgent;
import arc.mf.client.Output;
import arc.mf.client.RemoteServer;
import arc.mf.client.ResponseHandler;
import arc.mf.client.ServiceRequest;
import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.dti.file.FileTasks;
import arc.mf.client.dti.plugin.PluginDTI;
import arc.mf.client.file.LocalFile;
import arc.mf.client.plugin.Plugin;
import arc.mf.client.util.Java;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.UserAgent;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.Window;

import java.util.ArrayList;
import java.util.List;

public class DTI {

    public static final String MIN_JAVA_VERSION_VERIFIED = "1.6";
    public static final String MAX_JAVA_VERSION_VERIFIED = "1.8";

    public static final int BASE_HTTP_PORT_NUMBER = 11080;
    public static final int BASE_HTTPS_PORT_NUMBER = 18443;

    /**
     * Passed to the applet monitor as its time limit, alongside a 1000 ms interval. 3 * 60 * 1000
     * = 180000 ms. It is not final, so it can be changed before install().
     */
    public static int MAX_TIME_TO_MONITOR = 3 * 60 * 1000; // 3 minutes

    public static final int DROP_ZONE_SIZE = 21;
    /**
     * Integer division gives 10, so centring on x = 200 puts the left edge at 190, and the 21
     * pixels span 190 to 210.
     */
    public static final int DROP_ZONE_HALF_SIZE = DROP_ZONE_SIZE / 2;

    /**
     * Off-screen offsets for the container. A _cx equal to HIDDEN_X is also how
     * hideInternalDropTarget tells that the zone is already hidden.
     */
    public static final int HIDDEN_X = -100;
    public static final int HIDDEN_Y = -100;

    /**
     * Set at the start of install() even when that attempt fails, so installed() reports that an
     * attempt was made, not that it succeeded.
     */
    private static boolean _installed = false;

    /**
     * Set by setAgentPort() and agentIsReady, and cleared by failedToConnectToAgent() and
     * deinstall(). Outside a plugin environment, enabled() needs both this and _enabled.
     */
    private static boolean _activated = false;
    private static boolean _enabled = true;

    // DIV Container
    private static Element _container = null;
    private static Style _containerStyle = null;
    /**
     * True only when this class created the container div. deinstall() aborts the applet and
     * removes the container only in that case.
     */
    private static boolean _createdContainer = false;

    /**
     * Last drop-zone centre, kept so an unchanged position skips restyling.
     */
    private static int _cx = HIDDEN_X;
    private static int _cy = HIDDEN_Y;
    private static DTIApplet _applet = null;
    /**
     * Gates every call into the applet from the drop-zone methods until the monitor reports the
     * applet ready.
     */
    private static boolean _appletIsReady = false;
    private static boolean _agentHasTerminated = false;

    /**
     * -1 means no port is known yet. baseURL() returns null when both ports are -1.
     */
    private static int _port = -1;
    private static int _sport = -1;
    private static boolean _useHTTPOnly = false;

    private static List<DTIReadyListener> _listeners = new ArrayList<DTIReadyListener>();

    /**
     * Created lazily by the first addTerminatedListener().
     */
    private static List<DTITerminatedListener> _tls = null;

    private static LocalFileSystem _fileSystem = null;

    /**
     * Makes FileTasks.declare() run at most once, however many times install() is called.
     */
    private static boolean _declaredTasks = false;

    /**
     * When set, the applet handles the drop zone and the container is no longer moved.
     */
    private static boolean _heavyDropZone = false;

    private static String _cookie = null;

    /**
     * Called at the start of most entry points before they check Plugin.isPluginEnvironment().
     */
    public static void initialize() {
        PluginDTI.initialize();
    }

    public static boolean enabled() {
        initialize();
        if (Plugin.isPluginEnvironment()) {
            return PluginDTI.enabled();
        }
        if (!_activated) {
            return false;
        }
        return _enabled;
    }

    /**
     * Builds the URL straight from the given port and does not read any stored state.
     */
    public static String insecureServiceURL(int port) {
        return "http://localhost:" + port + "/__svc__";

    }

    public static String secureServiceURL(int port) {
        return "https://localhost:" + port + "/__svc__";
    }

    private static String baseURL(int port, int securePort, boolean useHTTPOnly) {
        initialize();
        if (Plugin.isPluginEnvironment()) {
            return PluginDTI.serviceURL();
        }
        if (port == -1 && securePort == -1) {
            // Not yet Activated
            return null;
        }
        if (useHTTPOnly) {
            if (port == -1) {
                return null;
            }
            return "http://localhost:" + port;
        }
        int idx;
        String baseUrl = GWT.getHostPageBaseURL();
        // The first ':' ends the scheme. Without one, or without a secure port, the code falls
        // back to plain http.
        idx = baseUrl.indexOf(':');
        String proto;
        int connectPort;

        if (idx == -1 || securePort == -1) {
            // No protocol or no secure port, so we'll default to "http"
            proto = "http";
            connectPort = port;
        } else {
            // Use the page's protocol, connecting to the matching port.
            proto = baseUrl.substring(0, idx);
            // Any scheme other than http connects to the secure port.
            if (proto.equalsIgnoreCase("http")) {
                connectPort = port;
            } else {
                connectPort = securePort;
            }
        }
        // Always connect to localhost
        String url = proto + "://localhost:" + connectPort;

        return url;
    }

    private static String baseURL(boolean useHTTPOnly) {
        return baseURL(_port, _sport, useHTTPOnly);
    }

    public static boolean useHTTPOnly() {
        return _useHTTPOnly;
    }

    public static void setUseHTTPOnly(boolean only) {
        _useHTTPOnly = only;
    }

    /**
     * Passes false rather than _useHTTPOnly, so the protocol always follows the host page. The
     * optional referrer parameter carries the host page base URL.
     */
    public static String securityURL(boolean withReferrer) {
        String url = baseURL(false);
        if (url == null) {
            return null;
        }
        String securityUrl = url + "/__security__";
        if (withReferrer) {
            securityUrl += "?referrer=" + GWT.getHostPageBaseURL();
        }
        return securityUrl;
    }

    public static String serviceURL() {
        return serviceURL(_useHTTPOnly);
    }

    public static String serviceURL(boolean useHTTPOnly) {
        return serviceURL(_port, _sport, useHTTPOnly);
    }

    /**
     * When no base URL can be built, the user is alerted and null is returned. Callers such as
     * sendRequestToApplet pass that null on.
     */
    public static String serviceURL(int port, int securePort, boolean useHTTPOnly) {
        String url = baseURL(port, securePort, useHTTPOnly);
        if (url == null) {
            Window.alert("Failed to get baseURL for: port=" + port + ", secure-port=" + securePort
                    + " use-http-only: " + useHTTPOnly);
            return null;
        }
        return url + "/__svc__";
    }

    /**
     * A listener added after activation gets activated() at once, so it does not wait for an event
     * that has already fired.
     */
    public static void addReadyListener(DTIReadyListener listener) {
        initialize();
        if (Plugin.isPluginEnvironment()) {
            PluginDTI.addReadyListener(listener);
            return;
        }
        _listeners.add(listener);
        if (enabled()) {
            listener.activated();
        }
    }

    public static void removeReadyListener(DTIReadyListener listener) {
        initialize();
        if (Plugin.isPluginEnvironment()) {
            PluginDTI.removeReadyListener(listener);
            return;
        }
        _listeners.remove(listener);
    }

    /**
     * Terminated listeners are kept here even in a plugin environment. Only
     * checkIfAgentHasTerminated() notifies them.
     */
    public static void addTerminatedListener(DTITerminatedListener listener) {
        if (_tls == null) {
            _tls = new ArrayList<DTITerminatedListener>();
        }
        _tls.add(listener);
    }

    public static void removeTerminatedListener(DTITerminatedListener listener) {
        if (ListUtil.isEmpty(_tls)) {
            return;
        }
        _tls.remove(listener);
    }

    public static boolean installed() {
        return _installed;
    }

    public static void install(DTIAppletStatusMonitor statusMonitor) {
        install(null, statusMonitor);
    }

    public static void install(String cookie, DTIAppletStatusMonitor statusMonitor) {

        // Set this here since on a failure we do not want
        // subsequent attempts to try the installation again.
        _installed = true;

        // Java is required
        if (!Java.enabled()) {
            // A missing Java runtime is reported through the monitor rather than thrown.
            // _installed stays true.
            statusMonitor.appletFailedToLoad(null, "Java is not available");
            return;
        }
        _cookie = cookie;
        // The AssertionError is thrown after _installed and _cookie are already set.
        if (!RemoteServer.haveSession()) {
            throw new AssertionError(
                    "The DTI can only be installed within a valid session - that is, user has logged in.");
        }
        // Stops an agent that was marked terminated before a new applet is injected.
        if (_agentHasTerminated) {
            terminateAgent();
        }

        // Tasks are declared before the applet is injected.
        declareTasks();
        installApplet(statusMonitor);
    }

    /**
     * True only when the host page scheme is "https", in any letter case.
     */
    private static boolean usingHTTPS() {
        String url = GWT.getHostPageBaseURL();
        int idx = url.indexOf(':');
        if (idx == -1) {
            return false;
        }
        String proto = url.substring(0, idx);
        if (proto.equalsIgnoreCase("https")) {
            return true;
        }
        return false;
    }

    /**
     * Records one of the two ports and marks the agent activated, so enabled() can become true
     * without the applet monitor.
     */
    public static void setAgentPort(int port, boolean securePort) {
        if (securePort) {
            _sport = port;
        } else {
            _port = port;
        }
        _activated = true;
    }

    /**
     * Takes as many dot-separated parts as MAX_JAVA_VERSION_VERIFIED has, which is two here, and
     * needs a dot after each one. For "1.8.0_151", idx moves 1→2, then 3→4, and the prefix is
     * "1.8", which lies within "1.6" to "1.8". "1.8" or "9" return false because a dot is missing.
     * The comparison is between strings, not numbers.
     */
    public static boolean isValidatedVersionOfJava() {

        String version = Java.version();
        if (version == null) {
            return false;
        }
        int numParts = StringUtil.count(MAX_JAVA_VERSION_VERIFIED, '.') + 1;
        int idx = 0;
        for (int i = 0; i < numParts; i++) {
            idx = version.indexOf('.', idx);
            if (idx == -1) {
                return false;
            }
            idx++;
        }
        String versionPrefix = version.substring(0, idx - 1);
        int comparison = versionPrefix.compareToIgnoreCase(MIN_JAVA_VERSION_VERIFIED);
        if (comparison < 0) {
            // Not verified
            return false;
        }
        comparison = versionPrefix.compareToIgnoreCase(MAX_JAVA_VERSION_VERIFIED);
        if (comparison > 0) {
            // Not verified
            return false;
        }
        return true;
    }

    /**
     * Removes any earlier applet first, so each install starts from a fresh one. It always returns
     * true.
     */
    private static boolean installApplet(DTIAppletStatusMonitor statusMonitor) {
        deinstall();
        injectApplet(statusMonitor);
        return true;
    }

    /**
     * A page-supplied element with id "__dti_container__" is reused and not owned. Otherwise an
     * absolutely positioned 21×21 div is created off-screen at the highest z-index and appended to
     * body.
     */
    private static Element findOrInjectAppletContainer(Document doc) {
        Element containerElement;
        containerElement = doc.getElementById("__dti_container__");
        if (containerElement != null) {
            _createdContainer = false;
            return containerElement;
        }
        containerElement = doc.createDivElement();
        Style style = containerElement.getStyle();
        style.setPosition(Style.Position.ABSOLUTE);
        style.setTop(HIDDEN_X, Style.Unit.PX);
        style.setLeft(HIDDEN_Y, Style.Unit.PX);
        style.setWidth(DROP_ZONE_SIZE, Style.Unit.PX);
        style.setHeight(DROP_ZONE_SIZE, Style.Unit.PX);
        style.setZIndex(Integer.MAX_VALUE);
        doc.getBody().appendChild(containerElement);
        _createdContainer = true;

        return containerElement;
    }

    /**
     * An existing "__dti_applet__" element is reused as is. Otherwise an applet element sized to
     * the drop zone is built with codebase_lookup disabled and placed inside the container.
     */
    private static Element findOrInjectApplet(Document doc, Element containerElement, String agentPath, String appletPath) {
        Element appletElement;
        appletElement = doc.getElementById("__dti_applet__");
        if (appletElement != null) {
            return appletElement;
        }
        appletElement = doc.createElement("applet");
        appletElement.setAttribute("name", "Desktop Integration");
        appletElement.setAttribute("code", "arc.mf.dti.applet.DTIApplet.class");
        appletElement.setAttribute("archive", appletPath);
        appletElement.setAttribute("width", String.valueOf(DROP_ZONE_SIZE) + "px");
        appletElement.setAttribute("height", String.valueOf(DROP_ZONE_SIZE) + "px");
        appletElement.setAttribute("MAYSCRIPT", "true");

        Element paramElement = doc.createElement("param");
        paramElement.setAttribute("name", "codebase_lookup");
        paramElement.setAttribute("value", "false");
        appletElement.appendChild(paramElement);
        containerElement.appendChild(appletElement);

        return appletElement;
    }

    private static void injectApplet(final DTIAppletStatusMonitor statusMonitor) {
        Document doc = Document.get();

        _container = findOrInjectAppletContainer(doc);
        _containerStyle = _container.getStyle();

        // Makes the container 40% opaque. IE gets the filter property and other browsers get
        // standard opacity.
        UserAgent userAgent = UserAgent.agent();
        switch (userAgent.browser()) {
            case IE:
                _containerStyle.setProperty("filter", "alpha(opacity=40)");
                break;
            default:
                _containerStyle.setOpacity(0.4);
                break;
        }

        // Both jars are served from under the GWT module base URL.
        String appletPath = GWT.getModuleBaseURL() + "dti/dti.jar";
        String agentPath = GWT.getModuleBaseURL() + "dti/dtiagent.jar";

        // Inform the LiveConnect jsni interface where the agent jar file is located
        DTILiveConnect.setAgentDownloadPath(agentPath, _cookie);

        Element appletElement = findOrInjectApplet(doc, _container, agentPath, appletPath);

        _applet = new DTIApplet(appletElement);

        _applet.setAgentDownloadPath(agentPath);
        // A new applet starts with a running agent assumed, so checkIfAgentHasTerminated() probes
        // again rather than reporting an old termination.
        _agentHasTerminated = false;

        DTILiveConnect.setApplet(_applet);

        // Wraps the caller's monitor. Each callback is forwarded, and this class's own state is
        // updated around it.
        _applet.monitor(1000, MAX_TIME_TO_MONITOR, new DTIAppletStatusMonitor() {

            @Override
            public boolean appletIsNotReady(DTIApplet applet) {
                if (statusMonitor.appletIsNotReady(applet)) {
                    return true;
                }
                // Keep trying.
                return false;
            }

            @Override
            public void appletIsReady(final DTIApplet applet) {

                // From here on, the drop-zone and heavy drop-zone calls reach the applet.
                _appletIsReady = true;

                // Applies a heavy drop zone that was requested before the applet became ready.
                if (_heavyDropZone) {
                    try {
                        _applet.useHeavyDropZone();
                    } catch (Throwable t) {
                        // Ignore as this error wont be reported....
                    }
                }
                try {
                    _applet.setCookie(cookie());
                } catch (Throwable t) {
                    // Ignore as this error wont be reported....
                }
                // The caller hears of readiness only after the heavy drop zone and cookie have
                // been applied.
                statusMonitor.appletIsReady(applet);
            }

            @Override
            public void appletFailedToLoad(DTIApplet applet, String reason) {
                statusMonitor.appletFailedToLoad(applet, reason);

                // Listeners are notified from a copy, so a listener that removes itself during
                // failed() does not disturb the loop.
                List<DTIReadyListener> listeners = new ArrayList<DTIReadyListener>(_listeners);
                for (DTIReadyListener l : listeners) {
                    l.failed(reason);
                }
            }

            @Override
            public void agentFailedToStart(DTIApplet applet, String reason) {
                statusMonitor.agentFailedToStart(applet, reason);

                List<DTIReadyListener> listeners = new ArrayList<DTIReadyListener>(_listeners);
                for (DTIReadyListener l : listeners) {
                    l.failed(reason);
                }
            }

            @Override
            public boolean agentIsNotReady(DTIApplet applet) {
                if (statusMonitor.agentIsNotReady(applet)) {
                    return true;
                }
                // Keep trying.
                return false;
            }

            @Override
            public void agentIsReady(final DTIApplet applet, final int port, final int securePort) {

                // Activation and ports are stored before the agent is contacted. On error,
                // failedToConnectToAgent() clears _activated again but leaves the ports.
                _activated = true;
                _port = port;
                _sport = securePort;

                // Readiness reaches the caller and the listeners only after the agent has accepted
                // the server address.
                LocalAgent.sendServerAddressToAgent(true, new ResponseHandler() {
                    @Override
                    public void processError(Throwable error) {
                        statusMonitor.agentFailedToStart(applet, error.getMessage());
                        failedToConnectToAgent(error.getMessage());
                    }

                    @Override
                    public void processResponse(XmlElement response, List<Output> outputs) {
                        statusMonitor.agentIsReady(applet, port, securePort);
                        succeededInConnectToAgent();
                    }
                });
            }
        });
    }

    /**
     * Clearing _activated makes enabled() false before listeners hear of the failure.
     */
    public static void failedToConnectToAgent(String reason) {
        _activated = false;
        List<DTIReadyListener> listeners = new ArrayList<DTIReadyListener>(_listeners);
        for (DTIReadyListener l : listeners) {
            l.failed(reason);
        }
    }

    public static void succeededInConnectToAgent() {
        List<DTIReadyListener> listeners = new ArrayList<DTIReadyListener>(_listeners);
        for (DTIReadyListener l : listeners) {
            l.activated();
        }
    }

    /**
     * The request is remembered. It is sent to the applet now if the applet is ready, and
     * otherwise in appletIsReady.
     */
    public static void useHeavyDropZone() {
        _heavyDropZone = true;
        if (_appletIsReady) {
            try {
                _applet.useHeavyDropZone();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * sx and sy go to the applet, while x and y place the page container. The result is that of
     * the container placement alone.
     */
    public static boolean showFileDropTargetAt(int x, int y, int sx, int sy) {
        if (_appletIsReady) {
            try {
                _applet.showDropZoneAt(sx, sy);
            } catch (Throwable t) {
                // ignore
            }
        }
        return showInternalDropTargetAt(x, y);
    }

    /**
     * Returns false only when no container exists yet and the heavy zone is off. For x = 200 and y
     * = 150, the container moves to left 190 and top 140.
     */
    private static boolean showInternalDropTargetAt(int x, int y) {
        if (_heavyDropZone) {
            return true;
        }
        if (_containerStyle == null) {
            return false;
        }

        if (_cx == x && _cy == y) {
            return true;
        }

        _cx = x;
        _cy = y;
        Style style = _containerStyle;
        style.setLeft(_cx - DROP_ZONE_HALF_SIZE, Style.Unit.PX);
        style.setTop(_cy - DROP_ZONE_HALF_SIZE, Style.Unit.PX);
        style.setZIndex(Integer.MAX_VALUE);
        return true;
    }

    public static void hideFileDropTarget() {
        if (_appletIsReady) {
            try {
                _applet.hideDropZone();
            } catch (Throwable t) {
                // ignore
            }
        }
        hideInternalDropTarget();
    }

    /**
     * Does nothing when the zone is already hidden or no container exists. Otherwise the container
     * returns to (-100, -100).
     */
    private static void hideInternalDropTarget() {

        if (_cx == HIDDEN_X) {
            return;
        }
        if (_containerStyle == null) {
            return;
        }

        System.out.println("Hiding..");
        _cx = HIDDEN_X;
        _cy = HIDDEN_Y;
        Style style = _containerStyle;
        style.setLeft(_cx, Style.Unit.PX);
        style.setTop(_cy, Style.Unit.PX);
    }

    /**
     * Returns null, not an empty list, when no applet has been injected.
     */
    public static List<LocalFile> droppedFiles() {
        if (_applet == null) {
            return null;
        }
        return _applet.droppedFiles();
    }

    public static void declareTasks() {
        if (_declaredTasks) {
            return;
        }
        _declaredTasks = true;
        FileTasks.declare();
    }

    /**
     * A container supplied by the page is left in place together with its applet object. Whenever
     * a container exists, activation is cleared and the applet is detached from LiveConnect.
     */
    public static void deinstall() {

        if (_container == null) {
            return;
        }

        if (_createdContainer) {
            _applet.abort();
            _applet = null;
            _appletIsReady = false;
            _container.removeFromParent();
            _container = null;
        }
        _activated = false;
        DTILiveConnect.setApplet(null);
    }

    public static void enable() {
        _enabled = true;
    }

    public static void disable() {
        _enabled = false;
    }

    public static String proxyHost() {
        if (_applet == null) {
            return null;
        }
        return _applet.proxyHost();
    }

    public static int proxyPort() {
        if (_applet == null) {
            return -1;
        }
        return _applet.proxyPort();
    }

    /**
     * Created lazily on first use and then shared.
     */
    public static LocalFileSystem fileSystem() {
        if (_fileSystem == null) {
            _fileSystem = new LocalFileSystem();
        }
        return _fileSystem;
    }

    /**
     * Builds the request XML from the current session, identity token and sequence number. If the
     * caller gives no request object, a new AppletServiceRequest aimed at serviceURL() is created.
     * Any Throwable thrown while sending, including when no applet exists, goes to
     * handler.processError, and the request object is still returned.
     */
    public static ServiceRequest sendRequestToApplet(ServiceRequest serviceRequest, int seq, String service,
            String args, int nbOutputs, final ResponseHandler handler) {
        String request = RemoteServer.createRequestXML(RemoteServer.sessionId(), RemoteServer.identityToken(), seq,
                null, service, args, nbOutputs);

        if (serviceRequest == null) {
            serviceRequest = new AppletServiceRequest(serviceURL(), true, service, args, nbOutputs, handler);
        }
        final ServiceRequest result = serviceRequest;
        try {
            DTIApplet.Request agentRequest = _applet.sendRequestToAgent(request, new DTIApplet.RequestCallback() {
                @Override
                public void process(XmlElement response) {
                    // When a null reply turns out to mean the agent has terminated, the handler is
                    // not called. Terminated listeners are notified instead.
                    if (response == null) {
                        if (!checkIfAgentHasTerminated()) {
                            // Agent is still up, so pass the empty response on.
                            RemoteServer.processResponse(response, result, handler);
                        }
                    } else {
                        RemoteServer.processResponse(response, result, handler);
                    }
                }
            });
            // Attach the agent request to the service request.
            if (result instanceof AppletServiceRequest) {
                ((AppletServiceRequest) result).setRequest(agentRequest);
            }
            return result;
        } catch (Throwable t) {
            handler.processError(t);
            return result;
        }
    }

    /**
     * Returns false when there is no applet. Once termination has been recorded, true is returned
     * without probing. Otherwise a reconnect probe runs: success refreshes both ports, and failure
     * notifies terminated listeners once and records termination.
     */
    public static boolean checkIfAgentHasTerminated() {
        if (_applet == null) {
            return false;
        }
        initialize();
        if (_agentHasTerminated) {
            return true;
        }

        if (Plugin.isPluginEnvironment()) {
            return PluginDTI.checkIfAgentHasTerminated();
        }

        if (_applet.reconnectToAgent()) {
            // Agent is still running.
            _port = _applet.agentPortNumber();
            _sport = _applet.agentSecurePortNumber();
            _agentHasTerminated = false;
        } else {
            if (!_agentHasTerminated) {
                // Indicate that the agent status has changed from running to not running.
                if (!ListUtil.isEmpty(_tls)) {
                    for (DTITerminatedListener tl : _tls) {
                        tl.terminated();
                    }
                }
                _agentHasTerminated = true;
            }
        }
        return _agentHasTerminated;
    }

    /**
     * Needs an injected applet. On success it refreshes the ports and clears the termination flag,
     * but it notifies no listeners.
     */
    public static boolean reconnectToAgent() {
        if (_applet.reconnectToAgent()) {
            // Agent is still running.
            _port = _applet.agentPortNumber();
            _sport = _applet.agentSecurePortNumber();
            _agentHasTerminated = false;
            return true;
        }
        return false;
    }

    public static String cookie() {
        return _cookie;
    }

    /**
     * False until an applet exists. After that, the applet decides.
     */
    public static boolean canCallAppletMethods() {
        if (_applet == null) {
            return false;
        }
        return _applet.canCallMethods();
    }

    /**
     * Any error from the applet is swallowed, and the termination flag is left false.
     */
    private static void terminateAgent() {
        if (_applet == null) {
            return;
        }
        try {
            _applet.terminateAgent();
        } catch (Throwable t) {
            // ignore
        }
        _agentHasTerminated = false;
    }

    /**
     * A null list gives false, while an empty list gives true because no element fails the check.
     */
    public static boolean areDTIFiles(List<LocalFile> files) {

        if (files == null) {
            return false;
        }
        for (LocalFile f : files) {
            if (!isDTIFile(f)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both a null list and an empty list give false.
     */
    public static boolean areAnyDTIFiles(List<LocalFile> files) {
        if (files == null) {
            return false;
        }
        for (LocalFile f : files) {
            if (isDTIFile(f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides by runtime type alone. A null file gives false, because instanceof is false for
     * null.
     */
    public static boolean isDTIFile(LocalFile f) {

        if (f instanceof DTIFile) {
            return true;
        }

        if (f instanceof DTIDirectory) {
            return true;
        }
        return false;
    }
}
