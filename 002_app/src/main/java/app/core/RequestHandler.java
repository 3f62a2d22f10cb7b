/*
 * A handler for one path: it answers requests and reports whether it requires authentication.
 */
package app.core;

import arc.http.HttpRequest;

public interface RequestHandler {
    public boolean requiresAuth();
    public HttpResponse handle(HttpRequest request);
}
