package app.core;

public class PingHandler implements Service {

	@Override
	public String getName3() {
		return "agent.ping";
	}


	@Override
	public void execute(String dummy, XmlNode args, XmlWriter w) {}
}
