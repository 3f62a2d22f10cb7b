/*
 * Builds a TLS SSLContext from optional key and trust manager sources, each contributing one
 * manager. A null source passes null to SSLContext.init, and the installed providers then supply
 * the default managers for that side. Any checked failure is rethrown through
 * StackTraceWriter.wrap, so createContext declares no exceptions. Each call builds a new context.
 */
package app.core;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import xpath.KeyManagerSource;

public class SslContextFactory {
    private final KeyManagerSource keyManagerSource;
    private final TrustManagerSource trustManagerSource;

    public SslContextFactory(KeyManagerSource keyManagerSource,TrustManagerSource trustManagerSource) {
        this.keyManagerSource=keyManagerSource;
        this.trustManagerSource=trustManagerSource;
    }

    public SSLContext createContext() {
        KeyManager[] keyManagers=keyManagerSource==null?null:new KeyManager[]{ keyManagerSource.getKeyManager() };
        TrustManager[] trustManagers=trustManagerSource==null?null:new TrustManager[]{ trustManagerSource.getTrustManager() };
        try {
            SSLContext sslContext=SSLContext.getInstance("TLS");
            sslContext.init(keyManagers,trustManagers,null);
            return sslContext;
        }
        catch(Exception e) {
            throw StackTraceWriter.wrap(e);
        }
    }
}
