package app.util

import app.counter.EventBus
import app.counter.OperationTag

/**
 * Posts an app event to the subscribers of its tag.
 */
fun dispatchOperation(eventBus: EventBus, operation: OperationTag) = eventBus.post(operation)

/**
 * An "h:mma" hour as the app shows it, with the AM/PM marker in lower case.
 */
fun normalizeAmPm(hour: String): String = hour.lowercase(java.util.Locale.getDefault())
