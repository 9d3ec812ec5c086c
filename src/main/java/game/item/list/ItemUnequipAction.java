/*
 * Hands the selected item back from the scene's current unit through returnCard, then closes the
 * popup and sends a server log line. A ContextualException from logging is only printed.
 */
package game.item.list;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.error.ContextualException;

public class ItemUnequipAction extends AnimationBase {
    public final ItemPopup popup;

    public ItemUnequipAction(ItemPopup popup, GameScreen parent) {
        super(parent);
        this.popup = popup;
    }

    @Override
    public void reset() {
        this.popup.screen.returnCard(this.popup.screen.charData, this.popup.detail.selectedItem);
        this.popup.screen.hidePopup();
        try {
            popup.engine.serverController.sendLog("장착해제" + popup.detail.selectedItem.toString());
        } catch (ContextualException ex) {
            ex.printStackTrace();
        }
    }
}
