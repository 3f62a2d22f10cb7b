/*
 * Trust manager that forwards every check to the given delegate or, when none is given, to the
 * platform's default X509 trust manager. It adds no checks of its own, so what it accepts is
 * exactly what the wrapped manager accepts.
 */
package xpath;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PassiveTrustManager implements X509TrustManager 
{
	private final X509TrustManager delegate;
	private final X509TrustManager trustManager;

    public PassiveTrustManager(X509TrustManager delegate) 
    {
        this.delegate= delegate;
        // The choice is made once, at construction, and all three methods use this field.
        this.trustManager= delegate != null ? delegate : platformTrustManager();
    }
    
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
    {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException
    {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }

    private static X509TrustManager platformTrustManager()
    {
        try
        {
            TrustManagerFactory tmf= TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the JVM's default trust
            // store.
            tmf.init((KeyStore) null);
            // The first X509TrustManager the factory offers is used. If there is none, or the
            // factory fails, an IllegalStateException is thrown and the wrapper is not
            // constructed.
            for (TrustManager tm : tmf.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    return (X509TrustManager) tm;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException("Could not initialise default trust manager", e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
}
