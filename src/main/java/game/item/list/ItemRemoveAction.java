/*
 * Rebinds the scene to the unit stored as the selected item's extra, then closes the popup.
 */
package game.item.list;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ItemRemoveAction extends AnimationBase {
    public final ItemPopup popup;

    public ItemRemoveAction(ItemPopup popup, GameScreen parent) {
        super(parent);
        this.popup = popup;
    }

    @Override
    public void reset() {
        this.popup.screen.bindChar(this.popup.detail.selectedItem.extra);
        this.popup.screen.hidePopup();
    }
}
