package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class VersionHandler implements Service {


	@Override
	public void execute(String dummy, XmlDoc.Element args, XmlWriter w) {

		w.add("version", Version.getVersion());
		w.add("build-time", Version.getBuildTime());
	}


	@Override
	public String getName3() {

		return "agent.version";
	}
}
