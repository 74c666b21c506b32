package app.core.subscriber;

/**
 * Marker interface.
 */
public interface Tag {
}
