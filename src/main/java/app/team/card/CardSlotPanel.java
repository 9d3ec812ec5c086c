/*
 * Builds and rebuilds a row of five team slots and fills them from saved slot data. Each filled
 * slot is wired for dragging, menu hiding and removal from the team. The constructor runs refresh
 * once; later calls first tear down the old slots. One allUnlocked flag decides both which units
 * are listed and how saved slot values are looked up. Slots holding units from a special pool then
 * get an extra icon from server gap info.
 */
package app.team.card;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.battle.unit.CharacterManager;
import app.cache.gear.Unit;
import app.cache.preset.CharPreset;
import app.config.GameConfig;
import app.data.GameData;
import app.game.field.hud.CharacterCard;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class CardSlotPanel extends Sprite {
    public ArrayList<CharacterCard> slots;
    public ArrayList<Unit> cards;
    public TeamSlotStore slotData;
    public TeamScreen screen;

    public CardSlotPanel(String tex, float x, float y, int width, int height, TeamScreen screen) {
        super(tex, x, y, width, height, screen.gameContext);
        this.screen = screen;
        // slotData must be set before refresh, which reads saved slot values from it.
        this.slotData = engine.pieceController;
        refresh();
    }

    public void refresh() {
        // On the first call slots is null; later calls detach every old card from this panel, the
        // screen's views and the update list, and free it before new cards are made.
        if (slots != null) {
            for (int i = 0; i < slots.size(); i++) {
                CharacterCard card = slots.get(i);
                removeChild(card);
                screen.removeView(card);
                screen.updatableViews.remove(card);
                card.release();
            }
        }
        slots = new ArrayList<>();
        cards = new ArrayList<>();
        float totalWidth = widthUnits;
        float totalHeight = heightUnits;
        // Each slot is 150 wide with a 156 step, leaving a 6-unit gap; slot 2 starts at startX +
        // 312.
        float startX = 253.0f-totalWidth;
        float startY = 143-totalHeight;
        int count = 5;
        for (int i = 0; i < count; i++) {
            int posX = 156;
            CharacterCard slot = new CharacterCard(
                    "te_gapslot.png",
                    startX + i * posX, startY, 150, 111,
                    engine
            );
            StringBuilder builder = StringHelper.newBuilderFrom("");
            StringHelper.appendAndSetText(builder, i + 1, slot.overlay, 35, true);
            // Slots start untouchable; only those that receive a unit are made touchable below.
            slot.touchable = false;
            insertChild(slot);
            slots.add(slot);
        }
        CharPreset preset = engine.serverController.charPreset;
        // Offline, every unit is listed when the preset slot is "-" or its list is empty; when
        // logged in, the service-code check replaces this result entirely.
        boolean allUnlocked = preset.slot.equals("-") || preset.getCurrentList().isEmpty();

        if (!engine.isNotLoggedIn()) {
            allUnlocked = !GameConfig.isNotInList(engine.userController.serverInfo.service.code);
        }
        if (allUnlocked) {
            for (int i = 0, n = GameData.instance.slots.units.size(); i < n; i++) {
                Unit unit = GameData.instance.slots.getUnitAt(i);
                cards.add(unit);
            }
        } else {
            for (int i = 0; i < preset.getCurrentList().size(); i++) {
                Unit unit = GameData.instance.slots.getUnitById((Integer) preset.getCurrentList().get(i));
                cards.add(unit);
            }
        }
        // Entry i belongs to slot i, so the array may hold at most five values, and "0" marks an
        // empty slot. Saved values are lookup keys when allUnlocked, otherwise slot numbers that
        // parseInt must accept.
        String[] slotIds = allUnlocked ? slotData.loadSavedSlots() : slotData.getSlotIds();
        for (int i = 0; i < slotIds.length; i++) {
            String slotValue = slotIds[i];
            if (!slotValue.equals("0")) {
                CharacterCard card = slots.get(i);
                Unit unit = allUnlocked
                        ? slotData.findCharByKey(slotValue)
                        : slotData.findCharBySlot(Integer.parseInt(slotValue));
                card.setUnit(unit);
                cards.add(unit);
                // Press makes the drag ghost at the action's pivot and hold (a long press) shows it.
                AnimationBase pressAction = new AnimationBase() {
                    @Override
                    public void reset() {
                        CharacterCard pressedCard = (CharacterCard) target;
                        screen.startDrag(pressedCard.allyIcon, pivotX, pivotY, pressedCard);
                    }
                };
                pressAction.target = card;
                card.pressAction = pressAction;
                card.holdAction = new AnimationBase() {
                    @Override
                    public void reset() { screen.hideCardMenu(); }
                };
                card.renderer.updatableViews.add(card);
                card.setClickAction(new AnimationBase() {
                    @Override
                    public void reset() {
                        if (screen.sellMode){
                            return;
                        }
                        // Units are matched by reference. The cooldown check gates everything
                        // after it, and the cursor reset and new cooldown run whether or not the
                        // unit was removed.
                        Unit target = ((CharacterCard) this.target).unit;
                        CharacterCardView match = null;
                        for (int i = 0; i < screen.cardViews.size(); i++) {
                            CharacterCardView cv = (CharacterCardView) screen.cardViews.get(i);
                            if (cv.character == target) {
                                match = cv;
                                break;
                            }
                        }
                        TeamMenuView menu = screen.teamMenu;
                        if (!menu.isCooldownOver()) return;
                        if (match.selectLabel.visible) {
                            menu.teamScreen.removeFromTeam(match);
                        }
                        menu.teamScreen.resetCursor();
                        menu.startCooldown();
                    }
                });
                card.touchable = true;
                // The contains check keeps a card from being registered twice in the touch list.
                if (!screen.touchableViews.contains(card)) {
                    screen.touchableViews.add(card);
                }
            }
        }
        // value has the form "mode|text"
        String[] gapSlotInfo = GameData.instance.game.serverController.getGapSlotInfo().split("\\|");
        // The value needs a pipe and a numeric mode, or the split or parse throws; mode 1 leaves
        // every slot without the icon.
        int gapMode = Integer.parseInt(gapSlotInfo[0]);
        String gapStr = gapSlotInfo[1];
        if (gapMode != 1) {
            for (CharacterCard slot : slots) {
                Unit unit = slot.unit;
                // Empty slots have a null unit and are skipped.
                if (unit != null && CharacterManager.isAllyInPool2(unit.unitData.fileName)) {
                    slot.setSpIcon(gapMode, gapStr);
                }
            }
        }
    }
}
