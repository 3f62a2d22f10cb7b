package app.core;

public class PingHandler implements Service {

	@Override
	public String getName() {
		return "agent.ping";
	}


	@Override
	public void execute(String dummy, XmlNode args, XmlWriter w) {}
}
