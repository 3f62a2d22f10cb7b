/*
 * Answers OPTIONS requests with GET and OPTIONS as the allowed methods, the same pair the routers
 * register.
 */
package app.core;

import arc.http.HttpRequest;

public class OptionsHandler implements MethodHandler {
    public static final String[] allowedMethods={"GET", "OPTIONS"};

    public OptionsHandler() {
    }

    @Override
    public HttpResponse handle(HttpRequest request) {
        return new OptionsResponse(request,allowedMethods);
    }
}
