/*
 * Null-tolerant collection helpers. The tests treat a null collection as empty. addTo and addAllTo
 * create an ArrayList on demand and return it, so callers must keep the returned reference rather
 * than the one they passed in.
 */
package arc.mf.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CollectionUtil {
    
    /**
     * Determine if the two collections constitute the same set. 
     * 
     * @param a The value to test.
     * @param b The value to test.
     * @return   True if both null or if they have the same members.
     *           False otherwise.
     */
    public static <T> boolean equals(Collection<T> a, Collection<T> b) {
    	if (a == null) {
    		if (b == null) {
    			return true;
    		}
    		return false;
    	}
    	if (b == null) {
    		return false;
    	}
    	// Equal sizes plus containment in both directions do not count duplicates, so [a, a, b]
    	// and [a, b, b] compare as equal.
    	if (a.size() != b.size()) {
    		return false;
    	}
    	if(!a.containsAll(b)) {
    		return false;
    	}
    	if(!b.containsAll(a)) {
    		return false;
    	}
    	
    	return true;
    }

    public static <T> Collection<T> addTo(Collection<T> l, T v) {
        // A null value is dropped without creating a list, so addTo(null, null) still returns
        // null.
        if (v != null) {
            if (l == null) {
                l = new ArrayList<T>();
            }
            l.add(v);
        }
        return l;
    }
    
    public static <T> Collection<T> addAllTo(Collection<T> l, Collection<T> v) {
    	// A null source leaves l untouched, even when l is null; an empty source still turns a
    	// null l into an empty ArrayList.
    	if(v == null) {
    		return l;
    	}
    	if(l == null) {
    		l = new ArrayList<T>();
    	}
    	l.addAll(v);
    	return l;
    }

    public static <T> boolean isEmpty(Collection<T> l) {
        if (l == null || l.isEmpty()) {
            return true;
        }
        return false;
    }

    public static <T> boolean isNotEmpty(Collection<T> l) {
        if (l != null && !l.isEmpty()) {
            return true;
        }
        return false;
    }
    
    public static <T> boolean removeFrom(Collection<T> l, T v) {
    	if(l == null) {
    		return false;
    	}
    	return l.remove(v);
    }
    
    public static <T> int size(Collection<T> l) {
    	if(l == null) {
    		return 0;
    	}
    	return l.size();
    }
    
    public static <T> void clear(Collection<T> l) {
    	if(l == null) {
    		return;
    	}
    	l.clear();
    }
    
    public static <T> Collection<T> removeAll(Collection<T> a, Collection<T> b) {
        // When either argument is null, a itself is returned, not a copy.
        if (a == null || b == null) {
            return a;
        }
        // Works on a copy, so a is left unchanged; for example, [1, 2, 3] minus [2] gives a new
        // [1, 3].
        Collection<T> c = new ArrayList<T>(a);
        c.removeAll(b);
        return c;
    }

    /**
     * Removes nulls in place through the iterator, so c must support removal. An empty input is
     * returned as is, but if removal leaves nothing the result is null; for example, [null] gives
     * null.
     */
    public static <T> Collection<T> removeNulls(Collection<T> c) {
        if (isEmpty(c)) {
            return c;
        }
        Iterator<T> it = c.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o == null) {
                it.remove();
            }
        }
        if (isEmpty(c)) {
            return null;
        }
        return c;
    }

    /**
     * A null collection gives an empty string, and a null element fails on toString; for example,
     * [1, 2] with ", " gives "1, 2".
     */
    public static <T> String toString(Collection<T> collection, String separator) {
        String listString = "";
        if (collection != null) {
            int i = 0;
            for (T t : collection) {
                if (i > 0) {
                    listString += separator;
                }
                listString += t.toString();
                ++i;
            }
        }
        return listString;
    }

    public static <T> String toString(Collection<T> collection) {
        return toString(collection, ", ");
    }

    /**
     * A null safe "contains" test.
     * 
     * @param collection
     * @param object
     * @return true if collection contains object (and collection is not null)
     */
    public static <T> boolean contains(Collection<T> collection, T object) {
        if (isEmpty(collection)) {
            return false;
        }
        return collection.contains(object);
    }
}
