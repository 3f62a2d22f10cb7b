package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls in progress for a caller: each call registers its handle while it runs.
 */
public class CallContext {

    private List<Handle> handles = new ArrayList<Handle>();

    public synchronized void register(Handle h) {
        handles.add(h);
    }

    public synchronized void unregister(Handle h) {
        handles.remove(h);
    }

    public synchronized List<Handle> getHandles() {
        return new ArrayList<Handle>(handles);
    }
}
