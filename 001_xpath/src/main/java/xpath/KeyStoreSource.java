package xpath;

import arc.network.secure.ExKeyStoreProblem;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Enumeration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * A key store opened by {@link KeyStoreFactory}: its keys and trusted certificates, through the JDK's
 * default key and trust manager factories. Subclasses say where the store comes from.
 */
public abstract class KeyStoreSource implements KeyStoreAccess
{
	/**
	 * The store, loaded on first use.
	 */
	protected abstract KeyStore getKeyStore();

	/**
	 * The password of the store and its keys.
	 */
	protected abstract PasswordSource getPasswordProvider();

	@Override
	public X509KeyManager getKeyManager()
	{
		try
		{
			KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			PasswordSource p = getPasswordProvider();
			f.init(getKeyStore(), p == null ? null : p.getPassword());
			for (KeyManager m : f.getKeyManagers())
			{
				if (m instanceof X509KeyManager)
					return (X509KeyManager) m;
			}
			throw new ExKeyStoreProblem("No X.509 key manager for the KeyStore", null);
		}
		catch (ExKeyStoreProblem e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ExKeyStoreProblem("Could not read the keys of the KeyStore", e);
		}
	}

	@Override
	public X509TrustManager getTrustManager()
	{
		try
		{
			TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			f.init(getKeyStore());
			for (TrustManager m : f.getTrustManagers())
			{
				if (m instanceof X509TrustManager)
					return (X509TrustManager) m;
			}
			throw new ExKeyStoreProblem("No X.509 trust manager for the KeyStore", null);
		}
		catch (ExKeyStoreProblem e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ExKeyStoreProblem("Could not read the certificates of the KeyStore", e);
		}
	}

	@Override
	public Enumeration getAliases()
	{
		try
		{
			return getKeyStore().aliases();
		}
		catch (KeyStoreException e)
		{
			throw new ExKeyStoreProblem("Could not list the KeyStore", e);
		}
	}

	/**
	 * Whether the store holds any entry.
	 */
	@Override
	public boolean isLoaded()
	{
		try
		{
			return getKeyStore().size() > 0;
		}
		catch (KeyStoreException e)
		{
			return false;
		}
	}

	/**
	 * The entry of the alias (a trusted certificate; keys need their password), or null.
	 */
	@Override
	public KeyStore.Entry getEntry(String alias)
	{
		try
		{
			KeyStore store = getKeyStore();
			if (store.isCertificateEntry(alias))
				return store.getEntry(alias, null);
			PasswordSource p = getPasswordProvider();
			return store.getEntry(alias, p == null ? null : new KeyStore.PasswordProtection(p.getPassword()));
		}
		catch (Exception e)
		{
			throw new ExKeyStoreProblem(String.format("Could not read the KeyStore entry %s", alias), e);
		}
	}
}
