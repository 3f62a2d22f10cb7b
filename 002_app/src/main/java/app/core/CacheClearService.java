/*
 * Runs a cache clear task and writes its result into the reply through the task's timed writer,
 * passing a limit of 10.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;

/**
 * Clears the asset cache.
 */
public class CacheClearService implements Service {

	@Override
	public String getName() {
		return "asset.cache.clear";
	}
	
	@Override
	public void execute(String serviceName, XmlDoc.Element request, XmlWriter response) throws XmlDocMaker.ExNoRootNode {
		CacheClearTask task = new CacheClearTask();
		task.writeXmlWithTimeout(response, 10L);
	}

	
}
