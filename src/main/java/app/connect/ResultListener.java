/*
 * Callback that receives a single integer result from an operation.
 */
package app.connect;

public interface ResultListener {
  void onResult(int result);
}
