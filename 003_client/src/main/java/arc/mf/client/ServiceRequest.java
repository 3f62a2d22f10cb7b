package arc.mf.client;

/**
 * A service request that has been sent and waits for its reply. Once aborted, its reply is dropped.
 */
public class ServiceRequest {

	private final String _service;
	private boolean _aborted;

	/**
	 * @param url
	 *            where the request is sent.
	 * @param nbOutputs
	 *            the number of outputs the request asks for.
	 */
	public ServiceRequest(String url, String service, String args, int nbOutputs, ResponseHandler rh) {
		_service = service;
	}

	public String service() {
		return _service;
	}

	public boolean aborted() {
		return _aborted;
	}

	public void abort() {
		_aborted = true;
	}

}
