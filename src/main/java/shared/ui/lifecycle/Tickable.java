package shared.ui.lifecycle;

/**
 * Something told when the screen holding it is shown and hidden.
 */
public interface Tickable {
    void onShow();

    void onHide();
}
