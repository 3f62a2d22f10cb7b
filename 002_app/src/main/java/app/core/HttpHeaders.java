/*
 * Holds HTTP header name/value pairs in insertion order and matches names without regard to case.
 * Lookups scan the list and use the first match. Repeated adds merge into that entry as a
 * comma-separated value, so addHeader keeps at most one entry per name. The Cookie header is
 * parsed into a CookieSet on first request and cached.
 */
package app.core;

import arc.message.DimeRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HttpHeaders {

    private Range span;

    private List entries;

    private CookieSet cookies;

    public HttpHeaders(Range span) {
        this.span = span;
        this.entries = null;
    }

    /**
     * The list is stored as given, so later header changes alter the caller's list too.
     */
    public HttpHeaders(Range span, List entries) {
        this.span = span;
        this.entries = entries;
    }

    public boolean hasHeader(String name) {
        if (this.entries == null) {
            return false;
        }
        for (int i = 0; i < this.entries.size(); i++) {
            NameValuePair entry = (NameValuePair) this.entries.get(i);
            if (entry.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isChunked() {
        // True when ListJoiner.contains finds chunked in the Transfer-Encoding value; a missing
        // header is passed on as null.
        if (ListJoiner.contains(getHeader("Transfer-Encoding"), "chunked")) {
            return true;
        } else {
            return false;
        }
    }

    public String getHeader(String name) {
        if (this.entries == null) {
            return null;
        }
        for (int i = 0; i < this.entries.size(); i++) {
            NameValuePair entry = (NameValuePair) this.entries.get(i);
            if (entry.getName().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void addHeader(String name, String value) {
        addHeader(name, value, false);
    }

    public void setHeader(String name, String value) {
        addHeader(name, value, true);
    }

    /**
     * Without replace, a second value is appended after a comma, e.g. adding b to Accept: a gives
     * a,b; with replace, the old value is overwritten. The stored name keeps the case used by the
     * first add.
     */
    public void addHeader(String name, String value, boolean replace) {
        if (this.entries == null) {
            this.entries = new ArrayList(8);
        }
        NameValuePair entry = null;
        for (int i = 0; i < this.entries.size(); i++) {
            NameValuePair ent = (NameValuePair) this.entries.get(i);
            if (ent.getName().equalsIgnoreCase(name)) {
                entry = ent;
                break;
            }
        }
        if (entry == null) {
            NameValuePair next = new NameValuePair(name, value);
            this.entries.add(next);
        } else {
            if (replace) {
                entry.setValue(value);
            } else {
                entry.setValue(entry.getValue() + "," + value);
            }
        }
    }

    /**
     * Returns a fresh list, so changing it does not change the headers.
     */
    public Collection getHeaderNames() {
        if (this.entries == null) {
            return new ArrayList(0);
        }
        List list = new ArrayList(this.entries.size());
        for (int i = 0; i < this.entries.size(); i++) {
            NameValuePair entry = (NameValuePair) this.entries.get(i);
            list.add(entry.getName());
        }
        return list;
    }

    /**
     * A null value matches only when the header is absent. Otherwise the whole stored value is
     * compared without regard to case, so a,b does not match a.
     */
    public boolean hasHeaderValue(String key, String value) {
        String storedValue = getHeader(key);
        if (storedValue == null) {
            if (value == null) {
                return true;
            } else {
                return false;
            }
        } else {
            return storedValue.equalsIgnoreCase(value);
        }
    }

    public CookieSet getCookies() {
        // Parsed once and cached; a Cookie header set afterwards is not read again.
        if (this.cookies == null) {
            this.cookies = CookieSet.parse(getHeader("Cookie"));
        }
        return this.cookies;
    }

    public void validate() throws DimeRecord.ExInvalidDIMEFormat, IOException {
    }
}
