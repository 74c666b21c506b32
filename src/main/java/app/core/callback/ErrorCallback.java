/*
 * A callback handed one failure value of type R when something fails.
 */
package app.core.callback;

public interface ErrorCallback<R> {
  void onError(R failure);
}
