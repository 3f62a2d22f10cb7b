/*
 * Service named agent.restart that ends the JVM with exit status 100 when executed.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class RestartHandler implements Service {

	@Override
	public String getName() {
		return "agent.restart";
	}


	@Override
	public void execute(String dummy, XmlDoc.Element args, XmlWriter w) {
		System.exit(100);
	}
}
