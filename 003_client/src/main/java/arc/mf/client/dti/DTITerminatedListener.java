package arc.mf.client.dti;

/**
 * Told when the desktop agent has stopped running.
 */
public interface DTITerminatedListener {

	void terminated();

}
