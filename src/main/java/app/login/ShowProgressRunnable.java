/*
 * Makes the login overlay visible when run, the same as ShowOverlayRunnable; run it on the UI
 * thread.
 */
package app.login;

import android.view.View;

public class ShowProgressRunnable implements Runnable {

    public final app.login.LoginHandler handler;

    public ShowProgressRunnable(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.overlay.setVisibility(View.VISIBLE);
    }
}
