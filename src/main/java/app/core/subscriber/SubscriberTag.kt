package app.core.subscriber

/**
 * Has no members and acts only as a type tag.
 */
interface SubscriberTag
