/*
 * Dispatches each request to the handler registered for its HTTP method. A method with no handler
 * gets a not-implemented error that names the method and the path. Subclasses register their
 * routes in their constructors through addRoute, and a second route for the same method replaces
 * the first. Method names are matched exactly, so case matters.
 */
package app.core;

import arc.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class MethodRouter implements RequestHandler {
    private Map routes = new HashMap();

    public MethodRouter() {
    }

    protected void addRoute(String method, MethodHandler handler) {
        routes.put(method,handler);
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }

    @Override
    public HttpResponse handle(HttpRequest request) {
        MethodHandler handler=(MethodHandler)routes.get(request.getMethod());
        if(handler == null) {
            String text="The method '"+request.getMethod()+"' is unsupported";
            return new ErrorResponse(HttpResponse.NOT_IMPLEMENTED,request.getPath(),text);
        }

        return handler.handle(request);
    }
}
