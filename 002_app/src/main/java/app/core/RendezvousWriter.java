/*
 * Contract for publishing the insecure and secure port pair; RendezvousFile implements it with a
 * file.
 */
package app.core;

import java.io.IOException;

public interface RendezvousWriter {
    void writePorts(int port, int sslPort) throws IOException;
}
