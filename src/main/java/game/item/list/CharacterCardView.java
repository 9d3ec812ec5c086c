/*
 * Displays one character card on the item list screen, with a portrait, a star badge, a name,
 * attack and HP figures, a stat panel, four equipment slots and arrows that step through the
 * player's units. setCharacter rebinds everything for a unit: it picks a card skin, swaps the
 * portrait texture and refreshes each filled slot through refreshSlot. refreshSlot in turn
 * recomputes the stat texts through updateStats. Clicks on slots and arrows run as AnimationBase
 * actions that call back into the owning ItemListScene. The scene's charData is the unit that the
 * arrows step from and that slot clicks return items to.
 */
package game.item.list;

import android.graphics.Paint;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.battle.unit.CharacterManager;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.data.GameData;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.FloatPoint;
import f.b.util.NumberUtil;
import zennodex.mobile.eldorado.R;

public class CharacterCardView extends Sprite {
    public ItemListScene screen;
    public Sprite portrait;
    public ArrayList<ItemSlot> slotViews;
    /**
     * Top-left corners of the four slot views. Index i holds items of tier i+1, because
     * refreshSlot maps tier 1 to slot 0 and tier 4 to slot 3.
     */
    public FloatPoint[] slotPositions = {new FloatPoint(15.0F, 94.0F), new FloatPoint(297.0F, 94.0F), new FloatPoint(15.0F, 214.0F), new FloatPoint(297.0F, 214.0F)};
    public Sprite nameLabel;
    public TextBlock levelLabel;
    public TextBlock apValue;
    public TextBlock apLabel;
    public TextBlock hpLabel;
    public TextBlock apValueRight;
    public TextBlock hpValueRight;
    public Sprite prevButton;
    public Sprite nextButton;
    public Unit charData;
    public ItemStatPanel statsPanel;

    public CharacterCardView(float x, float y, int width, int height, ItemListScene scene) {
        super("it_viewcard.png", x, y, width, height, scene.gameContext);
        screen = scene;
        portrait = new Sprite(95.0f, 127.0f, 202, 134, engine);
        insertChild(portrait);
        slotViews = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            FloatPoint pos = slotPositions[i];
            ItemSlot slot = new ItemSlot(pos.x, pos.y, 80, 80, engine);
            slot.visible = false;
            slotViews.add(slot);
            insertChild(slot);
            // Clicking a slot hands its item back through the scene's returnCard for the scene's
            // current unit. A slot with no item does nothing.
            slot.setClickAction(new AnimationBase() {
                @Override
                public void reset() {
                    ItemInstance removedItem = ((ItemSlot) target).item;
                    if (removedItem != null) {
                        ItemListScene itemListScene = CharacterCardView.this.screen;
                        itemListScene.returnCard(itemListScene.charData, removedItem);
                    }
                }
            });
        }
        nameLabel = new Sprite(151.0f, 7.0f, 91, 20, engine);
        insertChild(nameLabel);
        levelLabel = new TextBlock(97.0f, 30.0f, 198, 26, engine);
        insertChild(levelLabel);
        apValue = new TextBlock(166.0f, 327.0f, 125, 30, engine);
        apValue.setTextColorRgb(191, 2, 2);
        apValue.setAlign(Paint.Align.RIGHT);
        insertChild(apValue);
        apLabel = new TextBlock(100.0f, 361.0f, 66, 30, engine);
        apLabel.setTextColorRgb(103, 43, 14);
        apLabel.setAlign(Paint.Align.LEFT);
        apLabel.setTextResource(R.string.char_ap, 20);
        insertChild(apLabel);
        apValueRight = new TextBlock(166.0f, 361.0f, 125, 30, engine);
        apValueRight.setTextColorRgb(191, 2, 2);
        apValueRight.setAlign(Paint.Align.RIGHT);
        insertChild(apValueRight);
        hpLabel = new TextBlock(100.0f, 395.0f, 66, 30, engine);
        hpLabel.setTextColorRgb(103, 43, 14);
        hpLabel.setAlign(Paint.Align.LEFT);
        hpLabel.setTextResource(R.string.char_hp, 20);
        insertChild(hpLabel);
        hpValueRight = new TextBlock(166.0f, 395.0f, 125, 30, engine);
        hpValueRight.setTextColorRgb(191, 2, 2);
        hpValueRight.setAlign(Paint.Align.RIGHT);
        insertChild(hpValueRight);
        statsPanel = new ItemStatPanel(11.0f, 429.0f, 370, 116, engine);
        insertChild(statsPanel);
        prevButton = new Sprite("it_viewcard_leftbt.png", 46.0f, 21.0f, 32, 33, engine);
        prevButton.touchable = true;
        insertChild(prevButton);
        prevButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                Unit unit = CharacterCardView.this.screen.charData;
                // Steps back one unit in GameData's unit list. Nothing changes at the first unit
                // (index 0), or when the current unit is not in the list (indexOf gives -1).
                int idx = GameData.instance.slots.units.indexOf(unit);
                if (idx > 0) {
                    Unit u = GameData.instance.slots.units.get(idx - 1);
                    CharacterCardView.this.screen.bindChar(u);
                }
            }
        });
        nextButton = new Sprite("it_viewcard_rightbt.png", 314.0f, 21.0f, 32, 33, engine);
        nextButton.touchable = true;
        insertChild(nextButton);
        nextButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                int units = GameData.instance.slots.units.size();
                Unit unit = CharacterCardView.this.screen.charData;
                int idx = GameData.instance.slots.units.indexOf(unit);
                // Steps forward one unit, and nothing changes at the last index. If the current
                // unit is missing from a non-empty list, indexOf gives -1, which is below units -
                // 1, so the first unit is bound.
                if (idx < units - 1) {
                    Unit u = GameData.instance.slots.units.get(idx + 1);
                    CharacterCardView.this.screen.bindChar(u);
                }
            }
        });
    }

    /**
     * First writes formatted AP and HP at size 20. When the multiplier condition below holds, it
     * overwrites them with the multiplied values at the smaller size 16.
     */
    public void updateStats(Unit unit) {
        apValueRight.setTextFitted(NumberUtil.formatNumber(unit.getAp()), 20, true);
        hpValueRight.setTextFitted(NumberUtil.formatNumber(unit.getHp()), 20, true);
        String data = GameData.instance.game.serverController.getMaxLevelConfig();
        // The config string is split on '|' and only the first field is used, parsed as an
        // integer. A non-numeric first field makes parseInt throw NumberFormatException.
        String parts[] = data.split("\\|");
        int multiplier = Integer.parseInt(parts[0]);
        // The multiplier applies only when it is above 1 and CharacterManager.isAllyInPool2
        // accepts the unit's file name. For example, AP 1200 with multiplier 3 is shown as 3600.
        if (multiplier > 1 && CharacterManager.isAllyInPool2(unit.unitData.fileName)) {
            // Holding the factor as a long makes both products use long arithmetic.
            long factor = multiplier;
            apValueRight.setTextFitted(NumberUtil.formatNumber(unit.getAp() * factor), 16, true);
            hpValueRight.setTextFitted(NumberUtil.formatNumber(unit.getHp() * factor), 16, true);
        }
    }

    @Override
    public void performClick() {
        // Ignores a click while an earlier one is still busy, or when the view has no action or is
        // hidden.
        if (busy) {
            return;
        }
        AnimationBase action = clickAction;
        if (action == null || !visible) {
            return;
        }
        busy = true;
        // The action reads target to learn which view was clicked.
        action.target = this;
        // With scaleOnClick set, busy stays true and the scale animation starts. Otherwise the
        // action is posted to the input controller and busy is cleared at once.
        if (scaleOnClick) {
            startScaleAnimation();
        } else {
            engine.inputController.postAction(action);
            busy = false;
        }
    }

    public void setCharacter(Unit unit) {
        // Must be set first, because refreshSlot and updateStats, reached later in this method,
        // read charData.
        charData = unit;
        // There are three skins. isKeyCode95 units and units passing isAboveSeven on star share
        // the purple colour names on different card textures. Every other unit gets the default
        // card and the same RGB colours the constructor sets.
        if (GameConfig.isKeyCode95(unit.unitData.number)) {
            setTextureName("it_viewcard_blue.png");
            apValue.setTextColorName("#46009d");
            apLabel.setTextColorName("#46009d");
            hpLabel.setTextColorName("#46009d");
            apValueRight.setTextColorName("#4e0040");
            hpValueRight.setTextColorName("#4e0040");
        } else if (GameConfig.isAboveSeven(unit.unitData.star)) {
            setTextureName("it_viewcard_8.png");
            apValue.setTextColorName("#46009d");
            apLabel.setTextColorName("#46009d");
            hpLabel.setTextColorName("#46009d");
            apValueRight.setTextColorName("#4e0040");
            hpValueRight.setTextColorName("#4e0040");
        } else {
            setTextureName("it_viewcard.png");
            apValue.setTextColorRgb(191, 2, 2);
            apLabel.setTextColorRgb(103, 43, 14);
            hpLabel.setTextColorRgb(103, 43, 14);
            apValueRight.setTextColorRgb(191, 2, 2);
            hpValueRight.setTextColorRgb(191, 2, 2);
        }
        // The star badge texture is built from the star count; for example, 5 stars selects
        // mm_chstar5.png.
        nameLabel.setTextureName("mm_chstar" + unit.unitData.star + ".png");
        // Korean builds draw the name plainly; all other builds draw it with a shadow at offset
        // -6.
        if (GameConfig.isKorean()) {
            levelLabel.setTextFitted(unit.unitData.localizedName, 23, true);
        } else {
            levelLabel.setTextFittedShadow(unit.unitData.localizedName, 23, true, -6);
        }

        int oldId = portrait.currentTextureId;
        // Unloads the previous portrait texture before the new one is looked up; -1 means no
        // portrait was loaded yet.
        if (oldId != -1) {
            textureManager.unload(oldId);
        }
        String assetPath = "image/menu/97_char_body/co_ch" + unit.unitCode + ".png";
        String imagePath;
        // Units with CharacterManager.isGiantUnit use the "_large" variant of the same path.
        if (CharacterManager.isGiantUnit(unit.unitData)) {
            imagePath = "image/menu/97_char_body/co_ch" + unit.unitCode + "_large.png";
        } else {
            imagePath = assetPath;
        }
        int imageId = textureManager.lookup(imagePath);
        portrait.setTextureId(imageId);

        // Only filled skill slots are refreshed. A slot index with no item leaves its slot view as
        // it was.
        for (int i = 0; i < unit.skills.getSlotCount(); i++) {
            ItemInstance item = unit.skills.getItem(i);
            if (item != null) {
                refreshSlot(item);
            }
        }
        // The left value shows baseAttack, while the right-hand labels written by updateStats show
        // getAp and getHp.
        apValue.setTextFitted(NumberUtil.formatNumber(unit.baseAttack), 20, true);
        updateStats(unit);
        statsPanel.showStats(unit);
    }

    public void refreshSlot(ItemInstance item) {
        // The item's tier selects the slot, so tier 2 goes to slot 1. A tier outside 1 to 4 makes
        // get throw IndexOutOfBoundsException.
        int slotIdx = item.data.tier - 1;
        ItemSlot slot = slotViews.get(slotIdx);
        ItemInstance oldItem = slot.item;
        // The slot's current texture is unloaded only when the slot already held an item, and this
        // happens before setItem replaces it.
        if (oldItem != null) {
            int oldId = slot.currentTextureId;
            textureManager.unload(oldId);
        }
        slot.setItem(item);
        // After every slot change, the stat panel and the AP and HP labels are recomputed from
        // charData, so charData must already be set.
        statsPanel.showStats(charData);
        apValue.setTextFitted(NumberUtil.formatNumber(charData.baseAttack), 20, true);
        updateStats(charData);
    }
}
