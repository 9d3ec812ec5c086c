/*
 * Sets the copy EditText to GONE (8). The task is posted so it runs on the UI thread.
 */
package app.invite.copy;

public class HideEditTask implements Runnable {
   public final CopyCodeScreen screen;

   public HideEditTask(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      this.screen.copyEdit.setVisibility(8);
   }
}
