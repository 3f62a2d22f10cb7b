/*
 * Builds one KeyStoreTrustManager over the given key store configuration at construction and
 * returns that same instance from every getTrustManager call.
 */
package app.core;

import javax.net.ssl.X509TrustManager;

import xpath.DefaultPanelState;
import xpath.PanelState;

public class TrustManagerProvider implements TrustManagerSource {
    private final PanelState certStore=new DefaultPanelState();
    private final KeyStoreConfig keyStoreConfig;
    private X509TrustManager trustManager;

    public TrustManagerProvider(KeyStoreConfig keyStoreConfig) {
        this.keyStoreConfig=keyStoreConfig;
        trustManager=new KeyStoreTrustManager(this.keyStoreConfig);
    }

    @Override
    public X509TrustManager getTrustManager() {
        return trustManager;
    }
}
