/*
 * Runs an accept loop on one server socket until the socket closes or accepting throws, then
 * signals that it has finished. markDone runs from the finally block and wakes every thread
 * blocked in awaitDone. awaitDone swallows interrupts and only returns once done is set, so a
 * waiter always outlives the loop whatever made it stop.
 */
package app.core;

import java.net.ServerSocket;

class ListenerThread implements Runnable {
    private ServerSocket serverSocket;
    private boolean secure;
    private boolean done;

    public ListenerThread(ServerSocket serverSocket, boolean secure) {
        this.serverSocket = serverSocket;
        this.secure = secure;
    }

    public synchronized void awaitDone() {
        while(!done) {
            try {
                wait();
            }
            catch(Throwable e) { }
        }
    }

    private synchronized void markDone() {
        done = true;
        notifyAll();
    }

    @Override
    public void run() {
        try {
            while (!serverSocket.isClosed()) {
                NetworkServer.acceptConnection(serverSocket, secure);
            }
        }
        catch(Throwable e) {
            e.printStackTrace();
        } finally {
            markDone();
        }
    }
}
