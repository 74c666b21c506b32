package app.core.subscriber

/**
 * Has no members and acts only as a marker type.
 */
interface SubscriberMarker
