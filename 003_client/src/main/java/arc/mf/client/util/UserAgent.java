/*
 * Identifies the browser running the client and answers capability questions about it. agent()
 * lazily builds one subclass instance chosen by substrings of the navigator's user agent string.
 * The subclass constructor reads the navigator's properties and parses browser and version, and
 * subclasses override the capability checks and dropped-file handling. parse() derives the same
 * browser and version from any string without reading the navigator. Version splits a dotted
 * numeric string into integers for part-by-part comparison.
 */
package arc.mf.client.util;

import arc.mf.client.file.BrowserFile;
import arc.mf.client.file.LocalBrowserFile;
import arc.mf.client.file.LocalFile;
import arc.mf.client.util.agent.chrome.ChromeDirectoryEntry;
import arc.mf.client.util.agent.chrome.ChromeEntry;
import arc.mf.client.util.agent.chrome.ChromeLocalDirectory;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Window;

public abstract class UserAgent {

    public static enum Browser {
        FIREFOX, SAFARI, CHROME, IE, UNKNOWN;

        /**
         * Display name for each constant; UNKNOWN falls through to "Unknown".
         */
        public String productName() {
            switch (this) {
            case FIREFOX:
                return "Firefox";
            case SAFARI:
                return "Safari";
            case CHROME:
                return "Chrome";
            case IE:
                return "Internet Explorer";
            default:
                break;
            }
            return "Unknown";
        }
    }

    /**
     * Holds the raw version text and, when it consists only of digits and dots, its numeric parts,
     * e.g. "5.1.7" gives {5, 1, 7}; any other character leaves _vn null, and then every comparison
     * returns false.
     */
    public static class Version {

        private String _vs;
        private int[] _vn;

        public Version(String version) {
            _vs = version;
            int size = numberOfNumbers(version);
            if (size == 0) {
                _vn = null;
            } else {
                _vn = new int[size];
                int i = 0;
                StringTokenizer st = new StringTokenizer(version, ".");
                while (st.hasMoreTokens()) {
                    String n = st.nextToken();
                    _vn[i++] = Integer.parseInt(n);
                }
            }
        }

        /**
         * Checks only as many leading parts as are given, so version 9.0.1 satisfies both is(9)
         * and is(9, 0).
         */
        public boolean is(int... version) {
            if (_vn == null) {
                return false;
            }
            int i = 0;
            for (int v : version) {
                if (_vn[i++] != v) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Compares part by part and stops at the first difference: 3.6 lessThan(4) is true at the
         * first part, while equal parts throughout give false.
         */
        public boolean lessThan(int... version) {
            if (_vn == null) {
                return false;
            }
            int i = 0;
            for (int v : version) {
                if (_vn[i] > v) {
                    return false;
                }
                if (_vn[i] < v) {
                    return true;
                }
                i++;
            }
            return false;
        }

        public boolean greaterThan(int... version) {
            if (_vn == null) {
                return false;
            }
            int i = 0;
            for (int v : version) {
                if (_vn[i] < v) {
                    return false;
                }
                if (_vn[i] > v) {
                    return true;
                }
                i++;
            }
            return false;
        }

        /**
         * Like greaterThan, but an equal prefix counts as a match: 9.0 greaterThanOrEqual(9) is
         * true, while 8.5 greaterThanOrEqual(9) is false.
         */
        public boolean greaterThanOrEqual(int... version) {
            if (_vn == null) {
                return false;
            }
            int i = 0;
            for (int v : version) {
                if (_vn[i] < v) {
                    return false;
                }
                if (_vn[i] > v) {
                    return true;
                }
                i++;
            }
            return true;
        }

        /**
         * Counts dot-separated parts, one more than the number of dots, or returns 0 at the first
         * character that is neither a digit nor a dot.
         */
        private static int numberOfNumbers(String version) {
            int nb = 1;
            for (int i = 0; i < version.length(); i++) {
                char ch = version.charAt(i);
                if (ch == '.') {
                    nb++;
                } else if (!Character.isDigit(ch)) {
                    return 0;
                }
            }
            return nb;
        }

        @Override
        public String toString() {
            return _vs;
        }
    }

    /**
     * Cached instance created on the first agent() call.
     */
    private static UserAgent _agent = null;

    private String _app;
    private String _appCode;
    private Version _version;
    private String _platform;
    private boolean _java;
    private Browser _browser;

    /**
     * Needs a browser, since every value comes from GWT's Window.Navigator.
     */
    protected UserAgent() {
        _app = Window.Navigator.getAppName();
        _appCode = Window.Navigator.getAppCodeName();
        _platform = Window.Navigator.getPlatform();
        _java = Window.Navigator.isJavaEnabled();
        setBrowserAndVersion(fullVersion());
    }

    /**
     * A user agent known only by its user agent string (browser and version): no browser is needed.
     */
    protected UserAgent(String userAgent) {
        // Application, code name and platform stay null and the Java flag false here.
        setBrowserAndVersion(userAgent);
    }

    /**
     * Parses the browser and version of the given user agent string.
     */
    public static UserAgent parse(String userAgent) {
        // Anonymous subclass, since UserAgent is abstract; its capability checks use the base
        // defaults whatever the browser.
        return new UserAgent(userAgent) {
        };
    }

    public static String fullVersion() {
        return Window.Navigator.getUserAgent();
    }

    private void setBrowserAndVersion(String userAgent) {
        // Tests run in the order firefox, chrome, safari, msie, and the first hit wins, so a
        // string naming both chrome and safari is classed as Chrome. The version is the text after
        // the '/' that follows the browser name, up to the next space: "firefox/45.0 x" gives
        // 45.0. If no '/' follows, _version stays null.
        String ua = userAgent.toLowerCase();
        int idx = ua.indexOf("firefox");
        if (idx != -1) {
            _browser = Browser.FIREFOX;
            idx = ua.indexOf('/', idx + 1);
            if (idx != -1) {
                String vn = ua.substring(idx + 1);
                idx = vn.indexOf(' ');
                if (idx != -1) {
                    vn = vn.substring(0, idx);
                }
                _version = new Version(vn);
            }
            return;
        }
        idx = ua.indexOf("chrome");
        if (idx != -1) {
            _browser = Browser.CHROME;
            idx = ua.indexOf('/', idx + 1);
            if (idx != -1) {
                String vn = ua.substring(idx + 1);
                idx = vn.indexOf(' ');
                if (idx != -1) {
                    vn = vn.substring(0, idx);
                }
                _version = new Version(vn);
            }
            return;
        }
        idx = ua.indexOf("safari");
        if (idx != -1) {
            _browser = Browser.SAFARI;
            // Safari's number is read after "version" when present, so "version/5.1.7
            // safari/534.57.2" gives 5.1.7 rather than 534.57.2.
            int vidx = ua.indexOf("version");
            if (vidx != -1) {
                idx = vidx;
            }
            idx = ua.indexOf('/', idx + 1);
            if (idx != -1) {
                String vn = ua.substring(idx + 1);
                idx = vn.indexOf(' ');
                if (idx != -1) {
                    vn = vn.substring(0, idx);
                }
                _version = new Version(vn);
            }
            return;
        }
        idx = ua.indexOf("msie");
        if (idx != -1) {
            _browser = Browser.IE;
            // IE's number follows the space after msie and ends at ';': "msie 9.0; windows" gives
            // 9.0.
            idx = ua.indexOf(' ', idx);
            if (idx != -1) {
                String vn = ua.substring(idx + 1);
                idx = vn.indexOf(';');
                if (idx != -1) {
                    vn = vn.substring(0, idx);
                }
                _version = new Version(vn);
            }
            return;
        }
        // No version is set for an unrecognised browser.
        _browser = Browser.UNKNOWN;
    }

    public String application() {
        return _app;
    }

    public String applicationCodeName() {
        return _appCode;
    }

    public Version version() {
        return _version;
    }

    public String platform() {
        return _platform;
    }

    public boolean isJavaEnabled() {
        return _java;
    }

    public Browser browser() {
        return _browser;
    }

    /**
     * Defaults for every browser; subclasses override the input event and playback rate checks
     * where their browser differs.
     */
    public boolean supportsCanvas() {
        return true;
    }

    /**
     * Does this user agent support the input element 'input' events.
     */
    public boolean supportInputEvent() {
        return true;
    }

    /**
     * Does this user agent support media playback rate
     */
    public boolean supportMediaPlaybackRate() {
        return true;
    }

    public static UserAgent agent() {
        // Creates the instance once; later calls return the cached one.
        if (_agent == null) {
            _agent = createAgent();
        }
        return _agent;
    }

    private static UserAgent createAgent() {
        // The order here differs from setBrowserAndVersion: msie is tested before chrome, and
        // opera after safari, so a string containing both safari and opera gets a SafariUserAgent.
        String ua = Window.Navigator.getUserAgent().toLowerCase();
        if (ua.contains("msie")) {
            return new IEUserAgent();
        } else if (ua.contains("chrome")) {
            return new ChromeUserAgent();
        } else if (ua.contains("firefox")) {
            return new FireFoxUserAgent();
        } else if (ua.contains("safari")) {
            return new SafariUserAgent();
        } else if (ua.contains("opera")) {
            return new OperaUserAgent();
        }
        return new UnknownUserAgent();
    }

    // IE user agent.
    private static class IEUserAgent extends UserAgent {

        public IEUserAgent() {
            super();
        }

        public boolean supportInputEvent() {
            // Input events count as supported from IE 9 on, so 8.0 gives false.
            if (version().greaterThanOrEqual(9)) {
                return true;
            } else {
                return false;
            }
        }

    }

    // Firefox user agent
    private static class FireFoxUserAgent extends UserAgent {

        public FireFoxUserAgent() {
            super();
        }

        @Override
        public boolean supportInputEvent() {
            // Version 4 and later, by the same prefix comparison, report support.
            if (version().greaterThanOrEqual(4)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean supportMediaPlaybackRate() {
            return false;
        }

        /**
         * Chrome implementation is used by firefox
         */
        public LocalFile droppedFile(BrowserFile f, JavaScriptObject dt,
                int i) {
            // Works like ChromeUserAgent.droppedFile: a directory entry becomes a
            // ChromeLocalDirectory, and anything else wraps the browser file.
            ChromeEntry entry = entry(dt, i);
            if (entry == null) {
                // No entry available: treat as a plain file.
                return new LocalBrowserFile(f);
            } else if (entry.isFile()) {
                return new LocalBrowserFile(f);
            }
            LocalFile ld = new ChromeLocalDirectory(
                    (ChromeDirectoryEntry) entry);
            return ld;
        }

        /**
         * Reads the item at index from the drag's DataTransfer and returns its webkitGetAsEntry
         * result, or null where the item lacks that method.
         */
        private static final native ChromeEntry entry(
                JavaScriptObject dataTransfer, int index) /*-{
                var item = dataTransfer.items[index];
                return item.webkitGetAsEntry ? item.webkitGetAsEntry() : null;
        }-*/;

    }

    // ChromeUserAgent also catches other browsers whose user agent
    // contains 'chrome'.
    private static class ChromeUserAgent extends UserAgent {

        public ChromeUserAgent() {
            super();
        }

        @Override
        public LocalFile droppedFile(BrowserFile f, JavaScriptObject dt,
                int i) {
            ChromeEntry entry = entry(dt, i);
            if (entry == null) {
                // No entry available: treat as a plain file.
                return new LocalBrowserFile(f);
            } else if (entry.isFile()) {
                return new LocalBrowserFile(f);
            }
            // An entry that is not a file is taken to be a directory and cast accordingly.
            LocalFile ld = new ChromeLocalDirectory(
                    (ChromeDirectoryEntry) entry);
            return ld;
        }

        private static final native ChromeEntry entry(
                JavaScriptObject dataTransfer, int index) /*-{
        	var item = dataTransfer.items[index];
        	return item.webkitGetAsEntry ? item.webkitGetAsEntry() : null;
        }-*/;
    };

    // Safari user agent
    private static class SafariUserAgent extends UserAgent {

        public SafariUserAgent() {
            super();
        }

        @Override
        public boolean supportInputEvent() {
            if (version().greaterThanOrEqual(5)) {
                // Earlier versions of Safari don't support 'oninput'.
                return true;
            } else {
                return false;
            }
        }
    }

    // Opera user agent
    private static class OperaUserAgent extends UserAgent {
        public OperaUserAgent() {
            super();
        }

        /**
         * Opera reports no playback rate support, as Firefox does.
         */
        @Override
        public boolean supportMediaPlaybackRate() {
            return false;
        }
    }

    // Other - just use default capabilities.
    private static class UnknownUserAgent extends UserAgent {
        public UnknownUserAgent() {
            super();
        }
    }

    /**
     * Default for agents without drop-entry handling: no LocalFile is produced, so callers get
     * null.
     */
    public LocalFile droppedFile(BrowserFile f, JavaScriptObject dt, int i) {
        return null;
    }
}
