/*
 * Maps paths to request handlers in one static map that all instances share. Both register and
 * lookup add a missing leading slash, so "status" and "/status" name the same entry. Lookup
 * ignores its source argument, and a later registration for a path replaces the earlier one.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {
    private static Map handlers = new HashMap();

    public HandlerRegistry() {
    }

    public static void register(String path,RequestHandler handler) {
        if(!path.startsWith("/")) {
            path="/"+path;
        }
        handlers.put(path,handler);
    }

    public static RequestHandler lookup(String source,String action) {
        if(!action.startsWith("/")) {
            action="/"+action;
        }
        return (RequestHandler)handlers.get(action);
    }

}
