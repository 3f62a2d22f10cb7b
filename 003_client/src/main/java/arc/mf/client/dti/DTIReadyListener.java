package arc.mf.client.dti;

/**
 * Told when the desktop agent is ready to be called, or failed to start.
 */
public interface DTIReadyListener {

	void activated();

	void failed(String reason);

}
