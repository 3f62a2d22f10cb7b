package xpath;

/**
 * What the applet does once its work area is ready: reports the environment it runs in.
 */
public class Startup {

	public static void run() {
		System.out.println("DTI: Startup: java=" + System.getProperty("java.version")
				+ ", os=" + System.getProperty("os.name") + " " + System.getProperty("os.version")
				+ ", work area=" + WorkArea.getDirectory());
	}
}
