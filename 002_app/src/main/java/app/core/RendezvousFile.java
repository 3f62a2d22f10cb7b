/*
 * Stores the insecure and secure port numbers in a small binary file, as two big-endian ints, so
 * that another process can find them. writePorts produces the exact layout that readPorts parses
 * back into a RendezvousInfo.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RendezvousFile implements RendezvousWriter {
    private File file;

    public RendezvousFile(File file) {
        this.file = file;
    }

    /**
     * Returns null, after printing a message, when the file is missing or cannot be read; read
     * errors are not thrown. A file of only 4 bytes yields its port with sslPort -1.
     */
    public RendezvousInfo readPorts() {
        System.out.println("DTI: Checking rendezvous file: " + this.file.getAbsolutePath());
        if (!this.file.exists()) {
            System.out.println("DTI: Rendezvous file not found: " + this.file.getAbsolutePath());
            return null;
        } else {
            try {
                DataInputStream dis = new DataInputStream(new FileInputStream(this.file));

                try {
                    int port = dis.readInt();
                    int sslPort = -1;
                    // The secure port is optional in older files.
                    if (dis.available() >= 4) {
                        sslPort = dis.readInt();
                    }

                    RendezvousInfo info = new RendezvousInfo(port, sslPort);
                    return info;
                } finally {
                    dis.close();
                }
            } catch (Throwable e) {
                System.out.println("DTI: Rendezvous read error: " + this.file.getAbsolutePath() + ": " + e.getMessage());
                return null;
            }
        }
    }

    @Override
    public void writePorts(int port, int sslPort) throws IOException {
        System.out.println("DTI: rendezvous file: " + this.file.getAbsolutePath());
        System.out.println("DTI: rendezvous port: " + port + " (insecure)");
        System.out.println("DTI: rendezvous port: " + sslPort + " (secure)");
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(this.file));

        try {
            dos.writeInt(port);
            dos.writeInt(sslPort);
            dos.flush();
        } finally {
            dos.close();
        }
    }
}
