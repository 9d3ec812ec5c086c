/*
 * Opens the terms page at GameConfig.termsUrl with an ACTION_VIEW intent, so the system picks the
 * app that shows it. It then posts a message to the data store, and a ContextualException from
 * that post is only printed.
 */
package app.name;

import android.content.Intent;
import android.net.Uri;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;

public class OpenTermsAction extends AnimationBase {
    public final SettingScene scene;

    public OpenTermsAction(SettingScene paramSettingScene) {
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        Intent localIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(GameConfig.termsUrl)
        );
        scene.activity.startActivity(localIntent);
        try {
            scene.dataStore.postMessage("이용약관 확인");
        } catch (ContextualException localContextualException) {
            localContextualException.printStackTrace();
        }
    }
}
