/*
 * Read access to a key store: its key and trust managers, aliases and entries, and whether it is
 * loaded.
 */
package xpath;

import java.security.KeyStore;
import java.util.Enumeration;

import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public interface KeyStoreAccess {

    public X509KeyManager getKeyManager();
    public X509TrustManager getTrustManager();

    public Enumeration getAliases();
    public boolean isLoaded();
    public KeyStore.Entry getEntry(String alias);
}
