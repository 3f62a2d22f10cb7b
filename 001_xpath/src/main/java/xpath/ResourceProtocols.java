/*
 * Keeps a process-wide map from id to protocol; registering an id twice throws AssertionError, and
 * locking the map serialises concurrent registrations.
 */
package xpath;

import java.util.HashMap;
import java.util.Map;

public class ResourceProtocols {

    private static Map protocols = new HashMap();

    public static void register(String id, ResourceProtocol protocol) {
        synchronized (protocols) {
            if (protocols.containsKey(id)) {
                throw new AssertionError("Resource protocol already registered: " + id);
            }
            protocols.put(id, protocol);
        }
    }

}
