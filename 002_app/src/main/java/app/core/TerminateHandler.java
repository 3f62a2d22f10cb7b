package app.core;

public class TerminateHandler implements Service {

	@Override
	public void execute(String id, XmlNode args, XmlWriter w) {
		System.exit(101);
	}


	@Override
	public String getName() {
		return "agent.terminate";
	}

}
