/*
 * On reset, asks the engine to move from the Cloud Garden scene to its team view, passing null as
 * the third argument.
 */
package app.cloudgarden;

import app.anim.base.AnimationBase;

public class OpenInfoListener extends AnimationBase {
   public final CloudGardenScene state;

   public OpenInfoListener(CloudGardenScene state) {
      this.state = state;
   }

   @Override
   public void reset() {
      this.state.engine.transitionScene(this.state.self, this.state.engine.teamView, null);
   }
}
