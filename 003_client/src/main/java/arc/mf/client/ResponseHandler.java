package arc.mf.client;

import arc.mf.client.xml.XmlElement;

import java.util.List;

/**
 * Receives the reply to a service request: its result element and outputs, or the error.
 */
public interface ResponseHandler {

	void processError(Throwable error);

	/**
	 * @param response
	 *            the result element of the reply.
	 * @param outputs
	 *            the outputs of the reply (empty if none).
	 */
	void processResponse(XmlElement response, List<Output> outputs);

}
