package xpath;

import arc.network.secure.ExKeyStoreProblem;

import java.security.KeyStore;

/**
 * The key store of the system's key chain (macOS "KeychainStore"): it has no file and takes any key
 * password.
 */
public class KeychainKeyStore extends KeyStoreSource
{
	private final String type;
	private KeyStore keyStore;

	public KeychainKeyStore(String type)
	{
		this.type = type;
	}

	@Override
	synchronized protected KeyStore getKeyStore()
	{
		if (keyStore == null)
		{
			try
			{
				KeyStore store = KeyStore.getInstance(type);
				store.load(null, null);
				keyStore = store;
			}
			catch (Exception e)
			{
				throw new ExKeyStoreProblem("Could not open the key chain", e);
			}
		}
		return keyStore;
	}

	@Override
	protected PasswordSource getPasswordProvider()
	{
		return new DefaultCharSource();
	}
}
