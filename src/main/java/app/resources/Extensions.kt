package app.resources

/**
 * Stop ids stored in one column: an empty string gives no ids, otherwise the ids are comma separated.
 */
fun String.parseStopIds(): List<String> = if (isEmpty()) emptyList() else split(",")
