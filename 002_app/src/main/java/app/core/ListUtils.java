package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// List utilities.

public class ListUtils {
    // Return list containing all non-null elements from source.

    public static List listOf(Object...source) {
        if(source == null) {
            return null;
        }
        List list = new ArrayList(source.length);
        for(Object e : source) {
            // Ignore null elements
            if(e != null) {
                list.add(e);
            }
        }
        return list;
    }

    public static boolean sameSize(List s1, List s2) {
        if(s1 == null) {
            if(s2 == null) {
                return true;
            } else {
                return false;
            }
        }

        if(s2 == null) {
            return false;
        }

        if(s1.size() != s2.size()) {
            return false;
        }

        return true;
    }

    /**
     * Compares the lists element by element.
     * Two null lists are considered equal.
     */

    public static boolean equalElements(List l1, List l2) {
        if(l1 == null) {
            if(l2 == null) {
                return true;
            } else {
                return false;
            }
        }

        if(l2 == null) {
            return false;
        }

        if(!sameSize(l1, l2)) {
            return false;
        }

        for(int i = 0; i < l1.size(); ++i) {
            if(!l1.get(i).equals(l2.get(i))) {
                return false;
            }
        }

        return true;
    }

    public static List appendElement(List mine, Object e) {
        if(e == null) {
            return mine;
        }
        if(mine == null) {
            mine = new ArrayList();
        }
        mine.add(e);
        return mine;
    }

    public static List appendAll(List mine, Collection others) {
        if(others == null) {
            return mine;
        }
        if(mine == null) {
            mine = new ArrayList(others);
        } else {
            mine.addAll(others);
        }
        return mine;
    }

    /**
     * Returns a new list that contains all of the elements in both lists,
     * in the same order. If either list is null, the other one is returned.
     */
    public static List concat(List others, List mine) {
        if(others == null) {
            return mine;
        }
        if(mine == null) {
            return others;
        }
        List copy = new ArrayList(others);
        copy.addAll(mine);
        return copy;
    }

    /**
     * @param value list to test for null or empty
     * @return true / false
     */

    public static boolean isNullOrEmpty(List value) {
        if(value == null) {
            return true;
        }
        if(value.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNotEmpty(List value) {
        if(value == null) {
            return false;
        }
        if(value.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 if list is {@code null},
     * or list size, otherwise.
     */
    public static int sizeOf(List value) {
        if(value == null) {
            return 0;
        } else {
            return value.size();
        }
    }
}
