package xpath;

public class SessionBackedService implements ContextOwner {

    private ServerConnection session;

    public SessionBackedService(ServerConnection session) {
        this.session = session;
    }

}
