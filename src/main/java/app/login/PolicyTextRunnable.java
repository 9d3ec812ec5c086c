/*
 * Puts the login policy string resource into the policy text view; run on the UI thread.
 */
package app.login;

import zennodex.mobile.eldorado.R;

public class PolicyTextRunnable implements Runnable {

    public final app.login.LoginHandler handler;

    public PolicyTextRunnable(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.policyText.setText(R.string.login_policy);
    }
}
