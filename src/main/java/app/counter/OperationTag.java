package app.counter;

/**
 * Marker interface for the events posted on the EventBus.
 */
public interface OperationTag {
}
