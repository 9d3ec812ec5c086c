/*
 * Equips the item shown in the popup's detail view onto the scene's current unit, unless hasExtra
 * is already true for it. If an item in that tier's skill slot has a pool, it is returned first.
 * Then the new item is set on the unit, its extra points to the unit, and the detail view, card
 * slot, option list and focus are refreshed. Finally the popup closes and a log line goes to the
 * server.
 */
package game.item.list;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.cache.gear.Unit;
import app.error.ContextualException;
import app.item.model.ItemInstance;

public class ItemEquipAction extends AnimationBase {
    public final ItemPopup popup;

    public ItemEquipAction(ItemPopup popup, GameScreen parent) {
        super(parent);
        this.popup = popup;
    }

    @Override
    public void reset() {
        if (this.popup.detail.selectedItem.hasExtra()) {
            return;
        }
        ItemListScene screen = this.popup.screen;
        Unit unit = screen.charData;
        ItemInstance item = this.popup.detail.selectedItem;
        // Uses the same tier-to-slot mapping as CharacterCardView.refreshSlot: tier 1 maps to
        // index 0.
        final int idx = item.data.tier - 1;
        ItemInstance existing = unit.skills.getItem(idx);
        if (existing != null && existing.pool != null) {
            screen.returnCard(unit, existing);
        }
        unit.skills.setItem(item);
        item.extra = unit;
        item.pool.showItem(screen.getItemId(item.data.bigImagePath), item, unit);
        screen.detailPanel.refreshSlot(item);
        ItemOptionPanel panel = screen.itemPanel;
        panel.refreshItems(panel.filterMode, screen.charData);
        panel.reset();
        screen.overlay.curGroup = screen.itemPanel.selector;
        screen.itemPanel.selector.focused = item.pool;
        screen.setFocusedView(item.pool);
        this.popup.screen.hidePopup();
        // A ContextualException from sending the log is only printed; the equip has already been
        // applied.
        try {
            popup.engine.serverController.sendLog("장착" + popup.detail.selectedItem.toString());
        } catch (ContextualException ex) {
            ex.printStackTrace();
        }
    }
}
