package arc.mf.dti.agent.client;

/**
 * A <code>DTIClient$ExServiceError</code> class is raised when a service
 * returns an error.
 */

public class DTIClient$ExServiceError extends Throwable {

}
