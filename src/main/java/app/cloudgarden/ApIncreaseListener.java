/*
 * Raises the scene's AP control on reset and, while currentPage is below pageCount, advances and
 * shows the next page; on the last page only the AP control changes.
 */
package app.cloudgarden;

import app.anim.base.AnimationBase;

public class ApIncreaseListener extends AnimationBase {
   public final CloudGardenScene state;

   public ApIncreaseListener(CloudGardenScene state) {
      this.state = state;
   }

   @Override
   public void reset() {
      this.state.apControl.increase();
      if (this.state.currentPage < this.state.pageCount) {
         ++this.state.currentPage;
         this.state.showPage(this.state.currentPage);
      }

   }
}
