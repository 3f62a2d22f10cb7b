/*
 * Holds the desktop-integration settings taken from the page URL: a mode and an optional port
 * range. configuration() reads the "dti" or "DTI", "dti.mode" and "dti.port" query parameters.
 */
package arc.mf.client.dti;

import arc.mf.client.util.StringUtil;

import com.google.gwt.user.client.Window;

public class DTIConfiguration {

    private DTIMode _mode = DTIMode.NON_APPLET;
    /**
     * A value of 0 means no port was given.
     */
    private int _startPort = 0;
    private int _endPort = 0;

    public DTIConfiguration(DTIMode mode) {
        _mode = mode;
    }

    public DTIConfiguration(DTIMode mode, int port) {
        this(mode, port, port);
    }

    public DTIConfiguration(DTIMode mode, int start, int end) {
        _mode = mode;
        _startPort = start;
        _endPort = end;
    }

    public DTIMode mode() {
        return _mode;
    }

    public boolean isNonAppletMode() {
        return _mode.equals(DTIMode.NON_APPLET);
    }

    /**
     * True only when a single nonzero port was given. For example, dti.port=11080 sets both ends
     * to 11080.
     */
    public boolean haveSpecificPort() {
        if (_startPort == 0) {
            return false;
        }
        if (_startPort == _endPort) {
            return true;
        }
        return false;
    }

    public int startPort() {
        return _startPort;
    }

    public int endPort() {
        return _endPort;
    }

    /**
     * Returns null when dti is no, false, 0 or disable, in any letter case. Any other mode value
     * than "applet" means NON_APPLET. A non-numeric dti.port makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static DTIConfiguration configuration() {
        String dti = Window.Location.getParameter("dti");
        if (dti == null) {
            dti = Window.Location.getParameter("DTI");
        }
        if (StringUtil.equalsAnyIgnoreCase(dti, new String[] { "no", "false", "0", "disable" })) {
            return null;
        }
        String dtiMode = Window.Location.getParameter("dti.mode");

        DTIMode mode = DTIMode.NON_APPLET;

        if (StringUtil.equalsIgnoreCase(dtiMode, "applet")) {
            mode = DTIMode.APPLET;
        }
        String dtiPort = Window.Location.getParameter("dti.port");

        if (dtiPort != null) {
            int port = Integer.parseInt(dtiPort);
            return new DTIConfiguration(mode, port);
        }
        return new DTIConfiguration(mode);
    }
}
