/*
 * Pairs a host name with a port; ServerRoute uses it as a route target and ProxyStore uses it as a
 * map key. Two instances are equal only when both host and port match, and the hash comes from the
 * host alone, which stays consistent with that equality.
 */
package app.core;

public class HostPort {

    private String host;
    private int port;

    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    @Override
    public int hashCode() {
        return this.host.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HostPort) {
            HostPort hp = (HostPort)obj;
            if (this.getHost().equals(hp.getHost())) {
                if (this.getPort() == hp.getPort()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * ServerRoute calls this to replace an unset port of -1 with 80 or 443.
     */
    public void setPort(int port) {
        this.port = port;
    }
}
