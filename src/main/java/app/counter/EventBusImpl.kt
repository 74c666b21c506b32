/*
 * Implements EventBus with a map from tag to per-subscriber handlers. Every access to the map
 * locks on the map itself. post copies the matching handlers while holding that lock and then
 * hands each one to AppExecutors for the main thread. Because the copy is taken first, register or
 * unregister calls made during delivery do not change who receives the event being posted.
 */
package app.counter

import app.core2.AnalyticsEvents
import app.core2.AppExecutors

/**
 * Keeps the subscribers by the tag they listen on (an event's class simple name) and hands each posted event to
 * them on the main thread.
 */
class EventBusImpl(private val tracker: AnalyticsEvents, private val appExecutors: AppExecutors) : EventBus {
    /**
     * Outer key: the tag. Inner key: the subscriber object. Each subscriber has at most one
     * handler per tag.
     */
    private val handlers = mutableMapOf<String, MutableMap<Any, (OperationTag) -> Unit>>()

    override fun register(subscriber: Any, tag: String, handler: (OperationTag) -> Unit) = synchronized(handlers) {
        // Registering the same subscriber again under a tag replaces its earlier handler for that
        // tag.
        handlers.getOrPut(tag) { mutableMapOf() }[subscriber] = handler
    }

    override fun unregister(subscriber: Any) = synchronized(handlers) {
        // Removes the subscriber from every tag. Tags left with no subscribers stay in the map
        // with an empty entry.
        handlers.values.forEach { it.remove(subscriber) }
    }

    override fun post(event: OperationTag) {
        // Matching uses the exact runtime class's simple name. A subscriber registered under a
        // parent type's name receives no subclass events.
        val tag = event.javaClass.simpleName
        val receivers = synchronized(handlers) { handlers[tag]?.values?.toList().orEmpty() }
        tracker.logSilently("EventBus", "Posting $tag to ${receivers.size} subscribers")
        receivers.forEach { handler -> appExecutors.invokeMainAction { handler(event) } }
    }
}
