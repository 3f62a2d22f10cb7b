/*
 * Pairs a numeric HTTP status code with its reason text; toString gives, for example, "404: Not
 * found".
 */
package app.core;

public class HttpStatus {
	private int code;
	private String reason;
	
	public HttpStatus(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}
	
	@Override
	public String toString() {
		return this.getCode() + ": " + this.getReason();
	}
	
	public int getCode() {
		return code;
	}
	
	public String getReason() {
		return reason;
	}	
}
