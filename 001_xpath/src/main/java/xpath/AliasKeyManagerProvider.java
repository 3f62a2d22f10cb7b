/*
 * Hands out a single DelegatingKeyManager built over the given key store, whose alias choice can
 * be forced through the static preferredAlias.
 */
package xpath;

import javax.net.ssl.X509KeyManager;

public class AliasKeyManagerProvider implements KeyManagerSource 
{
	/**
	 * Read on every alias choice; null or empty leaves the choice to the key store.
	 */
	public static String preferredAlias= null;
	
	private final PanelState stateHolder= new DefaultPanelState();

    private final KeyStoreAccess source;

    private X509KeyManager keyManager;

    public AliasKeyManagerProvider(KeyStoreAccess source) {
        this.source= source;
        keyManager= new DelegatingKeyManager(this.source);
    }

    @Override
    public X509KeyManager getKeyManager() {
        return keyManager;
    }
}
