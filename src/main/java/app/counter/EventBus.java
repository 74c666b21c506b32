/*
 * Declares a publish and subscribe contract. Handlers register under a tag, and post delivers an
 * event to the handlers whose tag matches it.
 */
package app.counter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Delivers app events (an OperationTag) to the subscribers registered under the event's class simple name.
 */
public interface EventBus {
    void register(Object subscriber, String tag, Function1<OperationTag, Unit> handler);

    void unregister(Object subscriber);

    void post(OperationTag event);
}
