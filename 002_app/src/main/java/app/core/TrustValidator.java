/*
 * Declares the client and server certificate-chain checks without checked exceptions, so an
 * implementation can signal rejection only with an unchecked exception.
 */
package app.core;

import java.security.cert.X509Certificate;

public interface TrustValidator {
    public void checkClientTrusted(X509Certificate[] x509Certificates,String s);
    public void checkServerTrusted(X509Certificate[] x509Certificates,String s);
}
