/*
 * Retries a purchase at a discount. It resets the scene layout, then reopens the confirm dialog
 * for the selected card at its final cost minus a tenth. A network failure shows a toast.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.error.ContextualException;
import zennodex.mobile.eldorado.R;

public class RetryPurchaseAction extends AnimationBase {
  public final GachaScene owner;

  public RetryPurchaseAction(GachaScene scene, GameScreen screen) {
    super(screen);
    owner = scene;
  }

  @Override
  public void reset() {
    owner.resetLayout();
    GachaCard card = owner.selectedCard;
    long stored = card.item.finalCost;
    // This uses integer division, so a cost of 1000 becomes 900, and 15 becomes 14.
    long cost = stored - stored / 10;
    try {
      owner.showGachaConfirm(card, cost);
    } catch (ContextualException e) {
      owner.activity.showToast(R.string.str_network_error_body);
    }
  }
}
