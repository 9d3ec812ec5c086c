/*
 * Shows the large view of one selected item in the item list: its name, main and sub option rows,
 * a use or equip badge, a lock icon and an empty-state message. showItem binds an item and
 * registers this view as the item's pool. reset returns the view to the default texture and hides
 * the rows. setLocked keeps the lock icon and the selected item's flag in step. A visible storage
 * lock overlay suppresses the empty message after reset.
 */
package game.item.list;

import app.config.GameConfig;
import app.controller.MainController;
import app.item.model.ItemInstance;
import app.cache.gear.Unit;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class ItemDetailView extends Sprite {
    public ItemInstance selectedItem;
    public Sprite useIcon;
    public String defaultImage;
    public Sprite lockIcon;
    public String checkboxSelectedImage;
    public String checkboxImage;
    public Sprite storageLock;
    public TextBlock nameLabel;
    public TextBlock mainOptionLabel;
    public TextBlock mainValueLabel;
    public TextBlock subOptionLabel;
    public TextBlock subValueLabel;
    public MultiLineText emptyLabel;
    public Sprite statBox;
    public Sprite overlaySprite;

    public ItemDetailView(float x, float y, int width, int height, MainController engine) {
        super("itembig_default.png", x, y, width, height, engine);
        checkboxSelectedImage = "it_checkbox_select.png";
        checkboxImage = "it_checkbox.png";
        // reset restores defaultImage. The two checkbox texture names are kept in fields next to
        // it.
        defaultImage = "itembig_default.png";
        nameLabel = new TextBlock(10.0f, 85.0f, 110, 20, engine);
        insertChild(nameLabel);
        // A backing box for the option rows, shown only while an item is displayed.
        statBox = new Sprite("itembig_box.png", 10.0f, 115.0f, 36, 33, engine);
        statBox.setVisible(false);
        insertChild(statBox);
        mainOptionLabel = new TextBlock(10.0f, 115.0f, 36, 16, engine);
        mainOptionLabel.setTextColorRgb(255, 255, 255);
        insertChild(mainOptionLabel);
        mainValueLabel = new TextBlock(46.0f, 115.0f, 74, 16, engine);
        mainValueLabel.setTextColorRgb(45, 26, 16);
        insertChild(mainValueLabel);
        subOptionLabel = new TextBlock(10.0f, 132.0f, 36, 16, engine);
        subOptionLabel.setTextColorRgb(255, 255, 255);
        insertChild(subOptionLabel);
        subValueLabel = new TextBlock(46.0f, 132.0f, 74, 16, engine);
        subValueLabel.setTextColorRgb(101, 10, 6);
        insertChild(subValueLabel);
        // Starts with the localized use texture; showItem swaps it for the equip texture when the
        // passed owner is the item's extra.
        useIcon = new Sprite(scene.localizeImageName("it_icon_use.png"), -1.0f, 59.0f, 46, 33, engine);
        useIcon.setVisible(false);
        insertChild(useIcon);
        lockIcon = new Sprite("it_icon_lock.png", 91.0f, 58.0f, 24, 24, engine);
        lockIcon.setVisible(false);
        insertChild(lockIcon);
        storageLock = new Sprite("it_storage_lock.png", 0.0f, 0.0f, width, height, engine);
        storageLock.setVisible(false);
        insertChild(storageLock);
        emptyLabel = new MultiLineText(0.0f, 57.0f, 130, 40, engine);
        // Line spacing is 2 scaled by the vertical screen scale.
        emptyLabel.lineSpacing = 2.0f * GameConfig.scaleY;
        emptyLabel.setTextColorRgb(77, 70, 65);
        emptyLabel.setTextResource(R.string.item_empty, 17);
        insertChild(emptyLabel);
    }

    public void reset() {
        nameLabel.visible = false;
        mainOptionLabel.visible = false;
        mainValueLabel.visible = false;
        subOptionLabel.visible = false;
        subValueLabel.visible = false;
        statBox.setVisible(false);
        // selectedItem is cleared before setLocked(false), so the previous item's flag is left
        // unchanged and only the lock icon is hidden.
        selectedItem = null;
        setTextureName(defaultImage);
        useIcon.setVisible(false);
        setLocked(false);
        // The empty message shows only when the storage lock overlay is hidden.
        if (storageLock.visible) {
            emptyLabel.visible = false;
        } else {
            emptyLabel.visible = true;
        }
    }

    public void setLocked(boolean flag) {
        // With an item selected, its flag mirrors the lock state; with none selected, only the
        // icon changes.
        if (selectedItem != null) {
            selectedItem.flag = flag ? true : false;
        }
        lockIcon.setVisible(flag);
    }

    public void showItem(int textureId, ItemInstance item, Unit owner) {
        selectedItem = item;
        emptyLabel.visible = false;
        // The given texture id becomes both the normal and the current texture, and updateBuffers
        // is called after both are set.
        normalTextureId = textureId;
        currentTextureId = textureId;
        updateBuffers();
        // The badge is shown exactly when hasExtra is true.
        if (item.hasExtra()) {
            useIcon.setVisible(true);
        } else {
            useIcon.setVisible(false);
        }
        // The item keeps this view as its pool; ItemEquipAction later calls showItem on item.pool
        // and focuses it.
        item.pool = this;
        // selectedItem was just set to item, so this picks the equip texture whenever owner is the
        // same object as the item's extra.
        if (selectedItem != null && owner == selectedItem.extra) {
            useIcon.setTextureName(scene.localizeImageName("it_icon_equip.png"));
        } else {
            useIcon.setTextureName(scene.localizeImageName("it_icon_use.png"));
        }
        // category is resolved to a string through resources and drawn with a shadow at offset -2.
        nameLabel.setTextFittedShadow(resources.getString(item.data.category), 16, true, -2);
        nameLabel.visible = true;
        mainOptionLabel.setTextFitted(item.mainStat.label, 15, true);
        mainOptionLabel.visible = true;
        mainValueLabel.setTextFitted(item.mainStat.valueText, 15, true);
        mainValueLabel.visible = true;
        subOptionLabel.setTextFitted(item.subStat.label, 15, true);
        subOptionLabel.visible = true;
        subValueLabel.setTextFitted(item.subStat.valueText, 15, true);
        subValueLabel.visible = true;
        statBox.setVisible(true);
        // The lock icon follows the item's stored flag, and setLocked writes that same value back
        // to the item.
        setLocked(item.flag);
    }
}
