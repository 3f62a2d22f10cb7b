/*
 * Service named agent.terminate that ends the JVM with exit status 101 when executed.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class TerminateHandler implements Service {

	@Override
	public void execute(String id, XmlDoc.Element args, XmlWriter w) {
		System.exit(101);
	}


	@Override
	public String getName() {
		return "agent.terminate";
	}

}
