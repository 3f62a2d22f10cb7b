/*
 * Produces the HTTP response for a request that a router matched by its method.
 */
package app.core;

import arc.http.HttpRequest;

public interface MethodHandler {
    public HttpResponse handle(HttpRequest request);
}
