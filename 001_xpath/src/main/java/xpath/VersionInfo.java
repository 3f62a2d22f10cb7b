package xpath;

public class VersionInfo {
	public static String 	getVersion() { return "4.6.022"; }
	public static String 	getBuildDate() { return "06-Nov-2017 14:30:12 AEDT"; }

	public static String 	version() { return getVersion(); }
	public static String 	getBuild() { return getBuildDate(); }
	public static String 	getBuildTime() { return getBuildDate(); }
}
