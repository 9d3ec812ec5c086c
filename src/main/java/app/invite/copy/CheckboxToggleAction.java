/*
 * Toggles the checkbox by its texture name, which is the only record of its state. The selected
 * texture pairs with the bright next button, and the plain one with the dimmed button.
 */
package app.invite.copy;

import app.anim.base.AnimationBase;

public class CheckboxToggleAction extends AnimationBase {
   public final CopyCodeScreen screen;

   public CheckboxToggleAction(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void reset() {
      if (this.screen.checkbox.name.equals("datam_checkbox_select.png")) {
         this.screen.checkbox.setTextureName("datam_checkbox.png");
         this.screen.nextButton.setTextureName("fi_invite_button_dim.png");
      } else {
         this.screen.checkbox.setTextureName("datam_checkbox_select.png");
         this.screen.nextButton.setTextureName("fi_invite_button.png");
      }

   }
}
