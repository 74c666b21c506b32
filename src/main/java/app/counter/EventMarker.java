/*
 * Declares the switch that FirebaseControllerImpl turns with suspendEvents and resumeEvents as
 * sign-in is lost or regained.
 */
package app.counter;

/**
 * Keeps the Firebase sign-in alive with the stored password: app events are suspended while it is lost.
 */
public interface EventMarker {
    void suspendEvents();

    void resumeEvents();

    void scheduleSave(String password);
}
