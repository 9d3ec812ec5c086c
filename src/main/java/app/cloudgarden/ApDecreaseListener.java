/*
 * Lowers the scene's AP control on reset and, unless the scene is already on page 1, moves to and
 * shows the previous page.
 */
package app.cloudgarden;

import app.anim.base.AnimationBase;

public class ApDecreaseListener extends AnimationBase {
   public final CloudGardenScene state;

   public ApDecreaseListener(CloudGardenScene state) {
      this.state = state;
   }

   @Override
   public void reset() {
      this.state.apControl.decrease();
      if (this.state.currentPage > 1) {
         this.state.showPage(--this.state.currentPage);
      }

   }
}
