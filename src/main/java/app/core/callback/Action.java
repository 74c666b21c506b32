/*
 * A callback with no argument and no result, run by whoever holds it.
 */
package app.core.callback;

public interface Action {
  void run();
}
