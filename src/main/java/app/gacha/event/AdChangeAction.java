/*
 * Runs when the player presses the button to swap a gacha result for an ad. It reads the card, the
 * lucky ruby amount and the new characters from the action pending in owner.adChangeAction. It
 * refuses with a notice when the card's item uses BP, when the item is free, or when the card
 * index is 7. Otherwise it swaps in a fresh result action and hides the result buttons. It then
 * plays an ad if the pass ad limit is not yet reached, and brings the buttons back on every
 * branch.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import zennodex.mobile.eldorado.R;
import java.util.ArrayList;

public class AdChangeAction extends ButtonAction {

  public final GachaScene owner;

  public AdChangeAction(GachaScene scene, MainController mainController) {
    super(mainController);
    owner = scene;
  }

  @Override
  public void reset() {
    super.reset();
    // With no pending action the press does nothing. When there is one, its params must hold
    // "card", "luckyRuby" and "newChars", or the casts below fail.
    if (owner.adChangeAction != null) {
      GachaCard card = (GachaCard) owner.adChangeAction.params.get("card");
      int luckyRuby = (int) owner.adChangeAction.params.get("luckyRuby");
      ArrayList newChars = (ArrayList) owner.adChangeAction.params.get("newChars");
      // Each refusal returns before anything changes, so owner.adChangeAction keeps the old action
      // and the buttons stay as they were.
      if (card.item.usesBp(scene)) {
        owner.engine.showNotice(R.string.gacha_ad_change_impossible);
        return;
      }
      if (card.item.isFree(scene)) {
        owner.engine.showNotice(R.string.gacha_ad_change_impossible);
        return;
      }
      if (card.cardIndex == 7) {
        owner.engine.showNotice(R.string.gacha_ad_change_impossible);
        return;
      }
      // This is replaced before the ad starts, so showAd and onAdShow both work on the new result
      // action.
      owner.adChangeAction = owner.createResultAction(card, null, luckyRuby, false, newChars);

      try {
        // The limit branch and the error branch bring the buttons back through updateButtons
        // directly. The ad branch leaves that to onAdShow.
        owner.okButton.setVisible(false);
        owner.onceMoreButton.setVisible(false);
        owner.teamButton.setVisible(false);
        owner.adRetryButton.visible = false;
        int adCount = scene.serverController.getAdCount();
        AnimationBase onAdShow = new AnimationBase() {
          @Override
          public void reset() {
            // This reads the card from owner.adChangeAction when the callback runs, not from the
            // "card" put into its own params below.
            GachaCard card = (GachaCard) owner.adChangeAction.params.get("card");
            owner.updateButtons(owner.resultGrid, card, false);
          }
        };
        onAdShow.params.put("card", card);
        // For example, with passAdLimit 5, an adCount of 4 shows the ad, while 5 shows the notice
        // with "$n" replaced by "5".
        if (adCount < GameConfig.passAdLimit) {
          scene.adController.showAd(owner.adChangeAction, onAdShow, 3);
        } else {
          String str = owner.resources.getString(R.string.pass_ad_no_longer_ad);
          String replaced = str.replace("$n", GameConfig.passAdLimit + "");
          owner.engine.showNoticeText(replaced);
          owner.updateButtons(owner.resultGrid, card, false);
        }
      } catch (ContextualException e) {
        owner.activity.showToast(R.string.str_network_error_body);
        owner.updateButtons(owner.resultGrid, card, false);
      }
    }
  }
}
