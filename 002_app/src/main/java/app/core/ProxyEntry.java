/*
 * Holds proxy credentials: the username and password are stored as StringCodec-encoded char arrays
 * and decoded again on every getter call, and the persist flag tells ProxyStore whether the entry
 * is written to its file.
 */
package app.core;

public class ProxyEntry {

    private char[] username;
    private char[] password;
    private boolean persist;

    public ProxyEntry(String username, String password, boolean persist) {
        this.username = StringCodec.encode(username);
        this.password = StringCodec.encode(password);
        this.persist = persist;
    }

    public String getUsername() {
        return StringCodec.decode(this.username);
    }

    public String getPassword() {
        return StringCodec.decode(this.password);
    }

    public boolean isPersist() {
        return this.persist;
    }
}
