/*
 * Receives the plain and secure port numbers once they are chosen; a null secure port means there
 * is none.
 */
package app.core;

public interface PortListener {
    void onPortsChanged(Integer insecurePort, Integer securePort);
}
