/*
 * Lists the supported HTTP methods with lower-case names; getNamesUpperCase returns them in
 * declaration order as "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS".
 */
package app.core;

public enum HttpMethod {
	GET    ("get"),
	POST   ("post"),
	PUT    ("put"),
	DELETE ("delete"),
	HEAD   ("head"),
	OPTIONS("options");

	private String value;

	public static HttpMethod[] valuesCopy() {
		// Cloned so that each caller gets its own array.
		return (HttpMethod[])values().clone();
	}

	HttpMethod(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}

	public static String[] getNamesUpperCase() {
		int i = 0;
		String[] res = new String[valuesCopy().length];
		for(HttpMethod method : valuesCopy()) {
			res[i++] = method.getValue().toUpperCase();
		}
		return res;
	}

}
