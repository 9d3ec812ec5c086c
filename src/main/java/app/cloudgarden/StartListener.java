/*
 * On reset, reloads the Cloud Garden scene; the constructor hands the canvas to the AnimationBase
 * constructor.
 */
package app.cloudgarden;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class StartListener extends AnimationBase {
   public final CloudGardenScene state;

   public StartListener(CloudGardenScene state, GameScreen canvas) {
      super(canvas);
      this.state = state;
   }

   @Override
   public void reset() {
      this.state.reloadScene();
   }
}
