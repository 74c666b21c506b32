/*
 * A callback handed one result value of type R when it is ready.
 */
package app.core.callback;

public interface ResultCallback<R> {
  void onResult(R r);
}
