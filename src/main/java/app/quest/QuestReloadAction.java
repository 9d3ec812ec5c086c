/*
 * Click action whose reset asks the quest scene to rebuild itself through reloadScene.
 */
package app.quest;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class QuestReloadAction extends AnimationBase {
   public final QuestScene scene;

   public QuestReloadAction(QuestScene scene, GameScreen screen) {
      super(screen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      this.scene.reloadScene();
   }
}
