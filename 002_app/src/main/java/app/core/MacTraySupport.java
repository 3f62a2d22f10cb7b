package app.core;

public class MacTraySupport   {


    /**
     * Returns early unless the platform is Mac OS X and the tray icon resource is present;
     * nothing further is done.
     */
    public static void applyMacTrayFix() {

        String os = System.getProperty("os.name");
        if (!os.startsWith("Mac OS X")) {
            return;
        }

        Class cls = MacTraySupport.class;
        java.net.URL url = cls.getResource("/arc/mf/dti/agent/icon/tray-64.png");
        if (url == null) {
            return;
        }

    }


}
