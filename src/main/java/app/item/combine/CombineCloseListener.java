/*
 * Turns the combine screen's level-up effect panel back on when reset runs.
 */
package app.item.combine;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class CombineCloseListener extends TimedAnimation {
   public final ItemCombineScreen scene;

   public CombineCloseListener(ItemCombineScreen screen, GameScreen gameScreen) {
      super(gameScreen);
      this.scene = screen;
   }

   @Override
   public void reset() {
      this.scene.levelUpEffect.setEnabled(true);
   }
}
