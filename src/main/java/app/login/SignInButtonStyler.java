/*
 * Styles the Google sign-in button with the wide size and dark colour scheme; run it on the UI
 * thread before the button is shown.
 */
package app.login;

import com.google.android.gms.common.SignInButton;

public class SignInButtonStyler implements Runnable {

    public final app.login.LoginHandler handler;

    public SignInButtonStyler(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.signInButton.setSize(SignInButton.SIZE_WIDE);
        handler.signInButton.setColorScheme(SignInButton.COLOR_DARK);
    }
}
