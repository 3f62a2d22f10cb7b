/*
 * Builds one TrustStoreTrustManager over the given trust store when constructed, and returns that
 * same instance from every getTrustManager call.
 */
package xpath;

import javax.net.ssl.X509TrustManager;

public class DefaultTrustManagerProvider implements TrustManagerProvider 
{
    private final PanelState settings;
    private final KeyStoreAccess trustStore;

    private X509TrustManager trustManager;

    public DefaultTrustManagerProvider(KeyStoreAccess trustStore) 
    {
        this.settings   = new DefaultPanelState();
        this.trustStore = trustStore;

        trustManager    = new TrustStoreTrustManager(trustStore);
    }

    @Override
    public X509TrustManager getTrustManager() 
    {
        return trustManager;
    }

}
