package app.core;

import javax.net.ssl.X509TrustManager;

public class TrustManagerProvider implements TrustManagerSource {
    private final CertStore certStore=new DefaultCertStore();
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
