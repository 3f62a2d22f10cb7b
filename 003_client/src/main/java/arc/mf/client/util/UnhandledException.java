package arc.mf.client.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An error that no one handled, with the context it happened in. {@link #report} logs it (at SEVERE,
 * to the browser console through GWT's logging, or to the JVM's log).
 */
public class UnhandledException extends RuntimeException {

	private static final Logger LOG = Logger.getLogger(UnhandledException.class.getName());

	public UnhandledException(String context, Throwable cause) {
		super("Unhandled exception in " + context + ": " + cause.getMessage(), cause);
	}

	public static void report(String context, Throwable t) {
		UnhandledException e = new UnhandledException(context, t);
		LOG.log(Level.SEVERE, e.getMessage(), e);
	}

}
