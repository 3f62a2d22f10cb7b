/*
 * Registers six configuration services with the dispatcher: get, set and unset of the cache, and
 * get, set and remove of config.
 */
package app.core;

public class ConfigServiceRegistrar {

	public static void register() {
		ServiceDispatcher.register(new ConfigCacheGetService());
		ServiceDispatcher.register(new ConfigCacheSetService());
		ServiceDispatcher.register(new ConfigCacheUnsetService());
		ServiceDispatcher.register(new ConfigGetService());
		ServiceDispatcher.register(new ConfigSetService());
		ServiceDispatcher.register(new ConfigRemoveService());
	}
	
}
