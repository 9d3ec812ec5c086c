/*
 * Sets the copy EditText to VISIBLE (0). The task is posted so it runs on the UI thread.
 */
package app.invite.copy;

public class ShowEditTask implements Runnable {
   public final CopyCodeScreen screen;

   public ShowEditTask(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      this.screen.copyEdit.setVisibility(0);
   }
}
