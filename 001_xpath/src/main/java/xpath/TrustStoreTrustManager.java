/*
 * Checks client and server certificate chains by handing them to the trust manager held by a
 * KeyStoreAccess, and refuses with ExEmptyTrustStore while that store is not loaded.
 * getAcceptedIssuers instead walks the aliases in the store and returns the certificates of its
 * trusted-certificate entries.
 */
package xpath;

import arc.network.secure.ExEmptyTrustStore;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * TrustManager backed by a trust store.
 */
class TrustStoreTrustManager implements X509TrustManager
{
    private final KeyStoreAccess trustStore;


    public TrustStoreTrustManager(KeyStoreAccess trustStore)
    {
        this.trustStore = trustStore;
    }


    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String s) throws CertificateException
    {
        // The check comes before the hand-off, so an unloaded store fails every check without
        // reaching its trust manager.
        if(!trustStore.isLoaded())
        {
            throw new ExEmptyTrustStore();
        }
        trustStore.getTrustManager().checkClientTrusted(xcs, s);
    }


    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String s) throws CertificateException
    {
        if(!trustStore.isLoaded())
        {
            throw new ExEmptyTrustStore();
        }
        trustStore.getTrustManager().checkServerTrusted(xcs, s);
    }


    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Stays null until the first trusted certificate is appended; a store with none returns an
        // empty array, not null.
        List certList     = null;
        Enumeration aliases = trustStore.getAliases();

        while(aliases.hasMoreElements())
        {
            KeyStore.Entry entry = trustStore.getEntry((String)aliases.nextElement());
            // Other entry kinds, such as private key entries, are left out of the result.
            if(entry instanceof KeyStore.TrustedCertificateEntry)
            {
                certList = ListUtils.appendNonNull(certList, (X509Certificate)((KeyStore.TrustedCertificateEntry)entry).getTrustedCertificate());
            }
        }

        return certList == null ? new X509Certificate[0] : (X509Certificate[])certList.toArray(new X509Certificate[certList.size()]);
    }
}
