/*
 * Class-name helpers: stripPackage removes everything through the last dot, and isInstanceOf
 * compares exact runtime classes, ignoring subclasses.
 */
package arc.mf.client.util;

import com.google.gwt.regexp.shared.RegExp;

public class ClassUtil {

    static final RegExp STRIP_PACKAGE_RE = RegExp.compile(".*\\.");

    public static String stripPackage(String className) {
        return STRIP_PACKAGE_RE.replace(className, "");
    }

    public static boolean isInstanceOf(Object a, Object b) {
        return a.getClass().equals(b.getClass());
    }
}
