package app.usecase

/**
 * The values a use case runs with.
 */
interface RequestValues
