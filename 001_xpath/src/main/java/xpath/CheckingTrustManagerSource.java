/*
 * Builds a new CheckingTrustManager on each request, pairing the source's current trust manager
 * with the shared verifier.
 */
package xpath;

import javax.net.ssl.X509TrustManager;

public class CheckingTrustManagerSource implements TrustManagerProvider 
{
	private final TrustManagerProvider source;
	private final TrustVerifier checker;

    public CheckingTrustManagerSource(TrustManagerProvider source, TrustVerifier checker) 
    {
    	this.source= source;
    	this.checker= checker;
    }
    
    @Override
    public X509TrustManager getTrustManager() 
    {   	
        return new CheckingTrustManager(
            source.getTrustManager(),
            checker);
    }
}
