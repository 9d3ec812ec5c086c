/*
 * Builds the ad-change confirm popup at a fixed rectangle and stores it in owner.pendingCallback.
 * It wires yes to AdChangeAction and no to CancelAction, then pushes the popup onto the engine. A
 * new popup replaces any earlier one held in pendingCallback.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import zennodex.mobile.eldorado.R;

public class ShowConfirmPopupAction extends AnimationBase {

  public final GachaScene owner;

  public ShowConfirmPopupAction(GachaScene scene) {
    owner = scene;
  }

  @Override
  public void reset() {
    owner.pendingCallback = new GachaAdPopup(
        359f, 185f, 563, 350, owner.gameContext
    );
    owner.pendingCallback.okButton.setTextResource(R.string.str_pop_yes, 32);
    owner.pendingCallback.okButton.setClickAction(new AdChangeAction(owner, owner.gameContext));
    owner.pendingCallback.cancelButton.setTextResource(R.string.str_pop_no, 32);
    owner.pendingCallback.cancelButton.setClickAction(new CancelAction(owner, owner.gameContext));
    owner.engine.popPopup(owner.pendingCallback);
  }
}
