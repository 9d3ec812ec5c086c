/*
 * Close button on the first panel: it performs a root click, which calls reloadScene because the
 * input panel is hidden.
 */
package app.invite.copy;

import app.anim.base.AnimationBase;

public class CopyCloseAction extends AnimationBase {
   public final CopyCodeScreen screen;

   public CopyCloseAction(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void reset() {
      this.screen.rootView.performClick();
   }
}
