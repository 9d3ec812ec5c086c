/*
 * On reset, opens the configured policy URL with the "#p2" fragment in a viewing intent, then
 * posts a fixed message to the scene's data store. If posting fails, the error is only printed;
 * the page has already been launched by then.
 */
package app.item.gacha;

import android.content.Intent;
import android.net.Uri;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;

public class GachaPrivacyLinkButton extends AnimationBase {
   public final ItemGachaScene scene;

   public GachaPrivacyLinkButton(ItemGachaScene scene) {
      this.scene = scene;
   }

   @Override
   public void reset() {
      StringBuilder url = new StringBuilder();
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url.append(GameConfig.policyUrl).append("#p2").toString()));
      this.scene.activity.startActivity(intent);

      try {
         this.scene.dataStore.postMessage("개인정보처리 확인");
      } catch (ContextualException e) {
         e.printStackTrace();
      }

   }
}
