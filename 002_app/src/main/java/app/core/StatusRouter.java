/*
 * Routes GET to the status page and OPTIONS to the preflight handler, without requiring
 * authentication.
 */
package app.core;

public class StatusRouter extends MethodRouter {
    public StatusRouter() {
        addRoute("GET",new StatusPageHandler());
        addRoute("OPTIONS",new OptionsHandler());
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }
}
