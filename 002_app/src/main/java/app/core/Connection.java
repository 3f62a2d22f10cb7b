/*
 * Abstracts one network connection: its peer address, its input stream and its output stream.
 * Callers announce each outgoing frame with writeFrame and end it with flush. Socket options are
 * changed through setters that return an int, and close ends the connection.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;

public interface Connection {
    public InetAddress getAddress();

    public int setSendBufferSize(int size) throws SocketException;

    public int setReceiveBufferSize(int size) throws SocketException;

    public InputStream getInputStream();

    public OutputStream getOutputStream(long length);

    public void writeFrame(ProgressListener2 listener, long length, boolean last);

    public void flush();

    public void close() throws IOException;

    public int setTimeout(int timeout) throws SocketException;
}
