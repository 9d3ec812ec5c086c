/*
 * Checked exception carrying only a message, passed to Exception's constructor.
 */
package app.connect;

public class SdkException extends Exception {
  public SdkException(String msg) {
    super(msg);
  }
}
