/*
 * Click action for the upgrade screen's OK button that undoes refreshDetail: it hides and disables
 * the detail panel and spin effect, then shows the card list and paging buttons again.
 */
package app.upgrade;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class CancelClickAction extends AnimationBase {

   public final UpgradeScreen screen;


   public CancelClickAction(UpgradeScreen scene, GameScreen game) {
      super(game);
      screen = scene;
   }

   @Override
   public void reset() {
      screen.detailPanel.visible = false;
      screen.detailPanel.setEnabled(false);
      screen.effectSprite.setVisible(false);
      screen.effectSprite.setEnabled(false);
      screen.cardList.visible = true;
      screen.okButton.visible = false;
      screen.prevButton.setVisible(true);
      screen.nextButton.setVisible(true);
   }
}
