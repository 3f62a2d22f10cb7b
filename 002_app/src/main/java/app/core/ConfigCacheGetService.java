/*
 * Reports the configured cache directory, writing its absolute path as a cache value inside a
 * configuration element of the reply.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class ConfigCacheGetService implements Service {

	@Override
	public String getName() {
		return "agent.config.cache.get";
	}
	
	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) {
		CacheConfiguration config = CacheConfiguration.getInstance();
		response.push("configuration");
		response.add("cache", config.getCacheDir().getAbsolutePath());
		response.pop();
	}

}
