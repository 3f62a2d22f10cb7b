/*
 * Answers an OPTIONS or CORS preflight request with an empty 200 response that carries Allow and
 * Access-Control headers built from the arguments and the request.
 */
package app.core;

import arc.http.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OptionsResponse extends EmptyResponse {

	public OptionsResponse(HttpRequest request, String[] methods) {
		this(request, methods, null);
	}
	
	public OptionsResponse(HttpRequest request, String[] methods, String[] headers) {
		super(HttpResponse.OK);
		
		// A null methods array falls back to every HttpMethod name in upper case, giving "GET,
		// POST, PUT, DELETE, HEAD, OPTIONS".
		List lMethods = (methods != null) ? Arrays.asList(methods) : Arrays.asList(HttpMethod.getNamesUpperCase());
		if(CollectionUtils.isNotEmpty(lMethods)) {
			String smethods = Strings2.join(lMethods, ", ");
			addHeader("Allow", smethods);
			addHeader("Access-Control-Allow-Methods", smethods);
		}
		
		request.getHeader("Access-Control-Request-Method");
		
		String origin = request.getHeader("Origin");
		if(Strings2.isEmpty(origin)) {
			// With no Origin header, any origin is allowed.
			origin = "*";
		}
		addHeader("Access-Control-Allow-Origin", origin);
		
		String acrHeaders = request.getHeader("Access-Control-Request-Headers");
		List lHeaders = new ArrayList();
		if(headers != null) {
			lHeaders = ListUtils.appendAll(lHeaders, (Collection)Arrays.asList(headers));
		}
		
		if(Strings2.isNotEmpty(acrHeaders)) {
			// Each requested name is trimmed and added after the given headers unless it is
			// already present, so "X-A, X-A" yields a single entry.
			String[] splitHeaders = acrHeaders.split(",");
			if(splitHeaders != null) {
				for(String header : splitHeaders) {
					if(CollectionUtils.containsItem(lHeaders, header.trim()) == false) {
						lHeaders = ListUtils.appendElement(lHeaders, header.trim());
					}
				}
			}
		}
		
		if(CollectionUtils.isNotEmpty(lHeaders)) {
			String sheaders = Strings2.join(lHeaders, ", ");
			if(Strings2.isNotEmpty(sheaders)) {
				addHeader("Access-Control-Allow-Headers", sheaders);
			}
		}
		
		// Lets clients cache the preflight result for 1728000 seconds, which is 20 days.
		addHeader("Access-Control-Max-Age", "1728000");
		addHeader("Content-Type", "text/xml");
	}
}
