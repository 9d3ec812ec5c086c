/*
 * Launches an ACTION_VIEW intent for GameConfig.probInfoUrl with #p11 appended, then posts a fixed
 * Korean message to the data store.
 */
package app.cloudgarden;

import android.content.Intent;
import android.net.Uri;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;

/**
 * Opens the Cloud Garden probability page.
 */
public class ProbabilityInfoListener extends AnimationBase {
   public final CloudGardenScene state;

   public ProbabilityInfoListener(CloudGardenScene state) {
      this.state = state;
   }

   @Override
   public void reset() {
      Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(GameConfig.probInfoUrl + "#p11"));
      this.state.activity.startActivity(browserIntent);

      // The intent starts before the message is posted, and a ContextualException from postMessage
      // is only printed, so the page still opens.
      try {
         this.state.dataStore.postMessage("구름정원 확률정보 확인");
      } catch (ContextualException e) {
         e.printStackTrace();
      }

   }
}
