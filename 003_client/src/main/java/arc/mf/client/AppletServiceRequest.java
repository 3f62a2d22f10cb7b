package arc.mf.client;

import arc.mf.client.dti.DTIApplet;

/**
 * A service request sent to the desktop agent through the DTI applet.
 */
public class AppletServiceRequest extends ServiceRequest {

	private DTIApplet.Request _request;

	/**
	 * @param local
	 *            true if the service is one of the local agent's (not forwarded to the server).
	 */
	public AppletServiceRequest(String url, boolean local, String service, String args, int nbOutputs, ResponseHandler rh) {
		super(url, service, args, nbOutputs, rh);
	}

	/**
	 * Attaches the applet's request, so that aborting this aborts it.
	 */
	public void setRequest(DTIApplet.Request request) {
		_request = request;
	}

	@Override
	public void abort() {
		super.abort();
		if (_request != null) {
			_request.abort();
		}
	}

}
