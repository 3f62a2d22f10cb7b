/*
 * Bounds the map at maxSize entries, and after an insert pushes it past that, drops the least
 * recently used entry and hands it to LRUCache.notifyCacheListeners along with evictionTarget.
 */
package xpath;

import arc.utils.LRUCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Implements an LRU eviction algorithm</p>
 */
public class LruMap
    extends LinkedHashMap
{
    private int maxSize;
    
    LRUCache evictionTarget;
    
    public LruMap (int maxSize)
    {
        // Passing true selects access order, so each get moves its entry to the end and the eldest
        // entry is the least recently used one.
        super (16, 0.75f, true);
        this.maxSize = maxSize;
    }
    
    protected boolean removeEldestEntry (Map.Entry eldest)
    {
        if (size () > maxSize)
        {
            LRUCache.notifyCacheListeners (evictionTarget, eldest.getKey (),
                    eldest.getValue ());
            return true;
        }
        else
            return false;
    }
}
