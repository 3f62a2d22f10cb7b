/*
 * Service named agent.ping whose execute does nothing and writes no output.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class PingHandler implements Service {

	@Override
	public String getName() {
		return "agent.ping";
	}


	@Override
	public void execute(String dummy, XmlDoc.Element args, XmlWriter w) {}
}
