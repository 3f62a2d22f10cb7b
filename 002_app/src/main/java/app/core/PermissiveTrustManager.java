/*
 * Implements X509TrustManager with check methods that return without examining the chain, so every
 * chain passes. The accepted issuers come from the optional delegate. With no delegate,
 * getAcceptedIssuers returns null rather than an empty array.
 */
package app.core;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class PermissiveTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public PermissiveTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates,String s) {
        return;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates,String s) {
        return;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if(this.delegate==null) {
            return null;
        }
        return this.delegate.getAcceptedIssuers();
    }
}
