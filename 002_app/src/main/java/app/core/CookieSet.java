/*
 * Turns a semicolon-separated cookie string into a CookieSet of Cookie objects, each holding
 * CookieValue pairs; parse fills the set through addCookie, which creates the list lazily, so
 * getCookies returns null until a cookie is added, including after parsing null.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CookieSet {

    private List cookies;

    public List getCookies() {
        return this.cookies;
    }

    public void addCookie(Cookie cookie) {
        if (this.cookies == null) {
            this.cookies = new ArrayList();
        }
        this.cookies.add(cookie);
    }

    public static CookieSet parse(String str) {
        CookieSet ckSet = new CookieSet();
        if (str == null) {
            return ckSet;
        }
        StringTokenizer tok = new StringTokenizer(str, ";");
        while (tok.hasMoreTokens()) {
            String next = tok.nextToken();
            // Only one trailing '=' is stripped, so " b=2=" becomes " b=2", giving key "b" and
            // value "2"; a token with no '=' adds no cookie.
            if (next.endsWith("=")) {
                next = next.substring(0, next.length() - 1);
            }
            int idx = next.indexOf('=');
            if (idx != -1) {
                // Only the key is trimmed; the value keeps any surrounding spaces.
                String key = next.substring(0, idx).trim();
                Cookie ck = new Cookie(key);
                if (key.equals("mflux")) {
                    String value = next.substring(idx + 1);
                    value = Cookie.decode(value);
                    // The decoded value alternates names and values, so "n1|v1|n2" yields one pair
                    // and the unpaired "n2" is dropped.
                    StringTokenizer vtok = new StringTokenizer(value, "|");
                    while (vtok.hasMoreTokens()) {
                        String lname = vtok.nextToken();
                        if (!vtok.hasMoreTokens()) {
                            break;
                        }
                        String lvalue = vtok.nextToken();
                        ck.addValue(new CookieValue(lname, lvalue), true);
                    }
                } else {
                    String value = next.substring(idx + 1);
                    ck.addValue(new CookieValue(key, value), true);
                }
                ckSet.addCookie(ck);
            }
        }
        return ckSet;
    }
}
