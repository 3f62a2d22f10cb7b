/*
 * Forwards every X509KeyManager call to the key manager that KeyStoreAccess returns, asking for it
 * again on each call. Only the choice of client and server alias can be overridden, by the static
 * AliasKeyManagerProvider.preferredAlias.
 */
package xpath;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

class DelegatingKeyManager implements X509KeyManager {

    private final KeyStoreAccess source;

    public DelegatingKeyManager(KeyStoreAccess source) {
        this.source= source;
    }
	
    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return source.getKeyManager().getClientAliases(keyType, issuers);
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
    	// A non-empty preferredAlias wins whatever the key type, issuers or socket, and it is not
    	// checked against the aliases in the store.
    	if ( StringUtils2.isNotEmpty(AliasKeyManagerProvider.preferredAlias) )
    	{
    		return AliasKeyManagerProvider.preferredAlias;
    	} else {
    		return source.getKeyManager().chooseClientAlias(keyType, issuers, socket);
    	}
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return source.getKeyManager().getServerAliases(keyType, issuers);
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
    	// The same override applies here as for client aliases.
    	if ( StringUtils2.isNotEmpty(AliasKeyManagerProvider.preferredAlias) )
    	{
    		return AliasKeyManagerProvider.preferredAlias;
    	} else {
    		return source.getKeyManager().chooseServerAlias(keyType, issuers, socket);
    	}
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return source.getKeyManager().getCertificateChain(alias);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return source.getKeyManager().getPrivateKey(alias);
    }
}
