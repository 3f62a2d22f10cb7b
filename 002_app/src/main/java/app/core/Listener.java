/*
 * Marker type with no methods; ListenerRegistry stores its instances.
 */
package app.core;

public interface Listener {
}
