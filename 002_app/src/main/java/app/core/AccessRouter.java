/*
 * Routes GET to the access page and OPTIONS to the preflight handler, without requiring
 * authentication.
 */
package app.core;

public class AccessRouter extends MethodRouter {
    public AccessRouter() {
        addRoute("GET",new AccessPageHandler());
        addRoute("OPTIONS",new OptionsHandler());
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }
}
