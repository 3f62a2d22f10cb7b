/*
 * Wraps an X509TrustManager so a certificate chain is accepted only if it passes the delegate's
 * check and then the TrustVerifier's extra check.
 */
package xpath;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class CheckingTrustManager implements X509TrustManager 
{
	private final X509TrustManager delegate;
	private final TrustVerifier checker;

    public CheckingTrustManager(
    	X509TrustManager delegate,
    	TrustVerifier checker) 
    {
        this.delegate= delegate;
        this.checker= checker;
    }
    
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    throws CertificateException 
    {
        // The delegate runs first, so a CertificateException from it stops the call before the
        // checker sees the chain.
        delegate.checkClientTrusted(chain, authType);
        checker.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    throws CertificateException 
    {
        delegate.checkServerTrusted(chain, authType);
        checker.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The checker adds no issuers; the list comes only from the delegate.
        return delegate.getAcceptedIssuers();
    }
}
