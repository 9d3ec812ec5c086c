/*
 * Starts the Google sign-in chain through LoginHandler.startSignIn when the sign-in button is
 * tapped.
 */
package app.login;

import android.view.View;

public class SignInClickListener implements View.OnClickListener {

    public final app.login.LoginHandler handler;

    public SignInClickListener(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.startSignIn();
    }
}
