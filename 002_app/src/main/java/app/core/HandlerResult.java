/*
 * Pairs a parsed request body with the numeric response type that decides how the reply is
 * encoded.
 */
package app.core;

public class HandlerResult {

	private MimeRequest body;
	private int responseType;
	
	public HandlerResult(MimeRequest body, int responseType) {
		this.body = body;
		this.responseType = responseType;
	}
	
	public MimeRequest getBody() {
		return body;
	}
	
	public int getResponseType() {
		return responseType;
	}
	
}
