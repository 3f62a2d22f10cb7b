package app.core;

public class RestartHandler implements Service {

	@Override
	public String getName() {
		return "agent.restart";
	}


	@Override
	public void execute(String dummy, XmlNode args, XmlWriter w) {
		System.exit(100);
	}
}
