package arc.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a least-recently-used cache, told when an entry is evicted.
 */
public class LRUCache
{
	/**
	 * Told of each entry that the cache evicts.
	 */
	public interface Listener
	{
		void evicted(Object key, Object value);
	}

	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Tells the listeners of the cache (if any) that the entry was evicted.
	 */
	public static void notifyCacheListeners(LRUCache cache, Object key, Object value)
	{
		if (cache == null)
			return;
		for (Listener l : cache.listeners)
			l.evicted(key, value);
	}

	/**
	 * The name 002 uses for {@link #notifyCacheListeners(LRUCache, Object, Object)}.
	 */
	public static void notifyCache(LRUCache cache, Object key, Object value)
	{
		notifyCacheListeners(cache, key, value);
	}
}
