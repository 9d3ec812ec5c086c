package app.connect;

/**
 * Told whether setting the publisher user id succeeded.
 */
public interface SetUserIdListener {
  void onSuccess();

  void onFailure(String message);
}
