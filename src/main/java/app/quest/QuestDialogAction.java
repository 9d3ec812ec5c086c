/*
 * Click action whose reset switches the menu engine from the quest scene back to its main view,
 * passing no extra argument.
 */
package app.quest;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class QuestDialogAction extends AnimationBase {
   public final QuestScene scene;

   public QuestDialogAction(QuestScene scene, GameScreen screen) {
      super(screen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      GameScreen screen = this.scene;
      MenuScene menu = screen.engine;
      menu.transitionScene(screen.self, menu.mainView, null);
   }
}
