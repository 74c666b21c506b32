package app.core.subscriber;

/**
 * Marker interface.
 */
public interface Marker2 {
}
