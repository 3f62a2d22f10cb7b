package app.core;

public class VersionHandler implements Service {


	@Override
	public void execute(String dummy, XmlNode args, XmlWriter w) {

		w.add("version", Version.getVersion());
		w.add("build-time", Version.getBuildTime());
	}


	@Override
	public String getName3() {

		return "agent.version";
	}
}
