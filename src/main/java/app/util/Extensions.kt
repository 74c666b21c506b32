package app.util

import app.counter.EventBus
import app.counter.OperationTag

/**
 * Posts an app event to the subscribers of its tag.
 */
fun dispatchOperation(eventBus: EventBus, operation: OperationTag) = eventBus.post(operation)
