/*
 * Service named agent.version that writes the values from VersionInfo.getVersion and getBuildTime
 * as the version and build-time elements of its reply.
 */
package app.core;

import xpath.VersionInfo;
import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class VersionHandler implements Service {


	@Override
	public void execute(String dummy, XmlDoc.Element args, XmlWriter w) {

		w.add("version", VersionInfo.getVersion());
		w.add("build-time", VersionInfo.getBuildTime());
	}


	@Override
	public String getName() {

		return "agent.version";
	}
}
