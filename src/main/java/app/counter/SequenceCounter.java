/*
 * Hands out increasing sequence numbers under a lock and reports whether a given number is still
 * the latest one issued.
 */
package app.counter;

public final class SequenceCounter {
    public int counter = 0;

    public synchronized int increment() {
        return ++counter;
    }

    public synchronized boolean isCurrent(int seq) {
        return counter == seq;
    }
}
