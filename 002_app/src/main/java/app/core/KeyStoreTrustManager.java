/*
 * Adapts a key store configuration to the X509TrustManager interface. The client and server checks
 * each require that the configuration has a trust store and throw ExEmptyTrustStore if it does
 * not. Otherwise they pass the chain and auth type to the configuration's own trust manager. The
 * accepted issuers are collected from the store's trusted-certificate entries.
 */
package app.core;

import arc.network.secure.ExEmptyTrustStore;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.X509TrustManager;
import arc.mf.client.util.ListUtil;

class KeyStoreTrustManager implements X509TrustManager {
    private final KeyStoreConfig keyStoreConfig;

    public KeyStoreTrustManager(KeyStoreConfig keyStoreConfig) {
        this.keyStoreConfig=keyStoreConfig;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates,String s) throws CertificateException {
        // Without a trust store, any chain is rejected before it reaches the delegate.
        if(!keyStoreConfig.hasTrustStore()) {
            throw new ExEmptyTrustStore();
        }
        keyStoreConfig.getTrustManager().checkClientTrusted(x509Certificates,s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates,String s) throws CertificateException {
        if(!keyStoreConfig.hasTrustStore()) {
            throw new ExEmptyTrustStore();
        }
        keyStoreConfig.getTrustManager().checkServerTrusted(x509Certificates,s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Starts as null and grows through ListUtil.appendElement, but only for
        // trusted-certificate entries; key entries are skipped.
        List issuers=null;
        Enumeration enumeration=keyStoreConfig.aliases();
        while(enumeration.hasMoreElements()) {
            String alias=(String)enumeration.nextElement();
            KeyStore.Entry entry=keyStoreConfig.getEntry(alias);
            if(entry instanceof KeyStore.TrustedCertificateEntry) {
                KeyStore.TrustedCertificateEntry tce=(KeyStore.TrustedCertificateEntry)entry;
                issuers=ListUtil.appendElement(issuers,(X509Certificate)tce.getTrustedCertificate());
            }
        }
        // Returns an empty array, never null, when no entry qualified; otherwise the list is
        // copied into an array of exactly its size.
        return issuers==null ?
                new X509Certificate[0] :
                (X509Certificate[])issuers.toArray(new X509Certificate[issuers.size()]);
    }
}
