/*
 * Handles a request by building an options response that lists POST and OPTIONS, the two methods
 * this endpoint accepts.
 */
package app.core;

import arc.http.HttpRequest;

public class AllowedMethodsHandler implements MethodHandler {

    public static final String[] ALLOWED_METHODS = new String[] {
        "POST",
        "OPTIONS"
    };
    
    @Override
    public HttpResponse handle(HttpRequest request) {
        return new OptionsResponse(request, ALLOWED_METHODS);
    }
    
}
