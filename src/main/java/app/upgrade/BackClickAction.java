/*
 * Click action that reloads the upgrade screen's scene, which transitions from this screen to the
 * engine's main scene.
 */
package app.upgrade;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class BackClickAction extends AnimationBase {

   public final UpgradeScreen screen;


   public BackClickAction(UpgradeScreen scene, GameScreen owner) {
      super(owner);
      this.screen = scene;
   }

   @Override
   public void reset() {
      this.screen.reloadScene();
   }
}
