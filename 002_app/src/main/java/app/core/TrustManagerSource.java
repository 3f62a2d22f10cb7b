/*
 * Gives out the X509 trust manager that SslContextFactory places in new TLS contexts.
 */
package app.core;

import javax.net.ssl.X509TrustManager;

public interface TrustManagerSource {
    public X509TrustManager getTrustManager();
}
