/*
 * Sets the shared cache configuration's directory from the request's cache value; the reply gets
 * no content.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;

public class ConfigCacheSetService implements Service {

	@Override
	public String getName() {
		return "agent.config.cache.set";
	}
	
	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		// A relative cache path is resolved by File against the working directory.
		String path = request.value("cache");
		CacheConfiguration config = CacheConfiguration.getInstance();
		config.setCacheDir(new File(path));
	}

}
