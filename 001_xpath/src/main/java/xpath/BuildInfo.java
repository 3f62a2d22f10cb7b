package xpath;

public class BuildInfo {
	public static String 	getVersion() { return "4.6.022"; }
	public static String 	getBuildDate() { return "06-Nov-2017 14:30:12 AEDT"; }
}
