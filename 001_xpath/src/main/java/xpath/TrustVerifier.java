/*
 * Declares checks of server and client certificate chains for a given authentication type.
 */
package xpath;

import java.security.cert.X509Certificate;

public interface TrustVerifier 
{
    public void checkServerTrusted(X509Certificate[] chain, String authType);

    public void checkClientTrusted(X509Certificate[] chain, String authType);
}
