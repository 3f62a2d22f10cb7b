package app.core;

public class ServerEndpoint {

    private String name;
    private int port;

    public ServerEndpoint() {
    }

    /**
     * The endpoint name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * The port number.
     *
     * @return port number.
     */
    public int getPort() {
        return port;
    }

    /**
     * The execution mode: 1 local, 2 distributed-first, other distributed-all.
     */
    public int getMode() {
        return getPort();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
