package arc.mf.dti.agent;

import app.core.RunMode;
import app.core.CacheConfiguration;
import app.core.NetworkServer;

import java.io.File;

/**
 * The <code>DTI</code> class is the command line entry point of the
 * DTI application. It parses the command line and starts the
 * supervisor or the agent.
 */

public class DTI {

	/*
	 * ----------------------------------------------------------------
	 * Constants
	 * ----------------------------------------------------------------
	 */

	/**
	 * The maximum possible port number.
	 */
	public static int maxPort = NetworkServer.maxPort;

	/*
	 * ----------------------------------------------------------------
	 * Fields
	 * ----------------------------------------------------------------
	 */

	/**
	 * The port number or null if default port.
	 */
	private static Integer port = null;

	/**
	 * The SSL flag.
	 */
	private static Integer ssl = null;

	/*
	 * ----------------------------------------------------------------
	 * Static methods
	 * ----------------------------------------------------------------
	 */

	/**
	 * Returns the DTI Application version string.
	 *
	 * @return String  The version number
	 */
	public static String getVersion() {
		return "0.1";
	}

	/*
	 * ----------------------------------------------------------------
	 * Public methods
	 * ----------------------------------------------------------------
	 */

	/**
	 * Activates the DTI Application and takes over the process.
	 *
	 * @param  args  Command line arguments
	 */
	public static void main(String args[]) {
		/*
		 * Ensure the JAVA XSLT compiler is set to Saxon
		 */
		System.setProperty("javax.xml.transform.TransformerFactory","net.sf.saxon.TransformerFactoryImpl");

		/*
		 * Declare all command line args up here
		 */
		RunMode mode = RunMode.SUPERVISOR;
		Integer port = null;
		Boolean ssl = null;

		/*
		 * Parse the command line arguments
		 */
		for (int i=0; i<args.length; i++) {
			String arg = args[i];

			/*
			 * Operating mode
			 */
			if (arg.equalsIgnoreCase("-supervisor")) {
				mode = RunMode.SUPERVISOR;
			} else if (arg.equalsIgnoreCase("-agent")) {
				mode = RunMode.AGENT;

			/*
			 * Indicates a port number
			 */
			} else if (arg.equalsIgnoreCase("-port")) {
				i++;
				if (i == args.length) {
					System.err.println("DTI: argument '-port' requires the port number to be specified");
					System.exit(1);
				}
				String value = args[i];
				try {
					port = Integer.parseInt(value);
					if (port.intValue() < 0 || port.intValue() > maxPort) {
						throw new Exception("Port number out of range");
					}
				} catch (Throwable t) {
					System.err.println("DTI: argument '-port' requires port number in the range [0,"+maxPort+"], found: " + value);
					System.exit(1);
				}

			/*
			 * Indicates SSL
			 */
			} else if (arg.equalsIgnoreCase("-ssl")) {
				ssl= true;

			/*
			 * Indicates a root path
			 */
			} else if (arg.equalsIgnoreCase("-root")) {
				i++;
				if (i == args.length) {
					System.err.println("DTI: argument '-root' requires the root file path to be specified");
					System.exit(1);
				}
				String value = args[i];
				CacheConfiguration.setHomeDir(new File(value));

			/*
			 * Some command line argument we don't recognize
			 */
			} else {
				System.err.println("DTI: invalid command line argument '" + arg + "'");
				System.exit(1);
			}
		}

		/*
		 * Launch the program
		 */
		mode.start(port, ssl);
	}

	/**
	 * Returns the stored port number, or null if none was set.
	 *
	 * @return Integer	The port number or null
	 */
	public static Integer getPort() {
		return port;
	}

	/**
	 * Returns the stored SSL flag, or null if none was set.
	 *
	 * @return Integer	The SSL flag or null
	 */
	public static Integer getSsl() {
		return ssl;
	}

	/**
	 * Sets the port number and ssl flags.
	 * @param port  The port number
	 * @param ssl   The SSL flag
	 */
	public static void setPortAndSsl(Integer port, Integer ssl) {
		DTI.port = port;
		DTI.ssl = ssl;
	}

}
