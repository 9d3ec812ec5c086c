/*
 * Handles a tap on the privacy link. It opens policyUrl in a viewer and then records the privacy
 * confirmation through the updater.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.config.GameConfig;
import app.error.ContextualException;

public class PrivacyClickListener implements View.OnClickListener {

    public final app.login.LoginHandler handler;

    public PrivacyClickListener(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameConfig.policyUrl));
        handler.activity.startActivity(intent);
        try {
            // A failure here is only printed. The policy page has already been opened and the tap
            // is not undone.
            handler.updater.confirmPrivacy("개인정보처리 확인");
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
