/*
 * Holds the server connection supplied at construction, as a ContextOwner.
 */
package xpath;

import app.core.ServerConnection;

public class SessionBackedService implements ContextOwner {

    private ServerConnection session;

    public SessionBackedService(ServerConnection session) {
        this.session = session;
    }

}
