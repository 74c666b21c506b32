/*
 * An OperationTag implementation that is constructed from an operation name string.
 */
package app.core.callback

import app.counter.OperationTag

class NamedOperation(operationName: String) : OperationTag
