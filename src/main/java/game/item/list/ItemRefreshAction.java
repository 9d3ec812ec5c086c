/*
 * Handles a tab click. Every tab in owner.tabs goes back to its normal texture, then the clicked
 * ItemBox (the target) gets its selected texture. The item list is reloaded for that tab's slot
 * and the scene's current unit.
 */
package game.item.list;

import app.anim.base.AnimationBase;

public class ItemRefreshAction extends AnimationBase {
    public final ItemOptionPanel owner;

    public ItemRefreshAction(ItemOptionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void reset() {
        ItemBox selected;
        int i = 0;
        while (i < owner.tabs.size()) {
            selected = owner.tabs.get(i);
            selected.setTextureName(selected.normalImage);
            i++;
        }
        selected = (ItemBox) target;
        selected.setTextureName(selected.selectedImage);
        owner.refreshItems(selected.slot, owner.screen.charData);
        owner.reset();
    }
}
