/*
 * Moves to the input panel only when the checkbox shows its selected texture. It hides the first
 * panel, shows the input panel and posts a task that shows the edit box.
 */
package app.invite.copy;

import app.anim.base.AnimationBase;

public class NextButtonAction extends AnimationBase {
   public final CopyCodeScreen screen;

   public NextButtonAction(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void reset() {
      if (this.screen.checkbox.name.equals("datam_checkbox_select.png")) {
         CopyCodeScreen screen = this.screen;
         screen.background.setVisible(false);
         screen.inputPanel.setVisible(true);
         screen.copyEdit.post(new ShowEditTask(screen));
      }

   }
}
