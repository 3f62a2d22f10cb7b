/*
 * Supplies the X509TrustManager that a caller should use for certificate checks.
 */
package xpath;

import javax.net.ssl.X509TrustManager;

public interface TrustManagerProvider 
{
    public X509TrustManager getTrustManager();
    
}
