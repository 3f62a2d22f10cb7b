/*
 * Routes POST to the dispatcher handler and OPTIONS to the allowed-methods reply, without
 * requiring authentication.
 */
package app.core;

public class PostRequestRouter extends MethodRouter {
    
    public PostRequestRouter() {
        addRoute("POST", new PostRequestHandler());
        addRoute("OPTIONS", new AllowedMethodsHandler());
    }

    @Override
    public boolean requiresAuth() {
        return false;
    }

}
