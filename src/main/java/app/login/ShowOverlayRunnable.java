/*
 * Makes the login overlay visible again when run; post it to the overlay's UI thread.
 */
package app.login;

import android.view.View;

public class ShowOverlayRunnable implements Runnable {

    public final app.login.LoginHandler handler;

    public ShowOverlayRunnable(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.overlay.setVisibility(View.VISIBLE);
    }
}
