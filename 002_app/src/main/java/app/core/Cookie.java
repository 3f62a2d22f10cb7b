/*
 * Models one cookie as a name plus a collection of named sub-values and renders it as a header
 * string with version, max age and path. Values are stored with addValue. Only for the cookie
 * named mflux are they packed into one pipe-separated string escaped by encode. CookieSet.parse
 * applies decode to read that form back.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Cookie {

    private String name;

    private String path;

    /**
     * Lifetime in seconds, 1800 unless changed.
     */
    private int maxAge;

    /**
     * Created on the first addValue, so null means no values yet.
     */
    private Collection values;

    public Cookie(String name) {
        this.name = name;
        this.values = null;
        this.maxAge = 30 * 60; // expire after 30 minutes by default
        this.path = "/";
    }

    public String getName() {
        return this.name;
    }

    /**
     * Names match exactly. An existing entry keeps its position and takes the new value only when
     * replace is true, so a name is never added twice.
     */
    public void addValue(CookieValue value, boolean replace) {
        if (this.values == null) {
            this.values = new ArrayList();
        }
        boolean found = false;
        Iterator it = this.values.iterator();
        while (it.hasNext()) {
            CookieValue nv = (CookieValue) it.next();
            if (nv.getName().equals(value.getName())) {
                if (replace) {
                    nv.setValue(value.getValue());
                }
                found = true;
                break;
            }
        }
        if (!found) {
            this.values.add(value);
        }
    }

    @Override
    public String toString() {
        String result = "";
        if (this.values != null) {
            Iterator it = this.values.iterator();
            boolean first = true;
            while (it.hasNext()) {
                CookieValue nv = (CookieValue) it.next();
                // Null values are left out, and the pipe separator goes only between entries that
                // are written.
                if (nv.getValue() != null) {
                    if (first) {
                        first = false;
                    } else {
                        result = result + "|";
                    }
                    result = result + nv.getName() + "|" + nv.getValue();
                }
            }
        }
        String cookie = this.getName() + "=";
        // For any other name the value part is left empty. E.g. values a=1 and b=x y under mflux
        // give mflux=a_7c1_7cb_7cx_20y; Version=1 ; Max-Age=1800 ; Path=/.
        if (this.name.equals("mflux")) {
            cookie = cookie + encode(result);
        }
        cookie = cookie + "; Version=1 ; Max-Age=" + this.maxAge + " ; Path=" + this.path;
        return cookie;
    }

    protected static String encode(String value) {
        StringBuilder result = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Letters and digits pass through; any other char becomes an underscore followed by
            // its code in lowercase hex, e.g. the pipe becomes _7c.
            if (Character.isLetterOrDigit(c)) {
                result.append(c);
            } else {
                result.append("_");
                String bits = Integer.toString(c, 16);
                result.append(bits);
            }
        }
        return result.toString();
    }

    protected static String decode(String value) {
        StringBuilder result = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '_' :
                // Reads exactly the two characters after an underscore as a hex code and skips
                // past them, e.g. _20 becomes a space.
                String bits = value.substring(i + 1, i + 3);
                c = (char) Integer.parseInt(bits, 16);
                i += 2;
                break;
            default :
                break;
            }
            result.append(c);
        }
        return result.toString();
    }
}
