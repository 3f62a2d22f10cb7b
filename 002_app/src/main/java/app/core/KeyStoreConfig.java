package app.core;

import java.util.Enumeration;

import xpath.KeyStoreAccess;

/**
 * A key store as the agent's trust manager reads it: the applet's {@link KeyStoreAccess} under the
 * names 002 calls.
 */
public interface KeyStoreConfig extends KeyStoreAccess
{
	/**
	 * Whether the store holds certificates to trust.
	 */
	public default boolean hasTrustStore()
	{
		return isLoaded();
	}

	public default Enumeration aliases()
	{
		return getAliases();
	}
}
