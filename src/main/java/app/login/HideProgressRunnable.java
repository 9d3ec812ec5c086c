/*
 * Makes the login overlay invisible and removed from layout when run; post it to the overlay's UI
 * thread.
 */
package app.login;

import android.view.View;

public class HideProgressRunnable implements Runnable {

    public final app.login.LoginHandler handler;

    public HideProgressRunnable(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.overlay.setVisibility(View.GONE);
    }
}
