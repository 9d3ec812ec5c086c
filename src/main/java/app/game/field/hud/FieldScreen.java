/*
 * Builds the battle HUD: a missile gauge, a mineral gauge, five deploy cards filled from the saved
 * or preset team, two count labels, a hidden auto-play bar and a pause button, and registers the
 * tappable ones with the stage's touchable list. Each button's click, press and release is an
 * AnimationBase subclass whose reset() does the work. Per-frame ticking reaches the gauges and
 * cards only through checkHold(), which stops while the battle isn't running. setCharCount and
 * setSpecialCount redraw "n/max" labels and end the process when a count passes its cap.
 * onPauseClicked opens a confirm popup that chooses the exit scene by stage mode.
 */
package app.game.field.hud;

import android.os.Process;
import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import f.b.util.NumberUtil;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.cache.preset.CharPreset;
import app.cache.gear.Unit;
import app.battle.unit.CharacterManager;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import ui.fieldguide.FieldGuide;
import app.ui.menu.popup.ButtonAction;
import app.cheat.ItemSnapshot;
import app.team.card.TeamSlotStore;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

import java.util.ArrayList;
import java.util.Objects;

/**
 * HUD parts are public fields so the deploy, zoom and toggle actions built with this screen can
 * reach them; scene3 supplies the tutorial guide, the stage design and the touchable list.
 */
public class FieldScreen extends Sprite {

    /**
     * Stage context taken from the input controller's map view; its tutorial flags gate both gauge
     * buttons and its touchable list receives the interactive children.
     */
    public StageContext scene3;

    public Sprite autoBox;
    public MissileGauge missileButton;
    public MineralGauge mineralButton;
    /**
     * Always five cards in slot order; a card whose unit stays null is a locked, empty slot.
     */
    public ArrayList<CharacterCard> unitButtons;

    public TextBlock charCountLabel;
    public TextBlock specialCountLabel;
    /**
     * Cap shown after the slash in the char-count label, read once from upgrade value 5.
     */
    public int maxCharCount;
    public int specialCount;
    /**
     * Number of cards whose unit is flagged special; setSpecialCount treats any count above it as
     * tampering.
     */
    public int maxSpecialCount;

    public TeamSlotStore unitCatalog;
    public Sprite pauseButton;

    /**
     * Filled only in change mode and left null otherwise; the unlocked list holds indices of cards
     * that got a unit, the selected list the random subset picked from it.
     */
    public ArrayList<Integer> unlockedUnitIndices;
    public ArrayList<Integer> selectedUnitIndices;
    /**
     * Read by checkHold for game.game.isRunning and by ToggleListener to flip auto play, so
     * battleField must already exist on the map view when this screen is built.
     */
    public BattleStage game;
    // The scenes the pause exit leaves to.
    public MenuScene sceneManager;

    /**
     * Child positions subtract this HUD's y, widthUnits or heightUnits from fixed screen values;
     * with y = 500 the missile button gets 591 - 500 = 91.
     */
    public FieldScreen(String texture, float x, float y, int width, int height,
                       MainController engine) {
        super(texture, x, y, width, height, engine);
        this.unitCatalog = engine.pieceController;
        this.sceneManager = engine.sceneManager;
        this.scene3 = engine.inputController.mapView;
        this.game = scene3.battleField;

        // --- Missile button ---
        float missileX = 20f;
        float missileY = 591f - y;
        missileButton = new MissileGauge(missileX, missileY, 157, 121, this);
        missileButton.setFocusTexture("ga_bottombt_focus.png");
        missileButton.interactive = true;
        missileButton.setPressEffect(false);
        // The tutorial can block the missile entirely; while the tutorial is on, a tap records
        // missileUsed before fire() is called, even if fire() then refuses because of cooldown.
        missileButton.setClickAction(new AnimationBase(scene3) {
            @Override
            public void reset() {
                FieldGuide g = scene3.tutorial;
                if (!g.missileEnabled) return;
                if (g.enabled) g.missileUsed = true;
                missileButton.fire();
            }
        });
        addChild(missileButton);
        scene3.addTouchable(missileButton);

        // --- Mineral button ---
        float mineralX = 187f;
        float mineralY = 591f - y;
        mineralButton = new MineralGauge(mineralX, mineralY, 157, 121, this);
        mineralButton.setFocusTexture("ga_bottombt_focus.png");
        mineralButton.interactive = true;
        mineralButton.setPressEffect(false);
        // Only the tutorial's mineralEnabled flag is checked here; when minerals are short,
        // levelUp() returns false and changes nothing.
        mineralButton.setClickAction(new AnimationBase(renderer) {
            @Override
            public void reset() {
                FieldGuide g = scene3.tutorial;
                if (!g.mineralEnabled) return;
                mineralButton.levelUp();
            }
        });
        addChild(mineralButton);
        scene3.addTouchable(mineralButton);

        // --- Pause button ---
        pauseButton = new Sprite("ga_pausebt.png", 1180.0F, 626.0F - y, 80, 81, engine);
        pauseButton.setFocusTexture("ga_pausebt_focus.png");
        pauseButton.interactive = true;
        pauseButton.setClickAction(new AnimationBase(renderer) {
            @Override
            public void reset() {
                onPauseClicked();
            }
        });
        // Press scales the pause button to 1.1 about its pivot and release sets it back to 1.0;
        // target is assigned after construction and must be set before a press, since reset()
        // dereferences it.
        Sprite zoomTarget = pauseButton;
        AnimationBase zoomIn = new AnimationBase(renderer) {
            @Override
            public void reset() {
                this.target.setScale3(1.1F, this.target.pivotX, this.target.pivotY);
            }
        };
        Objects.requireNonNull(zoomTarget);
        zoomIn.target = zoomTarget;
        zoomTarget.pressAction = zoomIn;
        zoomTarget = pauseButton;
        AnimationBase zoomOut = new AnimationBase(renderer) {
            @Override
            public void reset() {
                this.target.setScale3(1.0F, this.target.pivotX, this.target.pivotY);
            }
        };
        Objects.requireNonNull(zoomTarget);
        zoomOut.target = zoomTarget;
        zoomTarget.releaseAction = zoomOut;

        // --- Character deploy cards ---
        float cardStartX = 375.0F - widthUnits;
        float cardY = 596.0F - heightUnits;
        unitButtons = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            float cx = cardStartX + i * 156;
            // Change-mode stages use separate locked artwork for the empty slots.
            String cardSprite = scene3.stageDesign.isChangeMode()
                    ? "ga_unitsbt_lock_change.png" : "ga_unitsbt_lock.png";
            CharacterCard card = new CharacterCard(cardSprite, cx, cardY, 150, 111, this);
            addChild(card);
            unitButtons.add(card);
        }

        // Load characters from preset
        CharPreset preset = engine.serverController.charPreset;
        // Online, the saved slots are used when the preset slot is "-" or its list is empty;
        // offline, only the "-" slot selects them, so an empty preset list offline still reads
        // getSlotIds().
        boolean useDefault = preset.slot.equals("-") || preset.getCurrentList().isEmpty();
        if (!engine.connected) {
            useDefault = preset.slot.equals("-");
        }

        // Key i fills card i, so more than five keys would make unitButtons.get(i) throw; a "0"
        // key leaves that card locked and untouchable.
        String[] unitKeys = useDefault ? unitCatalog.loadSavedSlots() : unitCatalog.getSlotIds();
        for (int i = 0; i < unitKeys.length; i++) {
            String key = unitKeys[i];
            if (key.equals("0")) continue;

            // Saved slots hold character keys, preset slots hold slot numbers as text, so in the
            // preset branch a non-numeric key throws NumberFormatException.
            Unit unit = useDefault
                    ? unitCatalog.findCharByKey(key)
                    : unitCatalog.findCharBySlot(Integer.parseInt(key));

            CharacterCard card = unitButtons.get(i);
            card.setUnit(unit);
            card.interactive = true;
            card.setPressEffect(false);
            card.setFocusTexture("ga_unitsbt_focus.png");
            card.setClickAction(new CharacterDeployTask(this, renderer));

            AnimationBase zoomInListener = new CharacterZoomInTask(this, renderer);
            zoomInListener.target = card;
            card.pressAction = zoomInListener;

            AnimationBase zoomOutListener = new CharacterZoomResetTask(this, renderer);
            zoomOutListener.target = card;
            card.releaseAction = zoomOutListener;

            // Keeps a card from being added twice to the touchable list.
            if (!scene3.touchableViews.contains(card)) {
                scene3.touchableViews.add(card);
            }
        }

        // Must run after the cards receive their units, because refreshUnitEffects reads
        // card.unit.
        refreshUnitEffects();

        // Change mode: select random characters
        if (scene3.stageDesign.isChangeMode()) {
            selectedUnitIndices = new ArrayList<>();
            unlockedUnitIndices = new ArrayList<>();

            for (int i = 0; i < unitButtons.size(); i++) {
                if (unitButtons.get(i).unit != null) {
                    unlockedUnitIndices.add(i);
                }
            }

            // Picks as many cards as are unlocked when at most one is, otherwise two. Single
            // change picks at most one.
            int selectCount = unlockedUnitIndices.size() <= 1 ? unlockedUnitIndices.size() : 2;
            if (scene3.stageDesign.isSingleChange()) {
                selectCount = Math.min(selectCount, 1);
            }

            // Draws random unlocked indices and retries with i-- on a repeat, so the picks end up
            // distinct; with unlocked [0, 2, 3] and two picks, drawing 2, then 2 again (retried),
            // then 0 selects [2, 0].
            for (int i = 0; i < selectCount; i++) {
                int index = unlockedUnitIndices.get(
                        NumberUtil.randomInt(0, unlockedUnitIndices.size() - 1));
                if (selectedUnitIndices.size() >= 3) continue;
                if (selectedUnitIndices.contains(index)) {
                    i--;
                    continue;
                }
                selectedUnitIndices.add(index);
            }

            for (int i = 0; i < unitButtons.size(); i++) {
                CharacterCard card = unitButtons.get(i);
                if (card.unit == null) continue;

                // A full change debuffs every card that has a unit; a partial change debuffs only
                // the selected ones.
                if (!scene3.stageDesign.isPartialChange()) {
                    card.setDebuff(scene3.stageDesign);
                } else if (selectedUnitIndices.contains(i)) {
                    card.setDebuff(scene3.stageDesign);
                }
            }
        }

        // --- Char count display ---
        maxCharCount = GameData.instance.wallet.upgrades
                .getUpgradeValue(5);
        charCountLabel = new TextBlock(1032.0F, 556.0F - heightUnits, 104, 21, engine);
        addChild(charCountLabel);
        // Draws the initial "0/max" text and runs the limit check with 0.
        setCharCount(0);

        // --- Special char count ---
        maxSpecialCount = 0;
        // Counted before the label is built, so the special label starts as "0/N" with N the
        // number of special units on the cards.
        for (int i = 0; i < unitButtons.size(); i++) {
            Unit u = unitButtons.get(i).unit;
            if (u != null && u.unitData.isSpecialChar) {
                maxSpecialCount++;
            }
        }
        specialCountLabel = new TextBlock(1184.0F, 16.0F, 66, 21, engine);
        addChild(specialCountLabel);
        setSpecialCount(0);

        // Debug: tapping the char count label toggles auto play
        if (GameConfig.cheatEnabled) {
            charCountLabel.setClickAction(new ToggleListener(this));
            scene3.addTouchable(charCountLabel);
        }

        // --- Auto box ---
        autoBox = new Sprite("ga_bottombar_autoingbox.png", 0.0F, 6.0F, 1280, 174, engine);
        autoBox.visible = false;
        autoBox.touchable = false;
        autoBox.setClickAction(new AutoBoxListener(this));
        addChild(autoBox);
        scene3.addTouchable(autoBox);

        TextBlock autoDesc = new TextBlock(324.0F, 120.0F, 633, 44, engine);
        autoDesc.setTextColorHex("#fffc00");
        autoDesc.setTextRes(R.string.field_auto_des, 25);
        autoBox.addChild(autoDesc);

        addChild(pauseButton);
        scene3.addTouchable(pauseButton);
    }

    /**
     * Minerals and cooldown only advance here, so they freeze whenever the battle isn't running.
     */
    @Override
    public void checkHold() {
        if (!game.game.isRunning) return;
        missileButton.checkHold();
        mineralButton.checkHold();
        for (int i = 0; i < unitButtons.size(); i++) {
            unitButtons.get(i).checkHold();
        }
    }

    /**
     * Reads GameData's unit effect as "level|target"; a string without "|" throws
     * ArrayIndexOutOfBoundsException. Level 1 means no effect. With "3|X", every card among the
     * first unitList.size() whose unit has an upgrade effect gets setSpIcon(3, "X"). Nothing
     * happens while a dispel is active.
     */
    public void refreshUnitEffects() {
        if (scene3.dispelActive) return;

        int unitCount = scene3.unitList.size();
        String[] effectParts = GameData.instance
                .getUnitEffect().split("\\|");

        int upgradeLevel = Integer.parseInt(effectParts[0]);
        String effectTarget = effectParts[1];

        if (upgradeLevel == 1) return;

        for (int i = 0; i < unitCount; i++) {
            CharacterCard card = unitButtons.get(i);
            Unit unit = card.unit;
            if (unit != null && CharacterManager.hasUpgradeEffect(unit.unitCode)) {
                card.setSpIcon(upgradeLevel, effectTarget);
            }
        }
    }

    // The stage debuffs are dispelled: the cards drop their debuff icons.
    public void clearDispel() {
        // Cards never given a debuff have a null icon and are skipped.
        for (int i = 0; i < unitButtons.size(); i++) {
            if (unitButtons.get(i).debuffIcon != null) {
                unitButtons.get(i).debuffIcon.setVisible(false);
            }
        }
    }

    /**
     * Unlike setSpecialCount, the count is neither clamped nor stored. Above GameConfig.limits[5]
     * it reports, releases the engine (also when the report throws) and kills its own process, so
     * the label below is only drawn for counts within the limit.
     */
    public void setCharCount(int count) {
        // A count above the configured limit is treated as tampering
        if (count > GameConfig.limits[5]) {
            try {
                engine.serverController.reportHack(
                        "\uce90\ub9ad\ud130 \uc0dd\uc131 \uc218 \ud574\ud0b9(field) maxCharCnt : "
                                + GameConfig.limits[5] + " != charCnt : " + count);
                engine.releaseAndFinish();
            } catch (ContextualException ex) {
                engine.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        TextBlock label = charCountLabel;
        // Shows the count, a slash and maxCharCount at size 18; 3 with a cap of 10 reads "3/10".
        StringHelper.appendIntToText(StringHelper.newBuilderWithInt("", count, "/"),
                maxCharCount, label, 18, true);
    }

    /**
     * Negative counts are clamped to 0 before being stored, so -1 shows "0/N".
     */
    public void setSpecialCount(int count) {
        if (count < 0) count = 0;
        specialCount = count;

        // A count above the number of special units is treated as tampering
        if (count > maxSpecialCount) {
            try {
                engine.serverController.reportHack(
                        "\uc2a4\ud398\uc15c \uce90\ub9ad\ud130 \uc0dd\uc131 \uc218 \ud574\ud0b9(field)"
                                + " maxSpecialCharCnt : " + maxSpecialCount
                                + " != charCnt : " + count);
                engine.releaseAndFinish();
            } catch (ContextualException ex) {
                engine.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        TextBlock label = specialCountLabel;
        StringHelper.appendIntToText(StringHelper.newBuilderWithInt("", count, "/"),
                maxSpecialCount, label, 18, true);
    }

    /**
     * Only the confirm action leaves the battle. The exit is chosen by the first matching mode,
     * tested in the order hard, stage, dungeon, wave, pvp, time attack, boss, with the main scene
     * as fallback; only the hard and stage branches pass the extra data with mapNum.
     */
    public void onPauseClicked() {
        ButtonAction confirmAction = new ButtonAction(engine) {
            @Override
            public void reset() {
                super.reset();
                ExtraData extra = new ExtraData();
                Integer mapNum = scene3.mapNum;
                extra.data.put("mapNum", mapNum);

                // The hard scene needs a snapshot fetched from the server; if the fetch throws,
                // the player goes to the main scene instead.
                if (StageContext.isHardMode()) {
                    try {
                        ItemSnapshot hardInfo =
                                engine.serverController
                                        .fetchSnapshot(GameData.instance.getId());
                        extra.data.put("hardInfo", hardInfo);
                        sceneManager.changeScene(scene3, sceneManager.hardScene, extra);
                    } catch (ContextualException ex) {
                        sceneManager.changeScene(scene3, sceneManager.mainScene, null);
                    }
                } else if (StageContext.isStageMode()) {
                    sceneManager.changeScene(scene3, sceneManager.challengeScene, extra);
                } else if (StageContext.isDungeonMode()) {
                    // Dungeon exits go through the game screen's own menu scene and pass its
                    // returnData instead of extra.
                    GameScreen mainView = sceneManager.gameScreen;
                    MenuScene menuScene = mainView.menuScene;
                    menuScene.changeScene(scene3,
                            menuScene.dungeonScene, mainView.returnData);
                } else if (StageContext.isWaveMode()) {
                    sceneManager.gameScreen.exitTower(scene3);
                } else if (StageContext.isPvpMode()) {
                    sceneManager.gameScreen.exitArena(scene3);
                } else if (StageContext.isTimeAttackMode()) {
                    sceneManager.gameScreen.exitRaid(scene3);
                } else if (StageContext.isBossMode()) {
                    sceneManager.gameScreen.exitBoss(scene3);
                } else {
                    sceneManager.changeScene(scene3, sceneManager.mainScene, null);
                }
            }
        };

        // Runs only the base ButtonAction reset and does nothing else.
        ButtonAction cancelAction = new ButtonAction(engine) {
            @Override
            public void reset() {
                super.reset();
            }
        };

        // While the tutorial is on, the popup shows the guide's exit text instead of the normal
        // pause text.
        int descRes = scene3.tutorial.enabled
                ? R.string.guide_exit_pop : R.string.field_pop_pause;
        PopupView popup = engine.inputController.pushPopup(
                resources.getString(descRes), confirmAction, cancelAction, true);

        // Dungeon exits add a warning line in red text (-65536 is opaque red as an Android ARGB
        // int) with a white stroke (-1), and both the caption and the new line lose 40 units of
        // height to fit.
        if (StageContext.isDungeonMode()) {
            TextBlock extraLabel =
                    new TextBlock(377.0F - popup.widthUnits,
                            20.0F + (363.0F - popup.heightUnits), 528, 25, engine);
            extraLabel.setStrokeColor(-1);
            extraLabel.setTextColor(-65536);
            extraLabel.setTextRes(R.string.dungeon_exit_des, 20);
            popup.addChild(extraLabel);

            Sprite caption = popup.captionText;
            caption.setHeightScale(caption.heightUnits - 40.0F);
            extraLabel.setHeightScale(extraLabel.heightUnits - 40.0F);
        }
    }
}
