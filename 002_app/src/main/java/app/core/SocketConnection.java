/*
 * Implements Connection over a plain or TLS socket. Reads go through a buffered input stream.
 * Writes go through a buffered stream layered on a ProgressOutputStream; before each frame,
 * writeFrame resets that stream with a listener, a length and a last flag, and flush detaches it
 * afterwards. The socket-option setters pass straight to the socket.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection implements Connection {
    private InetAddress address;
    private Socket socket;
    private InputStream input;
    private ProgressOutputStream frameStream;
    private OutputStream output;
    private Thread thread;

    public SocketConnection(Socket socket, InetAddress address, int id) throws IOException {
        this.socket=socket;
        this.address=address;
        input=new BufferedInputStream(this.socket.getInputStream());
        frameStream=new ProgressOutputStream(this.socket.getOutputStream());
        // Output is buffered above the frame stream, so the frame stream sees writes only when the
        // buffer fills or is flushed.
        output=new BufferedOutputStream(frameStream);
    }

    @Override
    public InputStream getInputStream() { return this.input; }

    @Override
    public InetAddress getAddress() {
        return this.address;
    }

    /**
     * Returns the single buffered stream created at construction, whatever length is passed.
     */
    @Override
    public OutputStream getOutputStream(long length) { return this.output; }

    @Override
    public void writeFrame(ProgressListener2 listener,long length,boolean last) {
        frameStream.reset(listener,length,last);
    }

    @Override
    public void flush() {
        frameStream.detach();
    }

    @Override
    public synchronized void close() throws IOException {
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
            if (this.thread != null) {
                this.thread.interrupt();
            }
        }
    }

    @Override
    public int setTimeout(int timeout) throws SocketException {
        // Returns the previous timeout so a caller can restore it after a bounded read; a timeout
        // of zero makes reads wait without limit.
        int lastTimeout = this.socket.getSoTimeout();
        this.socket.setSoTimeout(timeout);
        return lastTimeout;
    }

    @Override
    public int setSendBufferSize(int size) throws SocketException {
        // Returns the size the socket reports after the request, which the platform may have
        // adjusted, not the size that was asked for.
        this.socket.setSendBufferSize(size);
        return this.socket.getSendBufferSize();
    }

    @Override
    public int setReceiveBufferSize(int size) throws SocketException {
        this.socket.setReceiveBufferSize(size);
        return this.socket.getReceiveBufferSize();
    }
}
