/*
 * Runs when the last result animation of a multi-item draw finishes. It turns on and shows the
 * twinkle effect, then refreshes the scene's buttons from its button group.
 */
package app.item.gacha;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class GachaAfterAction extends AnimationSink {
   public final ItemGachaScene scene;

   public GachaAfterAction(ItemGachaScene scene) {
      this.scene = scene;
   }

   @Override
   public void dispatch(Animation animation) {
      this.scene.twinkleEffect.setEnabled(true);
      this.scene.twinkleEffect.setVisible(true);
      ItemGachaScene current = this.scene;
      current.updateButtons(current.buttonGroup);
   }
}
