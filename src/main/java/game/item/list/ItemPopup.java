/*
 * Builds a popup menu of five text buttons for the item in the detail view, arranged in a 5×1 grid
 * that the overlay uses for focus navigation. Sell and level up first check the item's lock flag
 * and whether it is in use. Sell then opens a confirmation DetailPanel wired to ItemSellAction.
 * Level up then moves to another scene, carrying the item and the current unit. Lock toggles the
 * item's lock, and close hides the popup.
 */
package game.item.list;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.cache.items.ItemList;
import app.data.GameData;
import app.focus.ButtonGrid;
import app.item.model.ItemData;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class ItemPopup extends Sprite {
    public ItemListScene screen;
    public ItemDetailView detail;
    public float buttonX = 24.0F;
    public float buttonGap = 9.0F;
    public Sprite[][] buttons;
    public ButtonGrid actionList;
    public MultiLineText selectButton;
    public TextBlock sellButton;
    public TextBlock levelUpButton;
    public TextBlock lockButton;
    public TextBlock closeButton;

    public ItemPopup(String textureName, float x, float y, int width, int height, final ItemListScene parent) {
        super(textureName, x, y, width, height, parent.gameContext);
        screen = parent;
        selectButton = new MultiLineText(buttonX, 6.0F, 96, 35, engine);
        selectButton.lineSpacing = 1.0F;
        // -16777216 is 0xFF000000, opaque black as an ARGB int.
        selectButton.setTextColor(-16777216);
        selectButton.setTextResource(R.string.item_select, 18);
        insertChild(selectButton);
        sellButton = new TextBlock(buttonX, 43.0F, 96, 35, engine);
        sellButton.setTextColor(-16777216);
        sellButton.setTextResource(R.string.item_sell, 18);
        sellButton.setClickAction(new AnimationBase(parent) {
            @Override
            public void reset() {
                ItemDetailView detail = ItemPopup.this.detail;
                // Locked items cannot be sold: a notice is shown and the popup closes.
                if (detail.selectedItem.flag) {
                    ItemPopup.this.scene.showNotice(R.string.item_lock_cant_sell);
                    ItemPopup.this.screen.hidePopup();
                } else {
                    // A visible use badge, which showItem sets when hasExtra is true, also blocks
                    // selling.
                    if (detail.useIcon.visible) {
                        ItemPopup.this.scene.showNotice(R.string.item_msg_sell_select);
                        ItemPopup.this.screen.hidePopup();
                    } else {
                        ItemListScene list = ItemPopup.this.screen;
                        DetailPanel panel = list.bottomBar;
                        // Any existing bottom bar is released before a new one replaces it in the
                        // scene's field.
                        if (panel != null)
                            panel.release();
                        list.bottomBar = new DetailPanel(359.0F, 185.0F, 563, 350, list.gameContext);
                        list.bottomBar.setPrice(detail.selectedItem.getSellCost());
                        list.bottomBar.setTitleResource(R.string.item_sell_title);
                        list.bottomBar.setCountText(R.string.pop_gold_body);
                        list.bottomBar.setIconByKey("po_goldbar.png");
                        AnimationBase sellApply = new ItemSellAction(list, list.gameContext);
                        // The sell action reads the detail view back under the key "itemView".
                        sellApply.params.put("itemView", detail);
                        list.bottomBar.okButton.setClickAction(sellApply);
                        list.bottomBar.setAction(new ItemListDefaultAction(list, list.gameContext));
                        // The confirmation panel is pushed before this popup is hidden.
                        list.engine.popPopup(list.bottomBar);
                        list.hidePopup();
                    }
                }
            }
        });
        insertChild(sellButton);
        levelUpButton = new TextBlock(buttonX, 80.0F, 96, 35, engine);
        levelUpButton.setTextColor(-16777216);
        levelUpButton.setTextResource(R.string.item_level, 18);
        levelUpButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                ItemDetailView detail = ItemPopup.this.detail;
                ItemInstance selectedItem = detail.selectedItem;
                // Level up needs an item that is neither locked nor hasExtra; otherwise the
                // item_lock_select_cant_up notice is shown.
                if (!selectedItem.flag && !selectedItem.hasExtra()) {
                    // getNext returning null marks the highest grade, which cannot be raised.
                    if (ItemPopup.this.detail.selectedItem.data.getNext() == null) {
                        ItemPopup.this.scene.showNotice(R.string.item_max_grade_cant_up);
                        ItemPopup.this.screen.hidePopup();
                    } else {
                        ItemList itemList = GameData.instance.messages;
                        ItemInstance item = ItemPopup.this.detail.selectedItem;
                        int count = 0;
                        // Count owned items of the same tier and grade
                        for (int i = 0; i < itemList.items.size(); i++) {
                            ItemData data = itemList.items.get(i).data;
                            if (data.tier == item.data.tier) {
                                if (data.gradeIndex == item.data.gradeIndex)
                                    count++;
                            }
                        }
                        // The count includes the selected item whenever it is in the list. For
                        // example, three matching items, the selected one among them, give count
                        // 3, below the required 4.
                        if (count < 4) {
                            ItemPopup.this.scene.showNotice(R.string.item_not_enough_cant_up);
                            ItemPopup.this.screen.hidePopup();
                        } else {
                            ExtraData data = new ExtraData();
                            // The target scene receives the item under "itemData" and the unit
                            // under "charData".
                            data.data.put("itemData", ItemPopup.this.detail.selectedItem);
                            data.data.put("charData", ItemPopup.this.screen.charData);
                            ItemPopup.this.scene.transitionScene(ItemPopup.this.screen, ItemPopup.this.scene.friendView, data);
                        }
                    }
                } else {
                    ItemPopup.this.scene.showNotice(R.string.item_lock_select_cant_up);
                    ItemPopup.this.screen.hidePopup();
                }
            }
        });
        insertChild(levelUpButton);
        lockButton = new TextBlock(buttonX, 117.0F, 96, 35, engine);
        lockButton.setTextColor(-16777216);
        lockButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                // Flips the selected item's lock flag through setLocked, which updates the icon
                // too, then closes the popup.
                ItemPopup.this.detail.setLocked(!ItemPopup.this.detail.selectedItem.flag);
                ItemPopup.this.screen.hidePopup();
            }
        });
        insertChild(lockButton);
        closeButton = new TextBlock(buttonX, 154.0F, 96, 35, engine);
        closeButton.setTextColor(-16777216);
        closeButton.setTextResource(R.string.item_close, 18);
        closeButton.setClickAction(new AnimationBase(parent) {
            @Override
            public void reset() {
                ItemPopup.this.screen.hidePopup();
            }
        });
        insertChild(closeButton);
        // One column and five rows; row order gives the top-to-bottom focus order.
        buttons = new Sprite[5][1];
        buttons[0][0] = selectButton;
        buttons[1][0] = sellButton;
        buttons[2][0] = levelUpButton;
        buttons[3][0] = lockButton;
        buttons[4][0] = closeButton;
        actionList = screen.overlay.createGrid(buttons);
    }
}
