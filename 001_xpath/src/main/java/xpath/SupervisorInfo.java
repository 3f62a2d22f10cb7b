/*
 * Supplies the fixed agent version string shown in supervisor log lines, and the port limit.
 */
package xpath;

public class SupervisorInfo {
    public static int maxPort= PortConfig.maxPort;

    public static String getAgentVersion() {
        return "0.1";
    }

    private static Integer cachedPort= null;
    private static Integer cachedBuild= null;

}
