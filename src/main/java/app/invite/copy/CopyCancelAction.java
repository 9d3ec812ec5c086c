/*
 * Cancel button on the input panel: it performs a root click, which returns to the first panel.
 */
package app.invite.copy;

import app.anim.base.AnimationBase;

public class CopyCancelAction extends AnimationBase {
   public final CopyCodeScreen screen;

   public CopyCancelAction(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void reset() {
      this.screen.rootView.performClick();
   }
}
