/*
 * Click action for the upgrade screen's start button: it asks the menu scene to transition from
 * this screen to its main view, with no extra data.
 */
package app.upgrade;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class StartClickAction extends AnimationBase {

   public final UpgradeScreen screen;


   public StartClickAction(UpgradeScreen scene, GameScreen owner) {
      super(owner);
      screen = scene;
   }

   @Override
   public void reset() {
      GameScreen scene = screen;
      MenuScene engine = scene.engine;
      engine.transitionScene(scene.self, engine.mainView, null);
   }
}
