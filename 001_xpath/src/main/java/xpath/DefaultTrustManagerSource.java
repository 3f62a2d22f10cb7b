/*
 * Supplies a new PassiveTrustManager on each call. It wraps the delegate provider's trust manager,
 * or the platform default when no delegate was given.
 */
package xpath;

import javax.net.ssl.X509TrustManager;

public class DefaultTrustManagerSource implements TrustManagerProvider 
{
	private final TrustManagerProvider delegate;

    public DefaultTrustManagerSource() 
    {
        this(null);
    }
    
    public DefaultTrustManagerSource(TrustManagerProvider delegate) 
    {
        this.delegate= delegate;
    }
    
    @Override
    public X509TrustManager getTrustManager() 
    {   	
        return new PassiveTrustManager(
            delegate == null ? null : delegate.getTrustManager());
    }
}
