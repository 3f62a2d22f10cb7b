/*
 * Null-tolerant helpers for building, comparing, copying and editing lists. Most accept a null
 * list and either treat it as empty or create a new ArrayList on demand, so callers must keep the
 * returned reference rather than the argument. The later aliases delegate to the earlier methods.
 */
package arc.mf.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListUtil {

    /**
     * Returns a new mutable ArrayList holding the arguments in order; only an explicit null array
     * yields null, while no arguments give an empty list.
     */
    public static <T> List<T> list(T... ts) {
        if (ts == null) {
            return null;
        }
        List<T> tss = new ArrayList<T>(ts.length);
        for (T t : ts) {
            tss.add(t);
        }
        return tss;
    }

    /**
     * Two null lists are equal, and a null and a non-null list are not; otherwise sizes must match
     * and each pair at the same index must satisfy ObjectUtil.equals.
     */
    public static <T> boolean equals(List<T> a, List<T> b) {
        if (a == null) {
            if (b == null) {
                return true;
            }
            return false;
        } else {
            if (b == null) {
                return false;
            }
        }
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!ObjectUtil.equals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static <T> void move(List<T> l, int from, int to) {
        // Removing first shifts later elements down by one, so a forward move targets to - 1:
        // moving index 0 to 3 in [a,b,c,d] gives [b,c,a,d].
        T v = l.remove(from);
        if (to <= from) {
            l.add(to, v);
        } else {
            l.add(to - 1, v);
        }
    }

    public static <T> List<T> reverse(List<T> l) {
        if (l == null) {
            return null;
        }
        // Reverses a copy, so the caller's list keeps its order.
        List<T> ll = new ArrayList<T>(l);
        Collections.reverse(ll);
        return ll;
    }

    public static <T> List<T> addTo(List<T> l, T v) {
        // A null value is never added; the list, possibly still null, comes back unchanged.
        if (v == null) {
            return l;
        }
        if (l == null) {
            l = new ArrayList<T>();
        }
        l.add(v);
        return l;
    }

    public static <T> List<T> addAllTo(List<T> l, List<T> v) {
        if (v == null) {
            return l;
        }
        if (l == null) {
            l = new ArrayList<T>();
        }
        l.addAll(v);
        return l;
    }

    public static <T> List<T> addAllTo(List<T> l, Collection<T> vs) {
        if (vs == null) {
            return l;
        }
        if (l == null) {
            l = new ArrayList<T>(vs);
        } else {
            l.addAll(vs);
        }
        return l;
    }

    public static <T> List<T> addToIfNotAlready(List<T> l, T v) {
        // Unlike addTo, a null list gets the value even when it is null; duplicates are judged
        // with contains, so by equals.
        if (l == null) {
            l = new ArrayList<T>();
            l.add(v);
        } else {
            if (!l.contains(v)) {
                l.add(v);
            }
        }
        return l;
    }

    public static <T> boolean isEmpty(Collection<T> l) {
        if (l == null || l.isEmpty()) {
            return true;
        }
        return false;
    }

    public static <T> boolean isNotEmpty(Collection<T> l) {
        if (l == null || l.isEmpty()) {
            return false;
        }
        return true;
    }

    public static <T> List<T> duplicate(List<T> l) {
        if (l == null) {
            return null;
        }
        List<T> ll = new ArrayList<T>(l);
        return ll;
    }

    public static <T> boolean removeFrom(List<T> l, T v) {
        if (l == null) {
            return false;
        }
        // Because v has type T, this calls remove(Object), so a List<Integer> loses the matching
        // element, not the one at that index.
        return l.remove(v);
    }

    public static <T> int size(List<T> l) {
        if (l == null) {
            return 0;
        }
        return l.size();
    }

    public static <T> void clear(List<T> l) {
        if (l == null) {
            return;
        }
        l.clear();
    }

    public static <T> List<T> copyOf(Collection<T> l) {
        if (l == null) {
            return null;
        }
        return new ArrayList<T>(l);
    }

    /**
     * Remove nulls from a list, returning null if there is nothing left.
     */
    public static <T> List<T> removeNulls(List<T> c) {
        // Edits the list in place through its iterator; a null or already empty list comes back as
        // given, and null is returned only when removal empties it, e.g. [null, null].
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

    /* --- The names 002 uses */

    public static <T> List<T> listOf(T... ts) {
        return list(ts);
    }

    public static <T> boolean isNullOrEmpty(Collection<T> l) {
        return isEmpty(l);
    }

    /**
     * Appends into l itself when it is non-null, so l is changed rather than copied.
     */
    public static <T> List<T> concat(List<T> l, List<T> v) {
        return addAllTo(l, v);
    }

    public static <T> List<T> appendElement(List<T> l, T v) {
        return addTo(l, v);
    }

}
