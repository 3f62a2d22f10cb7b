package app.core;

import xpath.VersionInfo;

public class VersionHandler implements Service {


	@Override
	public void execute(String dummy, XmlNode args, XmlWriter w) {

		w.add("version", VersionInfo.getVersion());
		w.add("build-time", VersionInfo.getBuildTime());
	}


	@Override
	public String getName() {

		return "agent.version";
	}
}
