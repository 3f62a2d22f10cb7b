/*
 * Keeps proxy credentials per proxy HostPort in a static map. The map is read lazily from a
 * ".proxy" file in the directory that ConfigLocator returns for "DTI". Any change to a persistent
 * entry rewrites the whole file. getEntry and putEntry both call load first, so the file is read
 * at most once per run.
 */
package app.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProxyStore {

    /**
     * Stays null until the first load; after that it is never reset.
     */
    private static Map cache = null;

    private static File proxyFile() {
        File stateDir = new ConfigLocator().getFile("DTI");
        File proxyFile = new File(stateDir, ".proxy");
        return proxyFile;
    }

    private static final char[] obfuscationKey() {
        char[] key = new char[] {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '!' };
        return key;
    }

    /**
     * The map is created before the file is read, so a missing or unreadable file leaves an empty
     * cache and is not retried later.
     */
    private static void load() {
        if (cache == null) {
            cache = new HashMap();
        } else {
            return;
        }
        File proxyFile = proxyFile();
        if (!proxyFile.exists()) {
            return;
        }

        char[] key = obfuscationKey();
        try {
            // Each record is the int marker, then the host as UTF, the port int, the username as
            // UTF and the password as UTF. Loaded entries are marked persist so that the next save
            // writes them back.
            DataInputStream is = new DataInputStream(new ObfuscatedInputStream(new FileInputStream(proxyFile), key));
            try {
                // Each record is preceded by a non-zero marker; a zero marker ends the list.
                while (is.readInt() != 0) {
                    String host = is.readUTF();
                    int port = is.readInt();
                    String user = is.readUTF();
                    String pw = is.readUTF();

                    HostPort hp = new HostPort(host, port);
                    ProxyEntry entry = new ProxyEntry(user, pw, true);

                    cache.put(hp, entry);
                }
            } finally {
                is.close();
            }
        } catch (Throwable e) {
            // A read failure prints the trace and keeps whatever records were read before it.
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the file from the cache, including only entries with persist set, and ends it with
     * a 0 marker. For example, a cache with one persistent and one in-memory entry produces 1,
     * host, port, user, password, 0. Any exception is ignored.
     */
    private static void save() {
        char[] key = obfuscationKey();
        try {
            DataOutputStream dos = new DataOutputStream(new ObfuscatedOutputStream(new FileOutputStream(proxyFile()), key));

            try {
                int num = 0;
                Set entries = cache.entrySet();
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry)iterator.next();
                    HostPort hp = (HostPort)mapEntry.getKey();
                    ProxyEntry pe = (ProxyEntry)mapEntry.getValue();

                    if (pe.isPersist()) {
                        dos.writeInt(1);
                        dos.writeUTF(hp.getHost());
                        dos.writeInt(hp.getPort());
                        dos.writeUTF(pe.getUsername());
                        dos.writeUTF(pe.getPassword());
                        ++num;
                    }
                }

                dos.writeInt(0);
            } finally {
                dos.close();
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Returns null when no entry exists for a HostPort with an equal host and port.
     */
    public static ProxyEntry getEntry(HostPort hp) {
        load();
        return (ProxyEntry)cache.get(hp);
    }

    /**
     * Replaces any entry for an equal HostPort. Entries without persist stay in memory only and
     * cause no file write.
     */
    public static void putEntry(HostPort hp, ProxyEntry pe) {
        load();
        cache.put(hp, pe);
        if (pe.isPersist()) {
            save();
        }

    }
}
