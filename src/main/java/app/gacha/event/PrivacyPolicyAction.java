/*
 * Opens the policy address from GameConfig with "#p1" appended through an ACTION_VIEW intent. It
 * then posts a confirmation message through the data store. A ContextualException from that post
 * is only printed, since the viewer has already been started.
 */
package app.gacha.event;

import android.content.Intent;
import android.net.Uri;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;

public class PrivacyPolicyAction extends AnimationBase {

  public final GachaScene owner;
  public PrivacyPolicyAction(GachaScene scene) {
    owner = scene;
  }

  @Override
  public void reset() {
    Intent intent = new Intent(
        Intent.ACTION_VIEW, Uri.parse(GameConfig.policyUrl + "#p1")
    );
    owner.activity.startActivity(intent);

    try {
      owner.dataStore.postMessage("개인정보처리 확인");
    } catch (ContextualException e) {
      e.printStackTrace();
    }
  }
}
