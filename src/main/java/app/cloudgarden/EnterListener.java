/*
 * Handles a press on the enter control. It asks the data store whether entry is allowed, then
 * either spends a game ticket and starts the game or shows the entry popup.
 */
package app.cloudgarden;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.error.ContextualException;
import zennodex.mobile.eldorado.R;

public class EnterListener extends AnimationBase {
   public final CloudGardenScene state;

   public EnterListener(CloudGardenScene state, GameScreen canvas) {
      super(canvas);
      this.state = state;
   }

   @Override
   public void reset() {
      (new AnimationBase() {
         @Override
         public void reset() {
            try {
               if (!EnterListener.this.state.dataStore.canEnterCloudGarden()) {
                  EnterListener.this.state.engine.showNotice(R.string.cloudGarden_no_entry);
               } else {
                  boolean enterReady = false;
                  if (EnterListener.this.state.getTicketCount() > 0) {
                     // enterReady is set before the ticket request, so the game starts even when
                     // cloudGarden("GAME_TICKET") throws; that exception is only printed.
                     enterReady = true;

                     try {
                        EnterListener.this.state.dataStore.cloudGarden("GAME_TICKET");
                     } catch (ContextualException e) {
                        e.printStackTrace();
                     }
                  }

                  if (enterReady) {
                     EnterListener.this.state.startGame();
                  } else {
                     EnterListener.this.state.showEnterPopup();
                  }

               }
            } catch (ContextualException e) {
               e.printStackTrace();
            }
         }
      }).reset();
   }
}
