/*
 * Declares a callback that takes a name object and a value object.
 */
package app.core;

public interface PairConsumer {
    public void accept(Object name, Object value);
}
