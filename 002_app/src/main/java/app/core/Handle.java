/*
 * Associates an id with its owning ServerConnection. done starts false, and no method in this
 * class changes it.
 */
package app.core;

public class Handle implements Marker2 {

    private ServerConnection owner;

    private long id;

    private boolean done;

    protected Handle(ServerConnection owner, long id) {
        this.owner = owner;
        this.id = id;
        this.done = false;
    }

    public boolean isDone() {
        return this.done;
    }
}
