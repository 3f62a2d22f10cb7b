/*
 * Keeps at most maxSize entries, evicting the least recently used one after a put and handing it
 * to LRUCache.notifyCache with the cache field.
 */
package app.core;

import arc.utils.LRUCache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap extends LinkedHashMap {
    private int maxSize;
    LRUCache cache;

    public LruMap(int maxSize) {
        // The true argument orders entries by access, so the eldest entry is the least recently
        // read or written.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override protected boolean removeEldestEntry(Map.Entry eldest) {
        // With maxSize 2, a third distinct put makes the size 3, which evicts one entry.
        if(size() > maxSize) {
            LRUCache.notifyCache(cache, eldest.getKey(), eldest.getValue());
            return true;
        }
        return false;
    }
}
