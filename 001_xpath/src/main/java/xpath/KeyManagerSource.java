/*
 * Supplies the X509KeyManager that an SSL context uses for its own certificates.
 */
package xpath;

import javax.net.ssl.X509KeyManager;

public interface KeyManagerSource {
    X509KeyManager getKeyManager();
}
