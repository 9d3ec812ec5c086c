/*
 * Shows a toast built from a localized template whose $STATUS placeholder is filled with a Korean
 * or English word for "increased", chosen by GameConfig.isKorean().
 */
package app.cloudgarden;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import zennodex.mobile.eldorado.R;

public class ApIncreasedStatusListener extends AnimationBase {
   public final CloudGardenScene state;

   public ApIncreasedStatusListener(CloudGardenScene state) {
      this.state = state;
   }

   @Override
   public void reset() {
      String statusLabel = GameConfig.isKorean() ? "증가" : "increased";
      // String.replace swaps every $STATUS occurrence, and a template without one is shown
      // unchanged.
      String toastMessage = this.state.resources.getString(R.string.cloudGarden_char_ap_status).replace("$STATUS", statusLabel);
      this.state.activity.showToast(toastMessage);
   }
}
