/*
 * Runs the battle field for all seven game modes, from setup through per-frame play to the
 * hand-off of results. initialize reads the mode and its parameters, builds or loads the stage
 * design, and loads sprites. It then lays out the BattleStage with background tiles, homes and a
 * spawner, and builds the HUD pieces in a fixed order before showing a start popup. Each running
 * frame, update drives hold checks, the auto-play round robin, icon blinking, the countdown and
 * the tutorial page steps. flushRemovals prunes finished effects, blasts, meteors and gold winds,
 * and applies meteor area damage once nothing is left in flight. finishGame writes per-mode
 * results into stateData two seconds later and moves to the lobby; the shared static gameMode
 * means the static mode checks always answer for the screen initialized last.
 */
package app.game.core.scene.field;

import android.content.ContentValues;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.ArrayList;

import app.controller.MainController;
import app.game.battle.BattleStage;
import app.game.battle.CloudStartPopup;
import app.game.battle.DungeonStartPopup;
import app.game.battle.FieldStartPopup;
import app.game.battle.FinishCloudEffect;
import app.game.battle.MeteorEffect;
import app.game.battle.PvpScorePopup;
import app.game.battle.RankingStartPopup;
import app.game.battle.RubyItemButton;
import app.game.battle.StageFireEffect;
import app.game.battle.TutorialPopup;
import app.game.battle.ZoomButton;
import app.game.battle.HideMenuTask;
import app.game.battle.MapNumTask;
import app.game.battle.ResumeToggleTask;
import app.game.battle.SaveProgressTask;
import app.game.battle.SaveStateTask;
import app.game.battle.RefreshTask;
import app.game.battle.PauseToggleTask;
import app.unit.UnitRegistry;
import app.anim.base.AnimationBase;
import app.anim.base.TimedAnimation;
import app.config.GameConfig;
import app.error.ContextualException;
import app.data.GameData;
import app.gl.DataTable;
import app.gl.TouchEvent;
import f.b.util.NumberUtil;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.stats.StatCalculator;
import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.unit.CharSpriteLoader;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.dungeon.DungeonDayInfo;
import app.dungeon.DungeonStep;
import f.a.c.f.u.autobattle.AutoBattleButton;
import f.a.c.f.u.autobattle.AutoBattleState;
import f.a.c.f.u.autobattle.AutoBattleUpdater;
import app.game.core.scene.field.blast.Blast;
import app.game.core.scene.field.blast.BlastManager;
import f.a.c.f.u.debuff.DebuffIcon;
import f.a.c.f.u.effect.AnimatedEffect;
import app.game.tower.data.TowerStats;
import ui.ingame.ally.AllyTower;
import ui.fieldguide.FieldGuide;
import ui.fieldguide.FieldGuideCloseAction;
import ui.fieldguide.FieldGuideOpenAction;
import ui.fieldguide.FieldGuideSetPageAction;
import ui.fieldguide.FieldGuideStateAction;
import app.game.field.hud.CharacterCard;
import app.game.field.hud.FieldScreen;
import app.game.field.hud.MineralGauge;
import app.game.field.hud.MissileGauge;
import ui.ingame.meteor.MeteorButton;
import app.game.core.scene.field.meteor.MeteorShot;
import ui.unitselect.UnitSelectPanel;
import ui.unitselect.UnitSlot;
import app.battle.spawn.FixedSpawner;
import app.battle.spawn.PvpEnemyCreator;
import app.battle.spawn.SequenceSpawner;
import app.battle.spawn.WaveAdvancer;
import f.a.c.f.u.special.SpecialBox;
import app.battle.unit.EnemyUnit;
import app.game.tower.special.FireDefenseTower;
import app.game.tower.special.FireTower;
import f.a.c.f.u.worldboss.WorldBossPanel;
import app.item.model.ItemData;
import app.item.model.ItemInstance;
import app.cheat.ItemSnapshot;
import game.ranking.RankingRow;
import app.stage.StageDesign;
import app.login.UserInfo;
import app.cache.preset.CharPreset;
import app.cache.gear.GearStats;
import app.cache.gear.Unit;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

/**
 * Field (battle) screen for every game mode. gameMode is a static shared by all instances and is
 * set in initialize; the isXxxMode helpers read it as 0 stage, 1 wave, 2 pvp, 3 boss, 4 hard, 5
 * dungeon, 6 time attack. scoreBase, scoreValue and damageValue hold the real value plus
 * GameConfig.valueOffset, and the check fields hold the plain value for comparison.
 */
public class StageContext extends GameScreen {
    /**
     * Static so the static mode checks can read it without an instance. Each initialize overwrites
     * it from extraData's "gameMode", so every StageContext and every caller of isStageMode and
     * its siblings sees the mode of the field initialized last. A value outside 0 to 6 matches no
     * check and falls into the default branches of both switches in initialize.
     */
    public static int gameMode;
    public static int cachedSceneId;
    /**
     * Ruby item values copied in by applyItemSlot, together with attackUpLevel and
     * extraMeteorCount. initialize resets all three to 0. startBattle shows a buff icon only for a
     * nonzero level, and adds extraMeteorCount to the meteor button's count.
     */
    public int shieldUpLevel;
    public int extraMeteorCount;
    /**
     * The pvp opponent, taken from params "pvpUser" in mode 2. Its slots, wallet level and upgrade
     * value feed the enemy unit images, the enemy home key, the banner, the start popup and the
     * server meteor request.
     */
    public UserInfo opponentUser;
    public TextBlock waveLabel;
    public ColorFillView waveBox;
    public ZoomButton zoomButton;
    public MeteorButton meteorButton;
    public long meteorCost;
    public long meteorServerCost;
    /**
     * Ad button hung under the meteor button. It is created only while ad views remain and the
     * tutorial is off, and it hides itself after its first tap.
     */
    public Sprite adRewardButton;
    /**
     * Names looked up in GameConfig.characterMapByName when the homes are built. playerHomeKey
     * comes from the player's GameData; enemyHomeKey comes from the mode: the wave home, the pvp
     * opponent, the dungeon day, or the stage chapter. Boss and time attack do not set
     * enemyHomeKey.
     */
    public String playerHomeKey;
    public String enemyHomeKey;
    /**
     * Units the player fields. These are the two tutorial units, or the current preset's units, or
     * the first getSlotCount slot units when the preset is "-" or empty. The list is handed to
     * hud.loadAllyList.
     */
    public ArrayList<Unit> unitList;
    public FieldScreen bottomBar;
    public BattleStage battleField;
    public StageDesign stageDesign;
    public Sprite backgroundImage;
    /**
     * Selects the map<mapNum>_bg1 background and, in stage mode, the music track, and is reported
     * by finishGame. The boss, dungeon and time attack cases in initialize do not set it.
     */
    public int mapNum;
    public TextBlock scoreText;
    /**
     * Dungeon day from params "dungeonDayNum". It is used only to pick the mapDD<day>_bg.jpg
     * ground tiles; the day used for the home and popup art comes from DungeonStep.dayIndex
     * instead.
     */
    public int dungeonDayNum;
    public TextBlock waveTitleText;
    /**
     * Gate for play. It is false from initialize until startBattle, and also while a reward ad is
     * showing. While it is false, update stops after super.update and onTouchEvent drops every
     * touch.
     */
    public boolean isRunning;
    public RankingStartPopup rankingStartPopup;
    public FieldGuide tutorial;
    public CloudStartPopup cloudStartPopup;
    public Sprite bossHpBar;
    public PvpScorePopup pvpScorePopup;
    public TextBlock bossHpText;
    public WorldBossPanel worldBossPanel;
    /**
     * 1-based boss number from params "bossNum". It indexes CharacterData.bossHps at bossNum - 1
     * and names the boss_hpbar_icon<bossNum>.png texture.
     */
    public int bossNum;
    public AutoBattleButton missionButton;
    /**
     * bossHp and bossFirstHp both come from params "bossHp" in showStartPopup, and buildBossHpBar
     * copies bossFirstHp into bossCurHp. finishGame reports bossFirstHp - bossCurHp as the damage
     * done.
     */
    public long bossHp;
    /**
     * Reported by finishGame as "killCnt" in pvp results.
     */
    public int killCount;
    public long bossFirstHp;
    public long scoreBase;
    public long bossCurHp;
    public FinishCloudEffect clearImage;
    /**
     * Mirrors the last setDispelActive call. setupDispel sets it from the stage design, and
     * initialize forces it on for time attack and boss.
     */
    public boolean dispelActive;
    /**
     * Makes finishGame's non-tutorial result path run once. A later finish timer returns without
     * writing stateData or changing scene.
     */
    public boolean resultShown;
    public SpecialBox dispelPanel;
    /**
     * Turns on the 250 ms alternation of warningIcon between the two monsterIconNames. Only a
     * dungeon enemy-count mission sets it.
     */
    public boolean blinkEnabled;
    public Sprite autoPlayOverlay;
    /**
     * Millisecond marks from System.currentTimeMillis. update compares this one with 250 ms steps,
     * lastFlashTime with 500 ms steps and lastCloudTick with 1000 ms steps.
     */
    public long lastBlinkTime;
    public AutoBattleState autoPlayController;
    public MultiLineText infoText;
    public long lastCloudTick;
    public boolean infoOpen;
    public long lastFlashTime;
    public UnitSelectPanel pvpBanner;
    /**
     * Runs the countdown in update. cloudSecondsLeft holds the seconds left: 60 in time attack, or
     * the checked timeAttackSec in a dungeon time mission.
     */
    public boolean cloudTimerActive;
    public TextBlock damageText;
    public int cloudSecondsLeft;
    public long scoreValue;
    /**
     * Keeps the time-attack finish, meaning stopBattle plus the finish cloud, to a single
     * occurrence per initialize.
     */
    public boolean cloudFinishShown;
    public long scoreCheckValue;
    public boolean toggleRequested;
    public long damageValue;
    public Sprite enemyFireIcon;
    public long damageCheckValue;
    public TextBlock enemyFireCount;
    public Sprite warningIcon;
    public Sprite stageFireIcon;
    public TextBlock enemyCountText;
    public TextBlock stageFireCount;
    /**
     * Enemies still to remove in a dungeon enemy-count mission. It starts at the design target
     * with the offset taken off.
     */
    public int enemyCount;
    /** Set while a dungeon enemy-count mission runs: each enemy removed uses up one of enemyCount. */
    public boolean bossShielded;
    /** Enemies spawned in the current wave (WaveAdvancer compares it with the design's enemyMax). */
    public int spawnedCount;
    public UnitRegistry unitRegistry;
    public MeteorEffect pendingPanel;
    public Sprite timeAttackIcon;
    public StageFireEffect pendingDialog;
    public TextBlock timeAttackText;
    public Sprite attackUpIcon;
    public Sprite shieldUpIcon;
    public int attackUpLevel;
    /**
     * Base X positions for the buff icons. startBattle adds -80 when there is no zoom button, so
     * 413 becomes 333 and 493 becomes 413.
     */
    public float attackUpPosX = 413.0F;
    public float shieldUpPosX = 493.0F;
    /**
     * Wave shown as "WAVE : n". It starts from params "setWave" in wave mode, feeds
     * createWaveDesign, and is reported as "wave". The debug up-key raises it.
     */
    public int waveNumber = 1;
    public int waveIndex = 0;
    /**
     * Set by createWaveDesign once the wave is past the waves taken from the design table;
     * extraWaveCount holds how far past.
     */
    public boolean extraWaveMode = false;
    public int extraWaveCount = 0;
    /**
     * update alternates warningIcon between these two textures. It compares the icon's current
     * texture name with the first entry to pick the other one.
     */
    public String[] monsterIconNames = {"dd_game_monster_icon_1.png", "dd_game_monster_icon_2.png"};

    /**
     * Only names the screen "4_field"; all field state is built by initialize.
     */
    public StageContext(MainController controller) {
        super(controller);
        this.screenName = "4_field";
    }

    /**
     * Each mode check compares the shared static gameMode with a single value. They therefore
     * answer for the field initialized last and can be called from other classes without an
     * instance.
     */
    public static boolean isBossMode() {
        return gameMode == 3;
    }

    public static boolean isTimeAttackMode() {
        return gameMode == 6;
    }

    public static boolean isDungeonMode() {
        return gameMode == 5;
    }

    public static boolean isHardMode() {
        return gameMode == 4;
    }

    public static boolean isPvpMode() {
        return gameMode == 2;
    }

    public static boolean isWaveMode() {
        return gameMode == 1;
    }

    public static boolean isStageMode() {
        return gameMode == 0;
    }

    @Override
    public boolean isBlocking() {
        // GameScreen.initialize calls this before the first entry has built the bottom bar (its pause button binds the same)
        if (this.bottomBar == null) return false;
        // Reinstalls the pause button's click action on every call, replacing the earlier one. The
        // method always returns false, so it never reports the screen as blocking.
        this.bottomBar.pauseButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                StageContext.this.bottomBar.onPauseClicked();
            }
        });
        return false;
    }

    @Override
    public void update() {
        // super.update runs before the isRunning check, so the base screen keeps updating while a
        // start popup is up or an ad is showing. Everything below runs only during play.
        super.update();
        if (!this.isRunning) {
            return;
        }
        // Hold checks run for the field, the bottom bar, the dispel panel and both status icons.
        // The null checks cover pieces that exist only in some modes or stage types.
        this.battleField.checkHold();
        this.bottomBar.checkHold();
        AutoBattleState autoPlayController = this.autoPlayController;
        // Auto-play acts on one frame in every frameLimit + 1. frame counts up to frameLimit and
        // resets to 0 on the acting frame, so with frameLimit 30 it acts every 31st frame.
        if (autoPlayController.enabled) {
            boolean shouldProcess;
            if (autoPlayController.frame >= autoPlayController.frameLimit) {
                autoPlayController.frame = 0;
                shouldProcess = true;
            } else {
                autoPlayController.frame++;
                shouldProcess = false;
            }
            if (shouldProcess) {
                StageContext battle = autoPlayController.battle;
                // The updater is not posted once the debug toggle key has set toggleRequested;
                // only initialize clears that flag again.
                if (battle == null || !battle.toggleRequested) {
                    autoPlayController.camera.postAction(new AutoBattleUpdater(autoPlayController));
                }
                // Round robin over the unit cards. counter wraps to 0 once it reaches the card
                // count and is then post-incremented, so three cards are tried in the order 0, 1,
                // 2, 0 and so on. A card that cannot deploy spends the turn on a mineral level-up
                // instead.
                if (autoPlayController.stage.unitButtons.size() <= autoPlayController.counter) {
                    autoPlayController.counter = 0;
                }
                CharacterCard currentButton = autoPlayController.stage.unitButtons.get(autoPlayController.counter++);
                boolean deployed = currentButton.tryDeploy(currentButton);
                if (!deployed) {
                    autoPlayController.stage.mineralButton.levelUp();
                }
            }
        }
        SpecialBox dispelPanel = this.dispelPanel;
        if (dispelPanel != null) {
            dispelPanel.checkHold();
        }
        DebuffIcon debuffIcon = this.battleField.debuffIcon;
        if (debuffIcon != null) {
            debuffIcon.checkHold();
        }
        if (this.stageDesign.isFireStage()) {
            DebuffIcon fireIcon = this.battleField.statusIcon;
            if (fireIcon != null) {
                fireIcon.checkHold();
            }
        }
        long now = System.currentTimeMillis();
        // The mark is updated every 250 ms while blinking is on, even when warningIcon is null.
        // Only the texture swap depends on the icon.
        if (now - this.lastBlinkTime > 250L && this.blinkEnabled) {
            if (this.warningIcon != null) {
                String iconA = this.monsterIconNames[0];
                String iconB = this.monsterIconNames[1];
                String nextIcon = this.warningIcon.name.equals(iconA) ? iconB : iconA;
                this.warningIcon.setTextureName(nextIcon);
            }
            this.lastBlinkTime = now;
        }
        // Only set where timeAttackIcon was built (buildDungeonHud and the time attack branch of
        // initialize); the icon is used here without a null check.
        if (this.cloudTimerActive) {
            long timestamp = System.currentTimeMillis();
            // Every 500 ms the icon swaps between specialtime1 and specialtime2 and the number
            // swaps between yellow and red. The icon's current texture name is the only state used
            // to pick the next frame.
            if (timestamp - this.lastFlashTime > 500L) {
                if (this.timeAttackIcon.name.equals("ga_specialtime1.png")) {
                    this.timeAttackIcon.setTextureName("ga_specialtime2.png");
                    this.timeAttackText.setTextColorRgb(255, 252, 0);
                } else {
                    this.timeAttackIcon.setTextureName("ga_specialtime1.png");
                    this.timeAttackText.setTextColorRgb(255, 0, 0);
                }
                this.lastFlashTime = timestamp;
            }
            // Once a second the counter drops by one and is redrawn. Reaching 0 stops the
            // countdown. In time attack that stops the battle and shows the finish cloud. In a
            // dungeon time mission the enemy home takes damage equal to its current hp and is
            // marked dead, so outlasting the timer wins.
            if (timestamp - this.lastCloudTick > 1000L) {
                if (this.timeAttackText != null) {
                    if (--this.cloudSecondsLeft <= 0) {
                        this.cloudTimerActive = false;
                        if (isTimeAttackMode()) {
                            if (!this.cloudFinishShown) {
                                this.cloudFinishShown = true;
                                this.battleField.stopBattle(true);
                                this.clearImage = new FinishCloudEffect("cloud_finish1.png", 336.0F, 165.0F, 526, 135, this.gameContext, this);
                                this.allViews.add(this.clearImage);
                                this.updatableViews.add(this.clearImage);
                            }
                        } else {
                            FireTower enemyHome = this.battleField.enemyHome;
                            enemyHome.applyDamage(enemyHome.currentHp, false, null);
                            this.battleField.enemyHome.dead = true;
                        }
                    }
                    this.timeAttackText.setTextFitted("" + this.cloudSecondsLeft, 25, true);
                }
                this.lastCloudTick = timestamp;
            }
        }
        // Tutorial steps. Each case waits for a condition on the field or the bottom bar, then
        // hides all pages, shows the next page, sets highlights and the input lock, and advances
        // pageIndex. Steps 3, 5 and 8 also start timed actions on screen.timers, after 3000, 4000
        // or 8000 ms.
        FieldGuide guide = this.tutorial;
        if (guide.enabled) {
            switch (guide.pageIndex) {
                case 1: {
                    guide.hideAllPages();
                    guide.page1.setVisible(true);
                    guide.highlightMineral = true;
                    guide.pageIndex = 2;
                    break;
                }
                case 2: {
                    // Step 2 waits until the mineral gauge holds at least 30.
                    if (guide.pageSource.mineralButton.currentMinerals >= 30.0F) {
                        guide.hideAllPages();
                        guide.highlightMineral = false;
                        guide.page2.setVisible(true);
                        guide.highlightDeploy = true;
                        guide.pageIndex = 3;
                    }
                    break;
                }
                case 3: {
                    // Step 3 waits for at least two entries in playerUnits. It then spawns the
                    // next scripted unit through pageLoader and keeps it in renderState so step 4
                    // can watch it.
                    if (guide.screen.battleField.playerUnits.size() >= 2) {
                        guide.hideAllPages();
                        guide.highlightDeploy = false;
                        guide.inputLocked = true;
                        guide.highlightMineral = true;
                        AllyUnit unit1 = (AllyUnit) guide.screen.battleField.playerUnits.get(1);
                        guide.renderState = guide.pageLoader.spawnNext();
                        TimedAnimation openAction = new FieldGuideOpenAction(guide, guide.screen);
                        openAction.start(3000L);
                        guide.screen.timers.add(openAction);
                        guide.pageIndex = 4;
                    }
                    break;
                }
                case 4: {
                    BattleUnit renderState = guide.renderState;
                    // Steps 4 and 6 wait for the unit kept in renderState to stop moving. Step 5
                    // clears renderState, so step 6 stays put until renderState is set again.
                    if (renderState != null && !renderState.isMoving()) {
                        guide.hideAllPages();
                        guide.inputLocked = false;
                        guide.page3.setVisible(true);
                        guide.meteorEnabled = true;
                        guide.pageIndex = 5;
                    }
                    break;
                }
                case 5: {
                    // Step 5 waits for the meteor button to go inactive, which fireMeteor does
                    // when the count reaches 0.
                    if (!guide.screen.meteorButton.active) {
                        guide.hideAllPages();
                        guide.meteorEnabled = false;
                        guide.inputLocked = true;
                        TimedAnimation closeAction = new FieldGuideCloseAction(guide, guide.screen);
                        closeAction.start(4000L);
                        guide.screen.timers.add(closeAction);
                        TimedAnimation stateAction = new FieldGuideStateAction(guide, guide.screen);
                        stateAction.start(8000L);
                        guide.screen.timers.add(stateAction);
                        guide.renderState = null;
                        guide.pageIndex = 6;
                    }
                    break;
                }
                case 6: {
                    BattleUnit renderState = guide.renderState;
                    if (renderState != null && !renderState.isMoving()) {
                        guide.hideAllPages();
                        guide.inputLocked = false;
                        guide.page4.setVisible(true);
                        guide.highlightUpgrade = true;
                        guide.pageIndex = 7;
                    }
                    break;
                }
                case 7: {
                    // Step 7 waits for a mineral level above 1. It then fills the gauge to 130 of
                    // 130, makes card 0 untouchable and moves both the group focus and the screen
                    // focus to card 1.
                    if (guide.pageSource.mineralButton.level > 1) {
                        guide.hideAllPages();
                        guide.highlightUpgrade = false;
                        FieldScreen pageSource = guide.pageSource;
                        MineralGauge mineralButton = pageSource.mineralButton;
                        mineralButton.maxMinerals = 130;
                        mineralButton.currentMinerals = 130.0F;
                        pageSource.unitButtons.get(0).touchable = false;
                        CharacterCard firstUnitCard = guide.pageSource.unitButtons.get(1);
                        GameScreen screen = guide.screen;
                        screen.overlay.curGroup.focused = firstUnitCard;
                        screen.setFocusedView(firstUnitCard);
                        guide.highlightDeploy = true;
                        guide.page5.setVisible(true);
                        guide.pageIndex = 8;
                    }
                    break;
                }
                case 8: {
                    boolean found = false;
                    // Step 8 scans playerUnits for a unit whose number matches the tutorial's
                    // second unit, that is, until that unit has been deployed.
                    for (int idx = 0; idx < guide.screen.battleField.playerUnits.size(); idx++) {
                        if (guide.screen.battleField.playerUnits.get(idx).unitData.number == guide.secondUnit.unitData.number) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        guide.hideAllPages();
                        guide.highlightDeploy = false;
                        guide.inputLocked = true;
                        TimedAnimation setPageAction = new FieldGuideSetPageAction(guide, guide.screen);
                        setPageAction.start(4000L);
                        guide.screen.timers.add(setPageAction);
                        guide.pageIndex = 9;
                    }
                    break;
                }
                // The switch itself never moves past step 9; only a change of pageIndex made
                // outside this switch lets step 10 run.
                case 9:
                    break;
                // Step 10 acts once. It spawns the next scripted unit, charges the missile gauge
                // fully by setting tick to maxCharge, enables the missile, and focuses the missile
                // button.
                case 10: {
                    guide.hideAllPages();
                    guide.pageLoader.spawnNext();
                    guide.page6.setVisible(true);
                    MissileGauge missileButton = guide.pageSource.missileButton;
                    missileButton.tick = missileButton.maxCharge;
                    missileButton.updateCharge();
                    guide.highlightMissile = true;
                    guide.missileEnabled = true;
                    GameScreen screen = guide.screen;
                    screen.setFocusedView(screen.overlay.curGroup.focused = guide.pageSource.missileButton);
                    guide.pageIndex = 11;
                    break;
                }
                case 11: {
                    // Step 11 only unlocks input, one frame after step 10 set things up.
                    guide.inputLocked = false;
                    guide.pageIndex = 12;
                    break;
                }
                case 12: {
                    // Waits for coolingDown, then locks input at page 13, where this switch stops
                    // acting.
                    if (guide.pageSource.missileButton.coolingDown) {
                        guide.hideAllPages();
                        guide.inputLocked = true;
                        guide.pageIndex = 13;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void cheatLose() {
        // Debug loss, active only when cheatEnabled. It damages the player home by its full
        // current hp and logs the use. A logging failure is printed and does not undo the damage.
        if (GameConfig.cheatEnabled) {
            FireDefenseTower playerHome = this.battleField.playerHome;
            playerHome.applyDamage(playerHome.currentHp, false, null);
            try {
                this.dataStore.sendCheatLog("치트키:패배");
            } catch (ContextualException e) {
                e.printStackTrace();
            }
        }
    }

    public void cheatWin() {
        // Debug win. It deals the enemy home its full current hp and sets dead explicitly. The
        // dungeon title tap and the media stop key call it, and the cheatEnabled check here gates
        // both.
        if (GameConfig.cheatEnabled) {
            FireTower enemyHome = this.battleField.enemyHome;
            enemyHome.applyDamage(enemyHome.currentHp, false, null);
            this.battleField.enemyHome.dead = true;
            try {
                this.dataStore.sendCheatLog("치트키:승리");
            } catch (ContextualException e) {
                e.printStackTrace();
            }
        }
    }

    public void setupAutoPlay() {
        // Clears the overlay from any earlier run before deciding auto-play. Modes other than
        // stage and hard turn auto-play off, except wave mode with autoWaveEnabled, which turns it
        // on and shows the auto icon.
        this.autoPlayOverlay = null;
        if (!isStageMode() && !isHardMode()) {
            if (isWaveMode() && GameConfig.autoWaveEnabled) {
                this.setAutoPlay(true, false, true);
            } else {
                this.setAutoPlay(false, false, false);
            }
            return;
        }
        boolean onCurrentStage;
        // In stage and hard modes, auto-play stays off on the stage whose number equals hardInfo's
        // stageId (hard) or GameData's tile count (stage). On any other stage it turns on only
        // when the wallet has the auto-play pass; without the pass setAutoPlay is not called here.
        if (isHardMode()) {
            onCurrentStage = ((ItemSnapshot) this.params.data.get("hardInfo")).stageId == this.stageDesign.stageNum;
        } else {
            onCurrentStage = isStageMode() && GameData.instance.getTileCount() == this.stageDesign.stageNum;
        }
        if (onCurrentStage) {
            this.setAutoPlay(false, false, false);
        } else if (GameData.instance.wallet.hasAutoPlayPass()) {
            this.setAutoPlay(true, false, false);
            (this.autoPlayOverlay = new Sprite("color_black.png", 0.0F, 0.0F, 1280, 720, this.gameContext)).setProgress(0.4F);
            this.autoPlayOverlay.setClickAction(new HideMenuTask(this));
            this.addTouchable(this.autoPlayOverlay);
            Sprite autoTvIcon = new Sprite("st_icon_autoplay.png", 525.0F, 37.0F, 229, 151, this.gameContext);
            this.autoPlayOverlay.insertChild(autoTvIcon);
            TextBlock autoTvTitle = new TextBlock("ga_autoplaybox.png", 420.0F, 168.0F, 440, 46, this.gameContext);
            autoTvTitle.setTextResource(R.string.auto_tv_title, 25);
            this.autoPlayOverlay.insertChild(autoTvTitle);
            MultiLineText autoTvDesc = new MultiLineText(320.0F, 224.0F, 640, 54, this.gameContext);
            autoTvDesc.lineSpacing = GameConfig.scale * 2.0F;
            autoTvDesc.setTextResource(R.string.auto_tv_des, 25 - 7);
            this.autoPlayOverlay.insertChild(autoTvDesc);
        }
    }

    /**
     * Boss mode only. Reads bossNum, bossHp and bossFirstHp, so it must run after showStartPopup
     * has taken them from params. bossNum is 1-based into CharacterData.bossHps.
     */
    public void buildBossHpBar() {
        // Returns at once outside boss mode, so non-boss modes never get the bar.
        if (!isBossMode()) {
            return;
        }
        this.bossCurHp = this.bossFirstHp;
        int barTextureId = this.textureManager.loadTexture("image/menu/29_boss/boss_hpbar_bg.png");
        MainController gameContext = this.gameContext;
        Sprite barBackground = new Sprite(gameContext);
        barBackground.setup(barTextureId, 460, 19, 466, 40, gameContext);
        this.allViews.add(barBackground);
        int fillTextureId = this.textureManager.loadTexture("image/menu/29_boss/boss_hpbar_bar.png");
        Sprite barFill = new Sprite(this.gameContext);
        barFill.setup(fillTextureId, 468, 27, 450, 24, this.gameContext);
        this.bossHpBar = barFill;
        (this.bossHpText = new TextBlock(0.0F, 0.0F, 440, 24, this.gameContext)).setAlign(Paint.Align.RIGHT);
        // Remaining hp as a percent of the boss's table hp. With bossHp 500 and a table value of
        // 1000 it gives 50.0, shown as "500(50.0000%)".
        double hpPercent = (double) (this.bossHp * 100L) / CharacterData.bossHps.get(this.bossNum - 1).longValue();
        String percentText = String.format("%.4f", Double.valueOf(hpPercent)) + "%";
        this.bossHpText.setText(this.bossHp + "(" + percentText + ")", 15, -1);
        this.bossHpBar.insertChild(this.bossHpText);
        // The fill width scales the 450-unit bar by the same percent: 50% gives a width of 225.
        this.bossHpBar.setSizeUnits((int) (450 * ((double) (this.bossHp * 100L) / CharacterData.bossHps.get(this.bossNum - 1).longValue()) / 100.0), 24);
        this.allViews.add(this.bossHpBar);
        String iconFile = StringHelper.appendIntAndString(new StringBuilder().append("boss_hpbar_icon"), this.bossNum, ".png");
        int iconTextureId = this.textureManager.loadTexture("image/menu/29_boss/" + iconFile);
        Sprite bossIcon = new Sprite(this.gameContext);
        bossIcon.setup(iconTextureId, 420, 10.0F, 62, 62, this.gameContext);
        this.allViews.add(bossIcon);
    }

    public void buildBuffIcons() {
        (this.attackUpIcon = new Sprite("ga_attackupicon.png", 413.0F, 6.0F, 70, 64, this.gameContext)).setVisible(false);
        this.allViews.add(this.attackUpIcon);
        (this.shieldUpIcon = new Sprite("ga_shieldupicon.png", 413.0F, 6.0F, 70, 64, this.gameContext)).setVisible(false);
        this.allViews.add(this.shieldUpIcon);
    }

    public final void buildFireIcons() {
        // Applies only to fire stages in stage mode. Enemy fever and stage fire each get an icon
        // at X 1139 with a " x 0" counter.
        if (isStageMode() && this.stageDesign.isFireStage()) {
            if (this.stageDesign.hasEnemyFever()) {
                this.enemyFireIcon = new Sprite("14map_enemy95fire.png", 1139.0F, 56.0F, 118, 79, this.gameContext);
                this.allViews.add(this.enemyFireIcon);
                (this.enemyFireCount = new TextBlock(69.0F, 34.0F, 47, 27, this.gameContext)).setTextFitted(" x 0", 15, true);
                this.enemyFireCount.setTextColorName("#c60c00");
                this.enemyFireIcon.addDrawChild(this.enemyFireCount);
            }
            if (this.stageDesign.hasStageFire()) {
                this.stageFireIcon = new Sprite("14map_stagefire.png", 1139.0F, 56.0F, 118, 79, this.gameContext);
                this.allViews.add(this.stageFireIcon);
                (this.stageFireCount = new TextBlock(69.0F, 34.0F, 47, 27, this.gameContext)).setTextFitted(" x 0", 15, true);
                this.stageFireCount.setTextColorName("#c60c00");
                this.stageFireIcon.addDrawChild(this.stageFireCount);
            }
            // When both icons exist, the enemy fever icon moves to X 1023, so the two 118-wide
            // icons sit 116 units apart instead of on top of each other.
            if (this.stageDesign.hasEnemyFever() && this.stageDesign.hasStageFire()) {
                this.enemyFireIcon.setLocalX(1023.0F);
            }
        }
    }

    /**
     * Built every time but drawn only while infoOpen, which the debug key 0 and F12 toggle.
     */
    public void buildCheatInfo() {
        // Reset on each initialize so the panel starts hidden. render draws infoText only while
        // infoOpen is set. The colors -1 and -16777216 are the ARGB ints for white and black.
        this.infoOpen = false;
        (this.infoText = new MultiLineText(30.0F, 100.0F, 400, 600, this.gameContext)).setShadowColor(-1);
        this.infoText.setTextColor(-16777216);
        this.infoText.setAlign(Paint.Align.LEFT);
        this.infoText.setTextFitted("1. * 버튼\n -캐릭터 무제한 생산\n -미사일 무제한 발사\n -메테오 무제한 발사\n2. 노란색 버튼 : LOSE\n3. 파란색 버튼 : WIN\n4. 숫자 7번 : 1배속\n5. 숫자 8번 : 2배속\n6. 숫자 9번 : 3배속\n", 30, true);
    }

    public void setupDispel() {
        // Three outcomes come from the design. A nonzero dispelSeconds builds the SpecialBox
        // panel. No seconds but a special enemy turns dispel on without a panel. Anything else
        // turns it off, which also clears the bottom bar's dispel state, so initialize calls this
        // only after the bottom bar exists.
        StageDesign design = this.stageDesign;
        if (design.dispelSeconds != 0) {
            SpecialBox panel = new SpecialBox(332.0F, 58.0F, 620, 100, this);
            this.dispelPanel = panel;
            StageDesign dispelDesign = this.stageDesign;
            panel.timerIcon.setTextureName("ga_specialtime2.png");
            panel.timerLabel.setTextColorRgb(255, 252, 0);
            // -1 means no limit: the panel shows the keep message and ∞, and is marked finished. A
            // positive count such as 20 fills $n in the dispel_sec text and shows 20 in the timer
            // label.
            if (dispelDesign.dispelSeconds == -1) {
                panel.messageLabel.setTextFitted(panel.resources.getString(R.string.dispel_keep), 19, true);
                panel.finished = true;
                panel.timerLabel.setTextFitted("∞", 19, true);
                panel.timerLabel.setLocalY(0.0F);
            } else {
                String format = panel.resources.getString(R.string.dispel_sec);
                panel.messageLabel.setTextFitted(StringHelper.replaceWithAppendedInt(StringHelper.builderOf(""), dispelDesign.dispelSeconds, format, "$n"), 19, true);
                StringHelper.setIntText(StringHelper.builderOf(""), dispelDesign.dispelSeconds, panel.timerLabel, 19, true);
            }
            panel.secondsLeft = dispelDesign.dispelSeconds;
            this.setDispelActive(true);
            if (isDungeonMode()) {
                // In dungeons the panel is built and dispel counts as active, but the panel is
                // hidden.
                this.dispelPanel.visible = false;
            }
        } else if (design.hasSpecialEnemy()) {
            this.setDispelActive(true);
        } else {
            this.setDispelActive(false);
        }
    }

    public void buildDungeonHud() {
        if (!isDungeonMode()) {
            return;
        }
        DungeonStep design = (DungeonStep) this.stageDesign;
        MultiLineText titleText = new MultiLineText(0.0F, 115.0F, 248, 55, this.gameContext);
        titleText.setLineSpacing(2.0F);
        titleText.setShadowColor(-16777216);
        // Moves any parenthesised part of the title onto its own line, so "Name (Hard)" becomes
        // "Name \n(Hard)".
        titleText.setTextFitted(design.getTitle().replace("(", "\n("), 27, true);
        this.allViews.add(titleText);
        if (GameConfig.cheatEnabled) {
            // With cheatEnabled, tapping the dungeon title wins the battle through cheatWin.
            titleText.setClickAction(new AnimationBase() {
                @Override
                public void reset() {
                    StageContext.this.cheatWin();
                }
            });
            if (!this.touchableViews.contains(titleText)) {
                this.touchableViews.add(titleText);
            }
        }
        if (design.isEnemyCountMission()) {
            // Enemy-count mission: turns on the blinking warning icon and the count text below it.
            this.blinkEnabled = true;
            this.warningIcon = new Sprite(this.monsterIconNames[0], 569.0F, 6.0F, 59, 57, this.gameContext);
            this.allViews.add(this.warningIcon);
            (this.enemyCountText = new TextBlock(529.0F, 50.0F, 153, 39, this.gameContext)).setTextColorRgb(255, 240, 0);
            this.enemyCountText.setStroke(1, -16777216);
            this.allViews.add(this.enemyCountText);
            MainController gameContext = this.gameContext;
            // stored values carry an offset so tampering shows up as a mismatch
            int remain = design.enemyTargetCount - GameConfig.valueOffset;
            if (remain != design.enemyTargetCountFake) {
                try {
                    gameContext.serverController.reportHack("요일던전 적군 수 res" + remain + " != enemyTargetCountFake" + design.enemyTargetCountFake);
                    gameContext.releaseAndFinish();
                } catch (ContextualException e) {
                    gameContext.releaseAndFinish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // The checked target starts the count, and bossShielded marks the mission as running.
            this.enemyCount = remain;
            this.bossShielded = true;
            this.updateEnemyCount(remain);
        } else if (design.isTimeAttackMission()) {
            // Time mission: builds the flashing timer icon and its number and starts the countdown
            // that update runs.
            this.timeAttackIcon = new Sprite("ga_specialtime1.png", 596.0F, 34.0F, 89, 84, this.gameContext);
            this.allViews.add(this.timeAttackIcon);
            (this.timeAttackText = new TextBlock(23.0F, 20.0F, 43, 44, this.gameContext)).setTextColorRgb(255, 252, 0);
            this.timeAttackIcon.insertChild(this.timeAttackText);
            this.cloudTimerActive = true;
            MainController gameContext = this.gameContext;
            // Same offset check as the enemy count. On a match, the seconds become the countdown
            // start.
            int remainSec = design.timeAttackSec - GameConfig.valueOffset;
            if (remainSec != design.timeAttackSecFake) {
                try {
                    gameContext.serverController.reportHack("요일던전 클리어 시간 res" + remainSec + " != timeAttackSecFake" + design.timeAttackSecFake);
                    gameContext.releaseAndFinish();
                } catch (ContextualException e) {
                    gameContext.releaseAndFinish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            this.cloudSecondsLeft = remainSec;
        }
    }

    /**
     * Skipped in boss mode, where initialize also nulls meteorButton afterwards. The button starts
     * with one meteor.
     */
    public void buildMeteorButton() {
        if (isBossMode()) {
            return;
        }
        (this.meteorButton = new MeteorButton("ga_meteorbt.png", 260.0F, 5.0F, 68, 68, this.gameContext)).setCount(1);
        Sprite meteorView = this.meteorButton;
        meteorView.touchable = true;
        if (!this.touchableViews.contains(meteorView)) {
            this.touchableViews.add(meteorView);
        }
        this.meteorButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                StageContext.this.fireMeteor();
            }
        });
        // meteorCost is the area damage used against enemy units. In pvp, meteorServerCost is the
        // damage used against player units (see flushRemovals).
        boolean isPvp = isPvpMode();
        int textSize = 16;
        if (isPvp) {
            // Pvp asks the server formula for the opponent's meteor power. The request sends the
            // opponent's upgrade value 6, the stage, a fixed map number 200, the mode and the
            // version code.
            int upgradeValue = this.opponentUser.wallet.upgrades.getUpgradeValue(6);
            GameData gameData = this.gameContext.serverController;
            int gameStage = this.stageDesign.stageNum;
            String connectionUrl = StringHelper.appendTwo(StringHelper.urlBuilder(gameData), GameConfig.apiPath, "formula/get_meteor_ap.php");
            ContentValues postPayload = new ContentValues();
            postPayload.put("id", GameData.instance.getUserId());
            postPayload.put("upgradeLevel", Integer.valueOf(upgradeValue));
            postPayload.put("stageNum", Integer.valueOf(gameStage));
            postPayload.put("mapNum", Integer.valueOf(200));
            postPayload.put("gameMode", Integer.valueOf(gameMode));
            postPayload.put("versionCode", GameConfig.versionCode);
            // The local formula value is used when the server gives an empty reply or the request
            // throws. A non-empty reply replaces it when it parses as a long.
            long meteorPower = this.dataStore.getMeteorCost(gameStage, 200);
            try {
                String serverResponse = gameData.post(connectionUrl, postPayload);
                if (serverResponse != null && !serverResponse.isEmpty()) {
                    meteorPower = Long.parseLong(serverResponse);
                }
            } catch (ContextualException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.meteorServerCost = meteorPower;
            // Even in pvp, meteorCost for the player's meteors uses the local formula for this
            // stage and mapNum.
            this.meteorCost = this.dataStore.getMeteorCost(this.stageDesign.stageNum, this.mapNum);
        } else if (isDungeonMode()) {
            DungeonStep design = (DungeonStep) this.stageDesign;
            // Dungeons use the design's baseStage and meteorMapNum. Time attack uses the stage
            // with map 16, and every other mode uses the stage and mapNum.
            this.meteorCost = this.dataStore.getMeteorCost(design.baseStage, design.meteorMapNum);
        } else if (isTimeAttackMode()) {
            this.meteorCost = this.dataStore.getMeteorCost(this.stageDesign.stageNum, 16);
        } else {
            this.meteorCost = this.dataStore.getMeteorCost(this.stageDesign.stageNum, this.mapNum);
        }
        // Time attack gets no ad reward button.
        if (isTimeAttackMode()) {
            return;
        }
        // The button is offered only while the local ad count is under maxAdViews and the tutorial
        // is off.
        if (GameData.instance.adViewCount < GameConfig.maxAdViews && !this.tutorial.enabled) {
            this.adRewardButton = new Sprite("ga_adrewardbt_kor.png", -54.0F, 58.0F, 203, 62, this.gameContext);
            MultiLineText adRewardText = new MultiLineText(28.0F, 17.0F, 120, 43, this.gameContext);
            adRewardText.setTextColorName("#ba0000");
            adRewardText.lineSpacing = GameConfig.scale * 1.0F;
            // Text size is 16 for Korean and 10 for other languages.
            adRewardText.setTextResource(R.string.field_meteor_ad, !GameConfig.isKorean() ? 10 : textSize);
            this.adRewardButton.insertChild(adRewardText);
            this.adRewardButton.setClickAction(new AnimationBase() {
                @Override
                public void reset() {
                    AnimationBase rewardSuccessAction = new AnimationBase() {
                        @Override
                        public void reset() {
                            MeteorButton button = StageContext.this.meteorButton;
                            // On a completed ad the meteor count rises by one. The bright texture
                            // and active flag are restored, because fireMeteor dims and
                            // deactivates the button at 0. Play then resumes.
                            button.setCount(button.count + 1);
                            StageContext.this.meteorButton.setTextureId(DataTable.textureIds.get("ga_meteorbt.png").intValue());
                            StageContext screen = StageContext.this;
                            screen.meteorButton.active = true;
                            screen.isRunning = true;
                        }
                    };
                    AnimationBase rewardSkippedAction = new AnimationBase() {
                        @Override
                        public void reset() {
                            StageContext.this.isRunning = true;
                        }
                    };
                    try {
                        // The server count for ad type 4 is checked again at tap time. Play pauses
                        // only when an ad is actually shown, and both callbacks set isRunning
                        // back. Past the limit, a notice shows maxAdViews in place of $n.
                        if (StageContext.this.gameContext.serverController.getAdViewCount(4) < GameConfig.maxAdViews) {
                            StageContext screen = StageContext.this;
                            screen.isRunning = false;
                            screen.gameContext.adController.showRewardAd(rewardSuccessAction, rewardSkippedAction, 4);
                        } else {
                            String moreThanLimitMsg = StageContext.this.resources.getString(R.string.pass_ad_no_longer_ad)
                                    .replace("$n", "" + GameConfig.maxAdViews);
                            StageContext.this.engine.showNoticeText(moreThanLimitMsg);
                        }
                        // The button hides after one tap either way. An exception from the server
                        // call skips the hide and is only printed.
                        StageContext.this.adRewardButton.setVisible(false);
                    } catch (ContextualException e) {
                        e.printStackTrace();
                    }
                }
            });
            this.meteorButton.insertChild(this.adRewardButton);
            this.addTouchable(this.adRewardButton);
        }
    }

    public void showStartPopup() {
        // Clears three of the timed popup fields. render draws whichever popup field is non-null
        // over the fade overlay.
        this.cloudStartPopup = null;
        this.rankingStartPopup = null;
        this.pvpScorePopup = null;
        if (isWaveMode()) {
            int bgId = this.textureManager.loadTexture("image/menu/99_pop/po_startbg.png");
            this.rankingStartPopup = new RankingStartPopup(bgId, 332.0F, 92.0F, 616, 419, this.gameContext);
            // Wave mode: the ranking popup shows for 3000 ms, then the timer clears it and starts
            // the battle.
            TimedAnimation timerAnimation = new TimedAnimation(this.self) {
                @Override
                public void reset() {
                    StageContext screen = StageContext.this;
                    screen.rankingStartPopup = null;
                    screen.startBattle();
                }
            };
            timerAnimation.start(3000L);
            this.timers.add(timerAnimation);
        } else if (!isStageMode() && !isHardMode()) {
            if (isPvpMode()) {
                int bgId = this.textureManager.loadTexture("image/menu/99_pop/po_startbg.png");
                PvpScorePopup popup = new PvpScorePopup(bgId, 332.0F, 92.0F, 616, 419, this.gameContext);
                this.pvpScorePopup = popup;
                UserInfo enemy = this.opponentUser;
                StringBuilder nameBuilder = new StringBuilder().append(RankingRow.maskName(enemy.nickName, enemy.getUserId())).append("(Lv:")
                        .append(enemy.wallet.getLevel()).append(") ");
                String userName = StringHelper.appendString(popup.resources, R.string.pvp_user_name, nameBuilder);
                popup.rankBox.setTextFitted(userName, 30, true);
                // The accumulated score text is placed at y 345 when it is "-" and at 340
                // otherwise.
                if (this.params.data.get("accScore") != null) {
                    String accScore = (String) this.params.data.get("accScore");
                    PvpScorePopup scorePopup = this.pvpScorePopup;
                    scorePopup.scoreValueLabel.setTextFitted(accScore, 28, true);
                    scorePopup.scoreValueLabel.setLocalY(accScore.equals("-") ? 345.0F : 340.0F);
                }
                TimedAnimation timerAnimation = new TimedAnimation(this.self) {
                    @Override
                    public void reset() {
                        StageContext screen = StageContext.this;
                        screen.pvpScorePopup = null;
                        screen.startBattle();
                    }
                };
                timerAnimation.start(3000L);
                this.timers.add(timerAnimation);
            } else if (isDungeonMode()) {
                // The dungeon popup is built in a posted action and shown through
                // engine.showPopup. This path has no start timer of its own.
                this.post(new AnimationBase(this.self) {
                    @Override
                    public void reset() {
                        DungeonDayInfo dayInfo = (DungeonDayInfo) StageContext.this.params.data.get("dayInfo");
                        DungeonStartPopup popup = new DungeonStartPopup(332.0F, 92.0F, 616, 419, (StageContext) StageContext.this.self);
                        DungeonStep design = (DungeonStep) StageContext.this.stageDesign;
                        String title = design.getTitle();
                        popup.titleLabel.setTextFitted(title, 24, true);
                        int difficulty = design.stepIndex;
                        // stepIndex 0 uses the easy header, 1 the usual header with a white title,
                        // and 2 keeps the header with a white title.
                        if (difficulty == 0) {
                            popup.headerImage.setTextureName("dd_game_missionbg_easy.png");
                        } else if (difficulty == 1) {
                            popup.headerImage.setTextureName("dd_game_missionbg_usually.png");
                            popup.titleLabel.setTextColor(-1);
                        } else if (difficulty == 2) {
                            popup.titleLabel.setTextColor(-1);
                        }
                        int dungeonNum = design.dayIndex + 1;
                        String bgName = StringHelper.joinWithInt("dd_game_missionbg_", dungeonNum, ".png");
                        // dayInfo.type 0-6 selects a description; types 0 and 3 also show the
                        // warning view, and any other type gets an empty text. Type 2 uses a
                        // per-variant background: dayIndex 0 with variant 1 gives
                        // dd_game_missionbg_1_2.png.
                        int type = dayInfo.dayNum;
                        String description;
                        if (type == 0) {
                            description = popup.resources.getString(R.string.dungeon_pop_des_1);
                            popup.exampleLabel.visible = true;
                        } else if (type == 1) {
                            description = popup.resources.getString(R.string.dungeon_pop_des_2);
                        } else if (type == 2) {
                            bgName = StringHelper.builderWithInt("dd_game_missionbg_", dungeonNum, "_").append(dayInfo.extraCount + 1).append(".png").toString();
                            description = popup.resources.getString(R.string.dungeon_pop_des_3)
                                    .replace("$n", dayInfo.dayName);
                        } else if (type == 3) {
                            description = popup.resources.getString(R.string.dungeon_pop_des_4);
                            popup.exampleLabel.visible = true;
                        } else {
                            description = type == 4 ? popup.resources.getString(R.string.dungeon_pop_des_5)
                                    : type == 5 ? popup.resources.getString(R.string.dungeon_pop_des_6)
                                    : type == 6 ? popup.resources.getString(R.string.dungeon_pop_des_7) : "";
                        }
                        popup.setTextureId(popup.textureManager.loadTexture("image/menu/26_dungeon_mission/" + bgName));
                        popup.descLabel.setStroke(4, -16777216);
                        popup.descLabel.setTextFitted(description, 30, true);
                        StageContext.this.engine.showPopup(popup);
                    }
                });
            } else if (isBossMode()) {
                // bossNum and bossHp are read here, so buildBossHpBar, which uses them, must run
                // after this method.
                this.bossNum = (Integer) this.params.data.get("bossNum");
                this.bossFirstHp = this.bossHp = (Long) this.params.data.get("bossHp");
                int bgId = this.textureManager.loadTexture("image/menu/99_pop/po_startbg.png");
                this.worldBossPanel = new WorldBossPanel(bgId, 332.0F, 92.0F, 616, 419, this.gameContext, this.bossNum, this.bossHp);
                TimedAnimation timerAnimation = new TimedAnimation(this.self) {
                    @Override
                    public void reset() {
                        StageContext screen = StageContext.this;
                        screen.worldBossPanel = null;
                        screen.startBattle();
                    }
                };
                timerAnimation.start(3000L);
                this.timers.add(timerAnimation);
            } else if (isTimeAttackMode()) {
                int bgId = this.textureManager.loadTexture("image/menu/99_pop/po_startbg.png");
                this.cloudStartPopup = new CloudStartPopup(bgId, 332.0F, 92.0F, 616, 419, this.gameContext);
                TimedAnimation timerAnimation = new TimedAnimation(this.self) {
                    @Override
                    public void reset() {
                        StageContext screen = StageContext.this;
                        screen.cloudStartPopup = null;
                        screen.startBattle();
                    }
                };
                timerAnimation.start(3000L);
                this.timers.add(timerAnimation);
            }
        } else if (this.tutorial.enabled) {
            TutorialPopup tutorialPopup = new TutorialPopup(169.0F, 88.0F, 946, 562, this.gameContext);
            this.engine.showPopup(tutorialPopup);
        } else if (this.autoPlayController.enabled) {
            this.post(new AnimationBase() {
                @Override
                public void reset() {
                    StageContext.this.startBattle();
                }
            });
        } else {
            this.post(new AnimationBase(this.self) {
                @Override
                public void reset() {
                    int bgId = StageContext.this.textureManager.loadTexture("image/menu/99_pop/po_startbg.png");
                    StageDesign design = StageContext.this.stageDesign;
                    // The popup sits at y 92 normally and moves to 154 when the stage has a dispel
                    // timer or is a change stage.
                    float y = design.dispelSeconds == 0 && !design.isChangeStage() ? 92.0F : 154.0F;
                    FieldStartPopup popup = new FieldStartPopup(bgId, 332.0F, y, 616, 419, (StageContext) StageContext.this.self);
                    // A special enemy adds an info box with the enemy's ga_enemy<number>.png art,
                    // the language-specific card art, its name and GameConfig's description. Lucy
                    // stages get a smaller wall box only.
                    if (StageContext.this.stageDesign.hasSpecialEnemy()) {
                        Sprite bg = new Sprite("ga_infobox_wall.png", 0.0F, 423.0F, 616, 174, popup.engine);
                        popup.insertChild(bg);
                        CharacterData enemyData = GameConfig.characterMapByName.get(popup.stage.stageDesign.specialEnemyId);
                        int enemyTextureId = popup.textureManager.loadTexture(StringHelper.builderOf("image/menu/4_field_enemy/ga_enemy").append(enemyData.number).append(".png")
                                .toString());
                        MainController popupCtx = popup.engine;
                        Sprite enemySprite = new Sprite(popupCtx);
                        enemySprite.setup(enemyTextureId, 31.0F, 12.0F, 72, 151, popupCtx);
                        bg.insertChild(enemySprite);
                        Sprite enemyCardSprite = new Sprite(GameConfig.isKorean() ? "cb_enemycard_sp_ch77_1.png"
                                : "cb_enemycard_sp_ch77_1_eng.png", 449.0F, 12.0F, 74, 74, popup.engine);
                        bg.insertChild(enemyCardSprite);
                        Sprite enemyCardIconSprite = new Sprite(GameConfig.isKorean() ? "cb_enemycard_sp_ch77_2.png"
                                : "cb_enemycard_sp_ch77_2_eng.png", 520.0F, 12.0F, 74, 74, popup.engine);
                        bg.insertChild(enemyCardIconSprite);
                        TextBlock enemyNameText = new TextBlock(161.0F, 20.0F, 272, 32, popup.engine);
                        enemyNameText.setAlign(Paint.Align.LEFT);
                        enemyNameText.setTextFitted(enemyData.getDisplayName(), 23, true);
                        bg.insertChild(enemyNameText);
                        MultiLineText enemyDescText = new MultiLineText(120.0F, 61.0F, 469, 96, popup.engine);
                        enemyDescText.setLineSpacing(2.0F);
                        enemyDescText.setAlign(Paint.Align.LEFT);
                        enemyDescText.setTextFitted(GameConfig.specialEnemyDescription, 18, false);
                        bg.insertChild(enemyDescText);
                    } else if (StageContext.this.stageDesign.isLucyStage() || StageContext.this.stageDesign.isLucyBonusStage()) {
                        String wallName = GameConfig.isKorean() ? "ga_infobox_wall_lucy.png" : "ga_infobox_wall_lucy_en.png";
                        popup.insertChild(new Sprite(wallName, 0.0F, 423.0F, 616, 131, popup.engine));
                    }
                    StageContext.this.engine.showPopup(popup);
                }
            });
        }
    }

    public void buildZoomButton() {
        // Only wide screens get the zoom button, so zoomButton stays null otherwise; startBattle
        // and the up-key both check for that.
        if (this.battleField.isWideScreen()) {
            ZoomButton button = this.zoomButton = new ZoomButton("ga_zoomoutbt.png", 340.0F, 5.0F, 68, 68, this.battleField);
            this.allViews.add(button);
            Sprite zoomView = this.zoomButton;
            zoomView.touchable = true;
            zoomView.setClickAction(new AnimationBase() {
                @Override
                public void reset() {
                    StageContext.this.zoomButton.toggleZoom();
                }
            });
            this.addTouchable(this.zoomButton);
        }
    }

    public void focusView(Sprite view) {
        // Keeps the overlay group's focus and the screen's focus in step, as the key handlers
        // below do by hand.
        this.overlay.curGroup.focused = view;
        this.setFocusedView(view);
    }

    public long getDamage() {
        // Removes the offset and compares the result with damageCheckValue. A mismatch reports
        // both values, releases the controller (also when reporting throws) and kills the process,
        // so the return runs only on a match. With an offset of 5000 and damageValue 5120, damage
        // is 120.
        long damage = this.damageValue - GameConfig.valueOffset;
        if (damage != this.damageCheckValue) {
            try {
                this.gameContext.serverController.reportHack("구릉정원 데미지 해킹 res" + damage + " != C_Damage_Fake"
                        + this.damageCheckValue);
                this.gameContext.releaseAndFinish();
            } catch (ContextualException e) {
                this.gameContext.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return damage;
    }

    /**
     * Same scheme as getDamage, for the time attack score.
     */
    // Gold effects with a bonusScore add to the time attack score; bonusLabel counts them.
    public TextBlock bonusLabel;

    public static boolean isBonusEnabled() {
        // The gold bonus applies only in time attack mode.
        return isTimeAttackMode();
    }

    public void setScore(long score) {
        // Writes the offset copy and the plain check copy together; getScore fails if only one of
        // them changes.
        this.scoreValue = GameConfig.valueOffset + score;
        this.scoreCheckValue = score;
    }

    // the cheat homes' tap: draws the field again
    public void refresh() {
        this.gameContext.requestRender();
    }

    public long getScore() {
        long score = this.scoreValue - GameConfig.valueOffset;
        if (score != this.scoreCheckValue) {
            try {
                this.gameContext.serverController.reportHack("구릉정원 점수 해킹 res" + score + " != C_Score_Fake" + this.scoreCheckValue);
                this.gameContext.releaseAndFinish();
            } catch (ContextualException e) {
                this.gameContext.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return score;
    }

    public StageDesign createWaveDesign(int wave) {
        // Waves up to half take their numbers from the design table. Later waves are generated
        // from the last entry with a shrinking delay.
        StageDesign design = new StageDesign();
        // half counts the table pairs after the first 30 designs. With 90 designs, half is 30, and
        // wave 5 reads entry 5*2 + 30 - 1 = 39 with a fixed delay of 50.
        int half = (GameConfig.stageDesignList.size() - 0x1E) / 2;
        if (wave <= half) {
            this.extraWaveMode = false;
            this.extraWaveCount = 0;
            StageDesign addition = GameConfig.stageDesignList.get(wave * 2 + 0x1E - 1);
            design.enemyMax = addition.enemyMax;
            design.charLast = addition.charLast;
            design.charStart = addition.charStart;
            design.charEnd = addition.charEnd;
            design.delay = 0x32;
        } else {
            this.extraWaveMode = true;
            // Past half, enemyMax is wave/2 + 10 (integer division) and the delay drops by 5 per
            // extra wave, with a minimum of 4. With half 30, wave 31 is extra 1: enemyMax 25,
            // delay 25; from extra 6 on the delay stays 4.
            int extra = this.extraWaveCount = wave - half;
            StageDesign original = GameConfig.stageDesignList.get(GameConfig.stageDesignList.size() - 1);
            design.enemyMax = (int) Math.floor(wave / 2) + 0xA;
            design.charLast = original.charLast;
            design.charEnd = design.charStart = original.charStart;
            design.delay = Math.max(0x1E - extra * 5, 4);
        }
        // Every wave design uses a field distance of 1240.
        design.distance = 1240;
        return design;
    }

    public long getWaveScore() {
        // Takes the offset back off scoreBase. Unlike getScore, there is no check copy to compare
        // against.
        return this.scoreBase - GameConfig.valueOffset;
    }

    public void playBgm() {
        // Pvp and wave each have a fixed track, and the remaining non-stage modes use sky.mp3.
        // Stage maps 1 to 5 use bgm_ingame<map>.mp3, for example map 3 gives bgm_ingame3.mp3;
        // higher maps share bgm_ingame_101.mp3.
        if (isPvpMode()) {
            this.gameContext.audioController.play("PVP.mp3");
        } else if (isWaveMode()) {
            this.gameContext.audioController.play("sky.mp3");
        } else if (isStageMode()) {
            int map = this.mapNum;
            if (map <= 5) {
                this.gameContext.audioController.play("bgm_ingame" + ((map - 1) % 5 + 1) + ".mp3");
            } else {
                this.gameContext.audioController.play("bgm_ingame_101.mp3");
            }
        } else {
            this.gameContext.audioController.play("sky.mp3");
        }
    }

    public void setWaveScore(long score) {
        // Stores the score with the offset added, as getWaveScore expects.
        this.scoreBase = score + GameConfig.valueOffset;
    }

    public void setAutoPlay(boolean enabled, boolean showToast, boolean showIcon) {
        // showToast only announces the change; showIcon sets the bottom bar's autoBox visibility
        // separately from enabled. finishGame and most setup paths pass false for both.
        if (showToast) {
            if (enabled) {
                this.engine.showToast(R.string.auto_start);
            } else {
                this.engine.showToast(R.string.auto_stop);
            }
        }
        this.autoPlayController.enabled = enabled;
        this.bottomBar.autoBox.setVisible(showIcon);
    }

    public void setDebuffIconVisible(boolean visible) {
        // The debuff icon exists only on change stages, so the null check covers every other
        // stage.
        Sprite debuffIcon = this.battleField.debuffIcon;
        if (debuffIcon != null) {
            debuffIcon.visible = visible;
        }
    }

    public void setDispelActive(boolean dispelActive) {
        // Turning dispel off also drops the panel. A later call with true therefore cannot show a
        // panel again; it only sets the flag.
        this.dispelActive = dispelActive;
        Sprite dispelPanel = this.dispelPanel;
        if (dispelPanel != null) {
            dispelPanel.visible = dispelActive;
        }
        if (!dispelActive) {
            this.bottomBar.clearDispel();
            this.dispelPanel = null;
        }
    }

    @Override
    public void flushRemovals() {
        // Runs after the base removals every cycle. Each unit updates its frame state first, then
        // the finished effects, blasts, meteors and gold winds are detached.
        super.flushRemovals();
        BattleStage stage = this.battleField;
        int goldIndex = 0;
        for (int i = 0; i < stage.allUnits.size(); i++) {
            stage.allUnits.get(i).updateFrameState();
        }
        ArrayList finishedEffects = new ArrayList<>();
        for (int i = 0; i < stage.effectManager.effects.size(); i++) {
            AnimatedEffect effect = stage.effectManager.effects.get(i);
            // An effect with looping set is treated as finished. It is released and removed from
            // the effect list, the stage children and drawOrder.
            if (effect.looping) {
                finishedEffects.add(effect);
            }
        }
        for (int i = 0; i < finishedEffects.size(); i++) {
            AnimatedEffect effect = (AnimatedEffect) finishedEffects.get(i);
            effect.release();
            stage.effectManager.effects.remove(effect);
            stage.children.remove(effect);
            stage.drawOrder.remove(effect);
            // In boss mode, when the finished effect belongs to the boss whose file name is
            // boss_2, that boss is made visible again.
            if (isBossMode() && CharacterManager.isBossUnit(effect.owner.unitData) && effect.owner.unitData.fileName.equals("boss_2")) {
                effect.owner.visible = true;
            }
        }
        stage.effectManager.effects.removeAll(finishedEffects);
        BlastManager blastManager = stage.blastManager;
        ArrayList finishedBlasts = new ArrayList<>();
        for (int i = 0; i < blastManager.blasts.size(); i++) {
            Blast blast = blastManager.blasts.get(i);
            if (blast.finished) {
                finishedBlasts.add(blast);
                // A blast's onFinish runs in the collecting pass, before the blast is detached
                // from the stage.
                AnimationBase onFinish = blast.onFinish;
                if (onFinish != null) {
                    onFinish.reset();
                }
            }
        }
        for (int i = 0; i < finishedBlasts.size(); i++) {
            Blast blast = (Blast) finishedBlasts.get(i);
            blastManager.blasts.remove(blast);
            blastManager.stage.children.remove(blast);
        }
        blastManager.blasts.removeAll(finishedBlasts);
        ArrayList finishedPlayerMeteors = new ArrayList<>();
        for (int i = 0; i < stage.playerMeteors.size(); i++) {
            AnimatedEffect effect = stage.playerMeteors.get(i);
            if (effect.looping) {
                finishedPlayerMeteors.add(effect);
            }
        }
        for (int i = 0; i < finishedPlayerMeteors.size(); i++) {
            MeteorShot meteor = (MeteorShot) finishedPlayerMeteors.get(i);
            meteor.release();
            stage.playerMeteors.remove(meteor);
            stage.children.remove(meteor);
            stage.drawOrder.remove(meteor);
        }
        stage.playerMeteors.removeAll(finishedPlayerMeteors);
        // Entered when playerAttacking is set and no missile or meteor is in flight. It clears it,
        // then runs an area pass over enemy units with meteorCost and refreshes targets.
        if (stage.playerAttacking && stage.playerMissiles.isEmpty() && stage.playerMeteors.isEmpty()) {
            stage.playerAttacking = false;
            stage.applyAreaDamage(stage.enemyUnits, stage.game.meteorCost, false, true, false, null);
            stage.refreshPlayerTargets();
        }
        ArrayList finishedEnemyMeteors = new ArrayList<>();
        for (int i = 0; i < stage.enemyMeteors.size(); i++) {
            AnimatedEffect effect = stage.enemyMeteors.get(i);
            if (effect.looping) {
                finishedEnemyMeteors.add(effect);
            }
        }
        for (int i = 0; i < finishedEnemyMeteors.size(); i++) {
            MeteorShot meteor = (MeteorShot) finishedEnemyMeteors.get(i);
            meteor.release();
            stage.playerMeteors.remove(meteor);
            stage.children.remove(meteor);
            stage.drawOrder.remove(meteor);
        }
        stage.enemyMeteors.removeAll(finishedEnemyMeteors);
        // Enemy meteors land once no enemy missile or meteor is left. Pvp hits player units with
        // meteorServerCost and stage mode with the stage design's meteorDamage; other modes deal
        // no area damage here but still refresh targets.
        if (stage.enemyAttacking && stage.enemyMissiles.isEmpty() && stage.enemyMeteors.isEmpty()) {
            stage.enemyAttacking = false;
            if (isPvpMode()) {
                stage.applyAreaDamage(stage.playerUnits, stage.game.meteorServerCost, false, true, false, null);
            } else if (isStageMode()) {
                stage.applyAreaDamage(stage.playerUnits, stage.stageData.meteorDamage, false, true, false, null);
            }
            stage.refreshEnemyTargets();
        }
        stage.updateEffects();
        // Finished gold winds go back through blastManager.recycle and are detached from the
        // active list and the stage.
        ArrayList finishedGoldWinds = new ArrayList<>();
        for (int i = 0; i < stage.activeGoldWinds.size(); i++) {
            AllyTower effect = stage.activeGoldWinds.get(i);
            if (effect.finished) {
                finishedGoldWinds.add(effect);
            }
        }
        for (; goldIndex < finishedGoldWinds.size(); goldIndex++) {
            AllyTower effect = (AllyTower) finishedGoldWinds.get(goldIndex);
            effect.stage.blastManager.recycle(effect);
            stage.activeGoldWinds.remove(effect);
            stage.children.remove(effect);
            stage.drawOrder.remove(effect);
        }
        stage.activeGoldWinds.removeAll(finishedGoldWinds);
        if (stage.goldWindPool.isEmpty()) {
            stage.activeGoldWinds.isEmpty();
        }
    }

    public void updateEnemyCount(int count) {
        // Fills $n of the dungeon_enemy_count text, so a count of 12 shows that text with 12 at
        // size 36.
        this.enemyCountText.setTextFitted(StringHelper.replaceInt("", count, this.resources.getString(R.string.dungeon_enemy_count), "$n"), 36, true);
    }

    @Override
    public void createStatusBar() {
        // Boss mode has no status bar. Wave mode keeps the bar but hides the level bar and growth
        // icons.
        if (isBossMode()) {
            return;
        }
        super.createStatusBar();
        if (isWaveMode()) {
            this.statusBar.levelBarIcon.setVisible(false);
            this.statusBar.growthIcon.setVisible(false);
        }
    }

    public void addWaveScore(long amount) {
        // Adds through the offset pair and redraws the score, so 1200 plus 300 shows "1500".
        this.setWaveScore(this.getWaveScore() + amount);
        this.scoreText.setTextFitted(StringHelper.builderOf("").append(this.getWaveScore()).toString(), 30, true);
    }

    @Override
    public void releaseResources() {
        // Drops the mode-specific views after the base release and clears extraWaveMode, so the
        // next initialize starts from these defaults.
        super.releaseResources();
        this.extraWaveMode = false;
        this.zoomButton = null;
        this.dispelPanel = null;
        this.pendingPanel = null;
        this.pendingDialog = null;
    }

    /**
     * slot 0 is attack up, 1 shield up, 2 extra meteors. Unequipping sets the value back to 0;
     * other slots are ignored.
     */
    public void applyItemSlot(RubyItemButton item) {
        // The item's percent becomes the level when the item is selected and 0 when it is not. A
        // selected slot 0 item with percent 10 sets attackUpLevel to 10; other slot numbers change
        // nothing.
        switch (item.slot) {
            case 0:
                this.attackUpLevel = item.selected ? item.rubyOption.percent : 0;
                break;
            case 1:
                this.shieldUpLevel = item.selected ? item.rubyOption.percent : 0;
                break;
            case 2:
                this.extraMeteorCount = item.selected ? item.rubyOption.percent : 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void render(float[] matrix) {
        // Draws the base screen, then at most one timed start popup over the fade overlay. The
        // cheat info, dispel panel, debuff icon, meteor button, tutorial pages, fire icon and
        // auto-play overlay follow in that order, so the overlay covers everything else.
        super.render(matrix);
        if (this.rankingStartPopup != null) {
            this.engine.fadeOverlay.draw(matrix);
            this.rankingStartPopup.draw(matrix);
        } else if (this.pvpScorePopup != null) {
            this.engine.fadeOverlay.draw(matrix);
            this.pvpScorePopup.draw(matrix);
        } else if (this.worldBossPanel != null) {
            this.engine.fadeOverlay.draw(matrix);
            this.worldBossPanel.draw(matrix);
        } else if (this.cloudStartPopup != null) {
            this.engine.fadeOverlay.draw(matrix);
            this.cloudStartPopup.draw(matrix);
        }
        TextBlock infoText = this.infoText;
        if (infoText != null && this.infoOpen) {
            infoText.draw(matrix);
        }
        Sprite dispelPanel = this.dispelPanel;
        if (dispelPanel != null) {
            dispelPanel.draw(matrix);
        }
        Sprite debuffIcon = this.battleField.debuffIcon;
        if (debuffIcon != null) {
            debuffIcon.draw(matrix);
        }
        Sprite meteorButton = this.meteorButton;
        if (meteorButton != null) {
            meteorButton.draw(matrix);
        }
        FieldGuide guide = this.tutorial;
        if (guide.enabled) {
            guide.page4.draw(matrix);
            guide.page6.draw(matrix);
            guide.page2.draw(matrix);
            guide.page1.draw(matrix);
            guide.page3.draw(matrix);
            guide.page5.draw(matrix);
        }
        Sprite fireIcon = this.battleField.statusIcon;
        if (fireIcon != null) {
            fireIcon.draw(matrix);
        }
        Sprite autoPlayOverlay = this.autoPlayOverlay;
        if (autoPlayOverlay != null) {
            autoPlayOverlay.draw(matrix);
        }
    }

    public void startBattle() {
        // Play begins here. Every timed popup ends by calling this, and so does the auto-play
        // path.
        this.isRunning = true;
        int extraMeteors = this.extraMeteorCount;
        if (extraMeteors != 0) {
            MeteorButton button = this.meteorButton;
            button.setCount(button.count + extraMeteors);
        }
        // Without a zoom button the icons shift left by 80 to use its space.
        float offset = -80.0F;
        if (this.zoomButton != null) {
            offset = 0.0F;
        }
        int attackUpLevel = this.attackUpLevel;
        // With both buffs the icons sit at 333 and 413; with one buff, that icon takes the first
        // position at 333.
        if (attackUpLevel != 0 && this.shieldUpLevel != 0) {
            this.attackUpIcon.setVisible(true);
            this.attackUpIcon.setLocalX(this.attackUpPosX + 0.0F + offset);
            this.shieldUpIcon.setVisible(true);
            this.shieldUpIcon.setLocalX(0.0F + this.shieldUpPosX + offset);
        } else if (attackUpLevel != 0) {
            this.attackUpIcon.setVisible(true);
            this.attackUpIcon.setLocalX(0.0F + this.attackUpPosX + offset);
        } else if (this.shieldUpLevel != 0) {
            this.shieldUpIcon.setVisible(true);
            this.shieldUpIcon.setLocalX(0.0F + this.attackUpPosX + offset);
        }
        if (this.stageDesign.isFireStage()) {
            BattleStage stage = this.battleField;
            StageDesign design = this.stageDesign;
            if (design != null && design.isFireStage()) {
                // The burn interval is counted in frames: 30 fps and a burnDamageTime of 2 would
                // give 60. The burn stack is stored as an offset copy and a plain copy, both
                // starting at 0.
                int fireInterval = design.burnDamageTime;
                if (fireInterval != 0) {
                    stage.burnDamageInterval = GameConfig.targetFpsBattle * fireInterval;
                    stage.burnDamageTimer = 0;
                    stage.auxCount = 0;
                    stage.auxIndex = 0;
                    stage.auxValue = 0;
                    stage.setBurnStack(0.0);
                    stage.stageBurnStack = GameConfig.valueOffset + 0L;
                    stage.stageBurnStackCopy = 0L;
                }
            }
        }
        if (this.stageDesign.hasTimer()) {
            BattleStage stage = this.battleField;
            StageDesign design = this.stageDesign;
            if (design != null && design.hasTimer()) {
                // The stage timer limit is also in frames, computed as targetFpsBattle times
                // timerSeconds, and the timer restarts from 0.
                stage.auxLimit = GameConfig.targetFpsBattle * design.timerSeconds;
                stage.auxTimer = 0;
            }
        }
    }

    public void finishGame(boolean win) {
        // Stops auto-play at once, then does the rest 2000 ms later through a timer. The result is
        // read from that timer's "win" parameter, which is set after start but before the timer
        // fires.
        this.setAutoPlay(false, false, false);
        TimedAnimation finishAnimation = new TimedAnimation(this.self) {
            @Override
            public void reset() {
                StageContext screen = StageContext.this;
                // The tutorial ends with a guide_finish popup that runs MapNumTask instead of
                // reporting a result.
                if (screen.tutorial.enabled) {
                    MapNumTask finishAction = new MapNumTask(screen, screen.gameContext);
                    String message = screen.resources.getString(R.string.guide_finish);
                    PopupView dialog = screen.engine.pushPopup("preStr", finishAction, null, false);
                    dialog.messageText.setLocalY(50.0F);
                    Sprite messageView = dialog.messageText;
                    messageView.setSizeUnits(messageView.widthPx, messageView.heightPx + 40);
                    dialog.messageText.setTextFitted(message, 30, false);
                } else {
                    if (screen.resultShown) {
                        return;
                    }
                    screen.resultShown = true;
                    boolean winResult = (Boolean) params.get("win");
                    screen.stateData.data.put("win", winResult);
                    screen.stateData.data.put("stageDesign", screen.stageDesign);
                    screen.stateData.data.put("gameMode", StageContext.gameMode);
                    screen.stateData.data.put("endTime", System.currentTimeMillis());
                    screen.stateData.data.put("mapNum", screen.mapNum);
                    if (StageContext.isWaveMode()) {
                        screen.stateData.data.put("score", screen.getWaveScore());
                        screen.stateData.data.put("wave", screen.waveNumber);
                        screen.stateData.data.put("scoreWave", screen.params.data.get("scoreWave"));
                    } else if (StageContext.isPvpMode()) {
                        // The level gap is the opponent's level minus the player's: 30 against 25
                        // gives 5.
                        int levelGap = screen.opponentUser.wallet.getLevel() - GameData.instance.wallet.getLevel();
                        screen.stateData.data.put("killCnt", screen.killCount);
                        screen.stateData.data.put("levelGap", levelGap);
                        screen.stateData.data.put("accScore", screen.params.data.get("accScore"));
                        // An active quest is updated for pvp, and completing it shows the quest
                        // name in the current language.
                        if (screen.dataStore.questInfo.isActive()) {
                            screen.dataStore.updateQuest("PVP");
                            if (screen.dataStore.questInfo.isCompleted()) {
                                String questName = GameConfig.isKorean() ? screen.dataStore.questInfo.nameKorean : screen.dataStore.questInfo.nameEnglish;
                                screen.activity.showToast(questName);
                            }
                        }
                    } else if (StageContext.isHardMode()) {
                        ItemSnapshot hardInfo = (ItemSnapshot) screen.params.data.get("hardInfo");
                        screen.stateData.data.put("hardTryNum", hardInfo.stageId);
                        screen.stateData.data.put("hardInfo", hardInfo);
                    } else if (StageContext.isDungeonMode()) {
                        DungeonDayInfo dayInfo = (DungeonDayInfo) screen.params.data.get("dayInfo");
                        screen.stateData.data.put("dayInfo", dayInfo);
                    } else if (StageContext.isBossMode()) {
                        try {
                            // Boss damage is bossFirstHp - bossCurHp. It is stored and sent with
                            // the win flag; a send failure is printed and the scene change still
                            // happens.
                            long damage = screen.bossFirstHp - screen.bossCurHp;
                            screen.stateData.data.put("bossHp", screen.bossHp);
                            screen.stateData.data.put("bossFirstHp", screen.bossFirstHp);
                            screen.stateData.data.put("bossNum", screen.bossNum);
                            screen.stateData.data.put("bossCurHp", screen.bossCurHp);
                            screen.stateData.data.put("damage", damage);
                            screen.dataStore.sendBossResult(screen.bossNum, damage, screen.bossFirstHp, screen.bossCurHp, winResult);
                        } catch (ContextualException e) {
                            e.printStackTrace();
                        }
                    } else if (StageContext.isTimeAttackMode()) {
                        // The time attack score is the checked damage divided by 1000 with integer
                        // division, so 123456 damage scores 123. The score is stored through the
                        // offset pair before being read back.
                        long scoreFromDamage = screen.getDamage() / 1000L;
                        screen.scoreValue = GameConfig.valueOffset + scoreFromDamage;
                        screen.scoreCheckValue = scoreFromDamage;
                        screen.stateData.data.put("score", screen.getScore());
                        screen.stateData.data.put("damage", screen.getDamage());
                    }
                    MenuScene engine = screen.engine;
                    // Every non-tutorial result path ends in the lobby scene with stateData.
                    engine.transitionScene(screen.self, engine.lobbyScene, screen.stateData);
                }
            }
        };
        finishAnimation.start(2000L);
        finishAnimation.params.put("win", win);
        this.timers.add(finishAnimation);
    }

    public void fireMeteor() {
        // Boss mode has no meteor, and the tutorial's meteorEnabled must be set for any meteor to
        // fire.
        if (isBossMode()) {
            return;
        }
        if (!this.tutorial.meteorEnabled) {
            return;
        }
        MeteorButton button = this.meteorButton;
        boolean isActive = button.active;
        if (isActive) {
            if (isActive) {
                // Each use takes one meteor off the count. At 0 the button dims and turns
                // inactive, and only the ad reward turns it back on.
                button.count--;
                StringHelper.setIntText(StringHelper.builderOf(""), button.count, button.countText, 18, true);
                if (button.count <= 0) {
                    button.count = 0;
                    button.countText.setTextFitted("0", 18, true);
                    button.setTextureId(DataTable.textureIds.get("ga_meteorbt_dim.png").intValue());
                    button.active = false;
                }
            }
            // The achievement check and the sound run only when a meteor was actually used.
            this.battleField.startAchievementCheck(1L);
            this.gameContext.surveyController.play("effect_metor_s.mp3", false);
        }
    }

    @Override
    public void initialize(ExtraData extraData) {
        // Order matters here. The mode and design come first, then sprite loading, the stage, the
        // HUD, and finally the popup and boss bar that depend on the params read along the way.
        super.initialize(extraData);
        this.stateData.data.put("startTime", System.currentTimeMillis());
        // The mode is read from extraData, while the per-mode values below are read from params.
        gameMode = (Integer) extraData.data.get("gameMode");
        this.isRunning = false;
        this.attackUpLevel = 0;
        this.shieldUpLevel = 0;
        this.extraMeteorCount = 0;
        this.dispelActive = false;
        this.blinkEnabled = false;
        this.cloudTimerActive = false;
        this.toggleRequested = false;
        this.cloudFinishShown = false;
        this.resultShown = false;
        // The tutorial is built before anything reads tutorial.enabled: the unit list, the meteor
        // and ad setup, the start popup and update all do.
        this.tutorial = new FieldGuide(this, extraData);
        this.gameContext.hideProgress();
        // Stage and hard load a prepared design. Wave builds its design from setWave. Pvp, boss
        // and time attack build a plain design with only a distance, and dungeon loads its
        // DungeonStep.
        switch (gameMode) {
            case 0:
            case 4:
                this.stageDesign = (StageDesign) this.params.data.get("stageDesign");
                this.mapNum = (Integer) this.params.data.get("mapNum");
                break;
            case 1:
                this.waveNumber = (Integer) this.params.data.get("setWave");
                this.setWaveScore((Long) this.params.data.get("setScore"));
                this.waveIndex = 0;
                this.stageDesign = this.createWaveDesign(this.waveNumber);
                this.mapNum = (Integer) this.params.data.get("mapNum");
                break;
            case 2: {
                this.opponentUser = (UserInfo) this.params.data.get("pvpUser");
                int distanceIndex = NumberUtil.randomInt(0, 2);
                // Pvp picks the field distance from 800, 1200 and 1500 by a random index.
                int distance = (new int[]{800, 1200, 1500})[distanceIndex];
                this.stageDesign = new StageDesign(0, distance, 0, 0, 0, 0, 0);
                this.mapNum = (Integer) this.params.data.get("mapNum");
                break;
            }
            case 3: {
                int distance = (Integer) this.params.data.get("distance");
                this.stageDesign = new StageDesign(0, distance, 0, 0, 0, 0, 0);
                break;
            }
            case 5:
                this.stageDesign = (StageDesign) this.params.data.get("stageDesign");
                this.dungeonDayNum = (Integer) this.params.data.get("dungeonDayNum");
                break;
            case 6: {
                this.setWaveScore(0L);
                int distance = (Integer) this.params.data.get("distance");
                this.stageDesign = new StageDesign(0, distance, 0, 0, 0, 0, 0);
                break;
            }
            default:
                break;
        }
        ArrayList units = this.unitList = new ArrayList<>();
        FieldGuide guide = this.tutorial;
        if (guide.enabled) {
            units.add(guide.firstUnit);
            this.unitList.add(this.tutorial.secondUnit);
        } else {
            CharPreset charPreset = this.gameContext.serverController.charPreset;
            // A preset counts as empty when its slot is "-" or its current list is empty. In that
            // case the first getSlotCount slot units are used; otherwise the units come from the
            // preset's ids.
            boolean presetEmpty = charPreset.slot.equals("-") || charPreset.getCurrentList().isEmpty();
            if (presetEmpty) {
                int size = GameData.instance.getSlotCount();
                for (int i = 0; i < size; i++) {
                    this.unitList.add(GameData.instance.slots.units.get(i));
                }
            } else {
                for (int i = 0; i < charPreset.getCurrentList().size(); i++) {
                    Unit unit = GameData.instance.slots.getUnitById((Integer) charPreset.getCurrentList().get(i));
                    this.unitList.add(unit);
                }
            }
        }
        // Loads the player's unit and home images. Pvp also loads the opponent's units, and the
        // other modes load their enemy home and wave or boss images.
        this.hud.loadAllyList(this.unitList, true, null);
        this.playerHomeKey = this.hud.loadHomeSprite(GameData.instance);
        if (!isStageMode() && !isHardMode()) {
            if (isWaveMode()) {
                this.enemyHomeKey = "enemyHome_100";
                this.hud.loadCharImages("enemyHome_100", null);
                this.hud.loadEnemyWave(this.stageDesign);
            } else if (isPvpMode()) {
                this.enemyHomeKey = this.hud.loadHomeSprite(this.opponentUser);
                this.hud.loadAllyList(this.opponentUser.slots.units, true, null);
            } else if (isDungeonMode()) {
                CharSpriteLoader loader = this.hud;
                StageDesign design = this.stageDesign;
                // Dungeon art is keyed by dayIndex + 1: day index 0 loads dd_enemyHome_1 and, with
                // a tower, tower_enemy_dungeon_1.
                int dungeonNum = ((DungeonStep) design).dayIndex + 1;
                String homeKey = "dd_enemyHome_" + dungeonNum;
                loader.loadCharImages(homeKey, null);
                if (design.towerLevel != 0) {
                    loader.loadWeaponImages(GameConfig.towerStatsMap.get("tower_enemy_dungeon_" + dungeonNum), false);
                }
                this.enemyHomeKey = homeKey;
                CharSpriteLoader enemyLoader = this.hud;
                DungeonStep dungeonDesign = (DungeonStep) this.stageDesign;
                for (int i = 0; i < dungeonDesign.charIds.size(); i++) {
                    int enemyId = dungeonDesign.charIds.get(i).intValue();
                    String enemyKey = StringHelper.concatInt("dd_enemy_", enemyId);
                    // An enemy image already loaded only needs its frames. Either way its weapon,
                    // effect, slow effect and linked charge effect images are loaded.
                    boolean loaded = enemyLoader.isLoaded(enemyKey);
                    if (loaded) {
                        enemyLoader.loadCharFrames(enemyKey, null);
                    } else {
                        enemyLoader.loadCharImages(enemyKey, null);
                    }
                    CharacterData enemyData = GameConfig.dungeonCharacters.get(enemyId);
                    TowerStats effect = GameConfig.towerStatsMap.get(enemyData.weaponId);
                    enemyLoader.loadWeaponImages(effect, loaded);
                    enemyLoader.loadEffectImages(effect.effectId, loaded);
                    String extraResource = effect.slowId;
                    if (extraResource != null) {
                        enemyLoader.loadEffectImages(extraResource, loaded);
                    }
                    String linkedEffectKey = effect.chargeHpId;
                    if (linkedEffectKey != null) {
                        TowerStats linkedEffect = GameConfig.towerStatsMap.get(linkedEffectKey);
                        enemyLoader.loadWeaponImages(linkedEffect, loaded);
                        enemyLoader.loadEffectImages(linkedEffect.effectId, loaded);
                    }
                }
            } else if (isBossMode()) {
                this.hud.loadBoss((Integer) this.params.data.get("bossNum"));
            } else if (isTimeAttackMode()) {
                this.hud.loadBoss(4);
            }
        } else {
            CharSpriteLoader loader = this.hud;
            StageDesign design = this.stageDesign;
            int stageNum = design.stageNum;
            // Stage homes change every 20 stages: stage 45 gives chapter 3 and enemyHome_3, while
            // stage 300 uses enemyHome_16.
            int chapter = (stageNum - 1) / 20 + 1;
            String homeKey = "enemyHome_" + (stageNum == 300 ? 16 : chapter);
            loader.loadCharImages(homeKey, null);
            if (design.towerLevel != 0) {
                int towerChapter = (design.stageNum - 1) / 20 + 1;
                // The tower image index is the chapter minus towerStageOffset / 20.
                int towerIndex = towerChapter - GameConfig.towerStageOffset / 20;
                loader.loadWeaponImages(GameConfig.towerStatsMap.get("tower_enemy_" + towerIndex), false);
            }
            this.enemyHomeKey = homeKey;
            this.hud.loadEnemyWave(this.stageDesign);
        }
        // Meteor, gold wind and ally_95_fever images are loaded in every mode.
        CharSpriteLoader meteorLoader = this.hud;
        TowerStats meteorEffect = GameConfig.towerStatsMap.get("meteor");
        meteorLoader.loadWeaponImages(meteorEffect, false);
        meteorLoader.loadEffectImages(meteorEffect.effectId, false);
        CharSpriteLoader goldWindLoader = this.hud;
        TowerStats goldWindEffect = GameConfig.towerStatsMap.get("goldWind");
        goldWindLoader.loadWeaponImages(goldWindEffect, false);
        goldWindLoader.loadEffectImages(goldWindEffect.effectId, false);
        this.hud.loadWeaponImages(GameConfig.towerStatsMap.get("ally_95_fever"), false);
        String bgName = StringHelper.appendIntAndString(new StringBuilder().append("map"), this.mapNum, "_bg1.png");
        // Dungeon and boss get no top background, only stage tiles. Time attack uses mapC_bg1.jpg.
        if (!isDungeonMode() && !isBossMode()) {
            if (isTimeAttackMode()) {
                int bgTextureId = this.textureManager.loadTexture("image/menu/4_field_bg/mapC_bg1.jpg");
                MainController gameContext = this.gameContext;
                Sprite background = new Sprite(gameContext);
                background.setup(bgTextureId, 0.0F, -113.0F, 1280, 728, gameContext);
                this.backgroundImage = background;
                this.allViews.add(background);
            } else {
                String bgPath = StringHelper.concat("image/menu/4_field_bg/", bgName);
                // A registered map<mapNum>_bg1.png is used as is. Otherwise the jpg path is used,
                // and map 13 change stages with an "imprison" change type take the _change
                // variant.
                if (!DataTable.textureIds.containsKey(bgName)) {
                    bgPath = StringHelper.appendIntAndString(StringHelper.builderOf("image/menu/4_field_bg/map"), this.mapNum, "_bg1.jpg");
                    if (this.mapNum == 13 && this.stageDesign.isChangeStage()) {
                        StageDesign design = this.stageDesign;
                        if (design.isChangeStage() && design.changeType.contains("imprison")) {
                            bgPath = StringHelper.appendIntAndString(StringHelper.builderOf("image/menu/4_field_bg/map"), this.mapNum, "_bg1_change.jpg");
                        }
                    }
                }
                int bgTextureId = this.textureManager.loadTexture(bgPath);
                MainController gameContext = this.gameContext;
                Sprite background = new Sprite(gameContext);
                background.setup(bgTextureId, 0.0F, -113.0F, 1280, 728, gameContext);
                this.backgroundImage = background;
                this.allViews.add(background);
            }
        }
        BattleStage stage = new BattleStage(this, 0.0F, 0.0F, 1280, 720, this.gameContext);
        this.battleField = stage;
        // auxScale maps the field distance onto the 1280-wide screen: a distance of 1240 gives
        // about 1.032.
        stage.auxScale = 1280.0F / (stage.stageData = this.stageDesign).distance;
        if (isDungeonMode()) {
            String tilePath = StringHelper.appendIntAndString(StringHelper.builderOf("image/menu/4_field_bg/mapDD"), stage.game.dungeonDayNum, "_bg.jpg");
            int tileTextureId = stage.textureManager.loadTexture(tilePath);
            // Five 422-wide dungeon tiles start at -(1055 - fieldOffsetX) and cover 2110 units.
            float startX = 1055 - GameConfig.fieldOffsetX;
            for (int i = 0; i < 5; i++) {
                MainController tileCtx = stage.engine;
                Sprite tile = new Sprite(tileCtx);
                tile.setup(tileTextureId, -startX + i * 422, -233.0F, 422, 887, tileCtx);
                stage.insertChild(tile);
            }
        } else if (isBossMode()) {
            int tileTextureId = stage.textureManager.loadTexture("image/menu/4_field_bg/mapBOSS_bg.jpg");
            // Boss and time attack lay two 960-wide tiles; the second starts at the first tile's
            // innerX.
            float startX = -(960 - GameConfig.fieldOffsetX);
            Sprite firstTile = new Sprite(stage.engine);
            firstTile.setup(tileTextureId, startX, -303.0F, 960, 887, stage.engine);
            stage.insertChild(firstTile);
            float nextX = firstTile.innerX;
            Sprite secondTile = new Sprite(stage.engine);
            secondTile.setup(tileTextureId, nextX, -303.0F, 960, 887, stage.engine);
            stage.insertChild(secondTile);
        } else if (isTimeAttackMode()) {
            int tileTextureId = stage.textureManager.loadTexture("image/menu/4_field_bg/mapC_bg2.png");
            float startX = -(960 - GameConfig.fieldOffsetX);
            Sprite firstTile = new Sprite(stage.engine);
            firstTile.setup(tileTextureId, startX, -233.0F, 960, 887, stage.engine);
            stage.insertChild(firstTile);
            float nextX = firstTile.innerX;
            Sprite secondTile = new Sprite(stage.engine);
            secondTile.setup(tileTextureId, nextX, -233.0F, 960, 887, stage.engine);
            stage.insertChild(secondTile);
        } else {
            // Other modes tile by stageType, with the _change texture for stageType 13 change
            // stages. The two tiles are also kept as bgTile1 and bgTile2.
            String tilePath = StringHelper.appendIntAndString(StringHelper.builderOf("image/menu/4_field_bg/map"), stage.stageType, "_bg2.png");
            String chosenPath = stage.stageData.isChangeStage() && stage.stageType == 13
                    ? StringHelper.appendIntAndString(StringHelper.builderOf("image/menu/4_field_bg/map"), stage.stageType, "_bg2_change.png") : tilePath;
            int tileTextureId = stage.textureManager.loadTexture(chosenPath);
            float startX = -(960 - GameConfig.fieldOffsetX);
            Sprite firstTile = new Sprite(stage.engine);
            firstTile.setup(tileTextureId, startX, -233.0F, 960, 887, stage.engine);
            stage.bgTile1 = firstTile;
            stage.insertChild(firstTile);
            float nextX = stage.bgTile1.innerX;
            Sprite secondTile = new Sprite(stage.engine);
            secondTile.setup(tileTextureId, nextX, -233.0F, 960, 887, stage.engine);
            stage.bgTile2 = secondTile;
            stage.insertChild(secondTile);
        }
        if (!isBossMode() && !isTimeAttackMode()) {
            CharacterData enemyHomeData = GameConfig.characterMapByName.get(stage.game.enemyHomeKey);
            CharacterData playerHomeData = GameConfig.characterMapByName.get(stage.game.playerHomeKey);
            float centerX = GameConfig.fieldOffsetX;
            // The player home's left edge sits at fieldOffsetX - distance/2 and the enemy home's
            // right edge at fieldOffsetX + distance/2; both bottoms rest at y 507. With distance
            // 1200 the homes span fieldOffsetX - 600 to fieldOffsetX + 600.
            float halfDistance = stage.stageData.distance / 2;
            int playerHeight = playerHomeData.height;
            float enemyX = centerX + halfDistance - enemyHomeData.width;
            float enemyY = 507.0F - enemyHomeData.height;
            FireDefenseTower playerHome = new FireDefenseTower(playerHomeData.fileName, centerX - halfDistance, 507.0F - playerHeight, playerHomeData.width, playerHeight, stage);
            stage.playerHome = playerHome;
            playerHome.setData(playerHomeData);
            stage.insertChild(stage.playerHome);
            // With cheatEnabled, both homes become touchable and run their save tasks when tapped.
            if (GameConfig.cheatEnabled) {
                stage.playerHome.setClickAction(new SaveProgressTask(stage));
                stage.game.addTouchable(stage.playerHome);
            }
            stage.enemyHome = new FireTower(enemyHomeData.fileName, enemyX, enemyY, enemyHomeData.width, enemyHomeData.height, stage);
            if (isPvpMode()) {
                stage.enemyHome.setFlipped(true);
            }
            stage.enemyHome.setData(enemyHomeData);
            stage.insertChild(stage.enemyHome);
            if (GameConfig.cheatEnabled) {
                stage.enemyHome.setClickAction(new SaveStateTask(stage));
                stage.game.addTouchable(stage.enemyHome);
            }
            stage.addPlayerUnit(stage.playerHome);
            stage.addEnemyUnit(stage.enemyHome);
            stage.specialEnemies = new ArrayList<>();
            if (stage.stageData.hasSpecialEnemy()) {
                StageDesign design = stage.stageData;
                Sprite homeView = stage.playerHome;
                CharacterData specialData = GameConfig.characterMapByName.get(design.specialEnemyId);
                // Special enemies are spaced evenly: distance 1200 with 2 enemies gives a spacing
                // of 400, so they are centred at the home width plus 400 and plus 800. Each one
                // stands 35 units lower than a home of the same height would.
                for (int i = 0; i < design.specialEnemyCount; i++) {
                    int spacing = design.distance / (design.specialEnemyCount + 1);
                    float enemyPosX = homeView.widthUnits + spacing * (i + 1) - specialData.width / 2;
                    EnemyUnit enemy = new EnemyUnit(specialData.fileName, enemyPosX, 507.0F - specialData.height + 35.0F, specialData.width, specialData.height, stage);
                    if (isHardMode()) {
                        enemy.setupScaled(specialData, GameConfig.hardModeScale);
                    } else {
                        enemy.setData(specialData);
                    }
                    stage.insertChild(enemy);
                    stage.allUnits.add(enemy);
                    stage.enemyUnits.add(enemy);
                    stage.specialEnemies.add(enemy);
                    stage.enemyGroups.add(stage.specialEnemies);
                }
            }
            // On a wide screen the camera runs from the player home's width to the enemy home's
            // innerX minus 1280, and it starts at the player home.
            if (stage.isWideScreen()) {
                float cameraMin = stage.cameraMin = stage.playerHome.widthUnits;
                float enemyEdge = stage.enemyHome.innerX;
                stage.cameraMax = (int) (enemyEdge - 1280.0F);
                stage.setLocalX(-cameraMin);
            }
        } else {
            // Boss and time attack have no enemy home. The player home sits 20 units lower, and
            // the camera range ends at 0.
            CharacterData playerHomeData = GameConfig.characterMapByName.get(stage.game.playerHomeKey);
            float homeX = GameConfig.fieldOffsetX - stage.stageData.distance / 2;
            int playerHeight = playerHomeData.height;
            (stage.playerHome = new FireDefenseTower(playerHomeData.fileName, homeX, 507.0F - playerHeight + 20.0F, playerHomeData.width, playerHeight, stage)).setData(playerHomeData);
            stage.insertChild(stage.playerHome);
            stage.addPlayerUnit(stage.playerHome);
            if (stage.isWideScreen()) {
                float cameraMin = stage.cameraMin = stage.playerHome.widthUnits;
                stage.cameraMax = 0.0F;
                stage.setLocalX(-cameraMin);
            }
        }
        stage.refreshPlayerTargets();
        stage.refreshEnemyTargets();
        stage.goldWindData = GameConfig.towerStatsMap.get("goldWind");
        stage.goldWindPool = new ArrayList<>();
        stage.activeGoldWinds = new ArrayList<>();
        // Eight gold winds are made up front. Finished ones go back through blastManager.recycle
        // in flushRemovals.
        for (int i = 0; i < 8; i++) {
            AllyTower goldWind = new AllyTower(stage.goldWindData, 0.0F, 0.0F, 1, stage);
            stage.goldWindPool.add(goldWind);
        }
        // Stage, hard and dungeon spawn in sequence. Wave advances waves, pvp creates the
        // opponent's units, and boss and time attack use the fixed spawner.
        switch (gameMode) {
            case 0:
            case 4:
            case 5:
                stage.spawner = new SequenceSpawner(stage);
                break;
            case 1:
                stage.spawner = new WaveAdvancer(stage);
                break;
            case 2:
                stage.spawner = new PvpEnemyCreator(stage);
                break;
            case 3:
            case 6:
                stage.spawner = new FixedSpawner(stage);
                break;
            default:
                break;
        }
        // The spawn delay is the first "|"-separated field of the spawn info: "40|..." gives 40.
        stage.spawnDelay = Integer.parseInt(this.dataStore.getSpawnInfo().split("\\|")[0]);
        this.allViews.add(this.battleField);
        // Stage and hard show "Stage : n" at the top left. With cheatEnabled, tapping it runs
        // RefreshTask.
        if (isStageMode() || isHardMode()) {
            TextBlock stageLabel = new TextBlock(10.0F, 105.0F, 165, 40, this.gameContext);
            stageLabel.setShadowColor(-16777216);
            StringHelper.setIntText(new StringBuilder().append("Stage : "), this.stageDesign.stageNum, stageLabel, 21, true);
            stageLabel.setStroke(10, -16777216);
            this.allViews.add(stageLabel);
            if (GameConfig.cheatEnabled) {
                stageLabel.setClickAction(new RefreshTask(this));
                if (!this.touchableViews.contains(stageLabel)) {
                    this.touchableViews.add(stageLabel);
                }
            }
        }
        if (isHardMode()) {
            Sprite hardTitle = new Sprite("hardmode_title.png", 482.0F, 69.0F, 316, 138, this.gameContext);
            this.allViews.add(hardTitle);
        }
        // Wave mode gets the score board starting from params "setScore", the wave title, a hidden
        // black wave box with alpha 204, and the mission button. On the test server, tapping the
        // wave title runs PauseToggleTask.
        if (isWaveMode()) {
            Sprite scoreBoard = new Sprite("ga_scoreboard.png", 38.0F, 16.0F, 189, 93, this.gameContext);
            this.allViews.add(scoreBoard);
            TextBlock scoreHeader = new TextBlock(47.0F, 5.0F, 93, 29, this.gameContext);
            scoreHeader.setTextResourceFitted(R.string.ranking_header_04, 30, true);
            (this.scoreText = new TextBlock(11.0F, 46.0F, 165, 29, this.gameContext))
                    .setTextFitted(StringHelper.builderOf("").append(this.params.data.get("setScore")).toString(), 28, true);
            this.scoreText.setTextColorRgb(191, 2, 2);
            scoreBoard.insertChild(scoreHeader);
            scoreBoard.insertChild(this.scoreText);
            // The wave title sits 9 units above the score board's bottom.
            float waveY = scoreBoard.bottom - 9.0F;
            TextBlock waveTitle = this.waveTitleText = new TextBlock(49.0F, waveY, 165, 28, this.gameContext);
            StringHelper.setIntText(StringHelper.builderOf("WAVE : "), this.waveNumber, waveTitle, 25, true);
            this.allViews.add(this.waveTitleText);
            if (GameConfig.isTestServer()) {
                this.waveTitleText.setClickAction(new PauseToggleTask(this));
                this.addTouchable(this.waveTitleText);
            }
            (this.waveLabel = new TextBlock(0.0F, 0.0F, 710, 100, this.gameContext)).setTextColor(-1);
            this.waveLabel.setTextFitted(StringHelper.builderOf("WAVE : ").append(this.waveNumber).toString(), 19, true);
            (this.waveBox = new ColorFillView(285.0F, 310.0F, 710, 100, this.gameContext)).renderColorBitmap(-16777216, 204);
            Sprite waveBoxView = this.waveBox;
            waveBoxView.visible = false;
            waveBoxView.insertChild(this.waveLabel);
            this.allViews.add(this.waveBox);
            (this.missionButton = new AutoBattleButton(1188.0F, 68.0F, 66, 66, this.gameContext, this)).setClickAction(new ResumeToggleTask(this));
            this.addTouchable(this.missionButton);
            this.allViews.add(this.missionButton);
            this.updatableViews.add(this.missionButton);
        }
        if (isPvpMode()) {
            UnitSelectPanel banner = new UnitSelectPanel("ga_pvpbg.png", 864.0F, 73.0F, 390, 113, this.gameContext);
            this.pvpBanner = banner;
            UserInfo enemy = this.opponentUser;
            // The opponent name is masked with the user id and followed by its level, for example
            // "name (Level 30)".
            String enemyName = RankingRow.maskName(enemy.nickName, enemy.getUserId()) + " (Level " + enemy.wallet.getLevel() + ")";
            banner.titleLabel.setTextFitted(enemyName, 18, true);
            for (int i = 0; i < enemy.slots.units.size(); i++) {
                Unit unit = enemy.slots.units.get(i);
                UnitSlot unitSlot = banner.unitButtons.get(i);
                unitSlot.lockIcon.setVisible(false);
                String portraitName = StringHelper.appendTwo(new StringBuilder().append("ga_ally_"), unit.unitCode, ".jpg");
                int portraitId = unitSlot.textureManager.loadTexture(unitSlot.facePath + portraitName);
                unitSlot.portrait.setTextureId(portraitId);
                unitSlot.portrait.setFlipped(true);
                unitSlot.nameLabel.setTextFitted(StringHelper.builderOf("Lv.").append(unit.getLevel()).toString(), 18, true);
                if (unit.skills != null) {
                    GearStats gear = unit.skills;
                    for (int slot = 0; slot < gear.getSlotCount(); slot++) {
                        ItemInstance item = gear.getItem(slot);
                        if (item != null) {
                            ItemData info = item.data;
                            // An item of tier t sets star icon t - 1 of that unit's slot to the
                            // item's small image.
                            int iconIndex = info.tier - 1;
                            int iconId = unitSlot.textureManager.loadTexture(info.smImagePath);
                            unitSlot.starIcons.get(iconIndex).setTextureId(iconId);
                        }
                    }
                }
            }
            this.allViews.add(this.pvpBanner);
        }
        // buildDungeonHud runs before the time attack block. Both branches set timeAttackIcon and
        // the countdown, and they are chosen by mode.
        this.buildDungeonHud();
        if (isTimeAttackMode()) {
            // Time attack starts score and damage at 0 through their offset pairs and runs a
            // 60-second countdown.
            long offsetValue = this.scoreValue = GameConfig.valueOffset + 0L;
            this.scoreCheckValue = 0L;
            this.damageValue = offsetValue;
            this.damageCheckValue = 0L;
            this.timeAttackIcon = new Sprite("ga_specialtime1.png", 561.0F, 3.0F, 89, 84, this.gameContext);
            this.allViews.add(this.timeAttackIcon);
            (this.timeAttackText = new TextBlock(23.0F, 20.0F, 43, 44, this.gameContext)).setTextColorRgb(255, 252, 0);
            this.timeAttackIcon.insertChild(this.timeAttackText);
            String damageBgName = GameConfig.isKorean() ? "cloud_damagebg_kr.png" : "cloud_damagebg_en.png";
            Sprite damageBg = new Sprite(damageBgName, 401.0F, 91.0F, 408, 70, this.gameContext);
            this.allViews.add(damageBg);
            (this.damageText = new TextBlock(0.0F, 33.0F, 408, 37, this.gameContext)).setTextFitted("0", 28, true);
            damageBg.insertChild(this.damageText);
            (this.bonusLabel = new TextBlock(330.0F, 0.0F, 78, 27, this.gameContext)).setTextFitted(" x 0", 15, true);
            damageBg.insertChild(this.bonusLabel);
            this.cloudTimerActive = true;
            this.cloudSecondsLeft = 60;
        }
        String barName = isHardMode() ? "ga_bottombar_hard.png" : "ga_bottombar.png";
        // A change stage uses its own bottom bar even in hard mode.
        String bottomBarName = this.stageDesign.isChangeStage() ? "ga_bottombar_change.png" : barName;
        FieldScreen bar = this.bottomBar = new FieldScreen(bottomBarName, 0.0F, 540.0F, 1280, 180, this.gameContext);
        this.allViews.add(bar);
        FieldScreen bottomBar = this.bottomBar;
        // The key focus row holds the missile button, the mineral button, one card per unit and
        // the pause button. With four units the array has 7 entries, pause sits at index 6, and
        // focus starts on the first card at index 2.
        Sprite[] focusRow = new Sprite[bottomBar.scene3.unitList.size() + 3];
        focusRow[0] = bottomBar.missileButton;
        focusRow[1] = bottomBar.mineralButton;
        for (int i = 0; i < bottomBar.scene3.unitList.size(); i++) {
            focusRow[i + 2] = bottomBar.unitButtons.get(i);
        }
        focusRow[bottomBar.scene3.unitList.size() + 2] = bottomBar.pauseButton;
        Sprite[][] focusGrid = {focusRow};
        this.overlay.createGrid(focusGrid).focused = (CharacterCard) focusRow[2];
        // setupDispel may call bottomBar.clearDispel, so it must follow the bottom bar.
        this.setupDispel();
        if (this.stageDesign.isChangeStage()) {
            this.battleField.createDebuffIcon(this.stageDesign);
        }
        if (this.stageDesign.isFireStage()) {
            this.battleField.createBurnIcon();
        }
        if (isTimeAttackMode() || isBossMode()) {
            this.setDispelActive(true);
        }
        // From here the order is fixed. The tutorial pages and the auto-play controller come
        // before setupAutoPlay and showStartPopup, which read them, and buildBossHpBar comes after
        // showStartPopup has read the boss params.
        this.createStatusBar();
        this.buildMeteorButton();
        this.buildZoomButton();
        this.tutorial.buildPages();
        this.autoPlayController = new AutoBattleState(this);
        this.setupAutoPlay();
        this.showStartPopup();
        this.buildBuffIcons();
        GameConfig.resetSpeed();
        this.playBgm();
        this.buildCheatInfo();
        this.buildBossHpBar();
        // Boss mode ends without a meteor button: it is nulled in both branches, so render and
        // fireMeteor see none.
        if (isBossMode()) {
            if (this.adRewardButton != null) {
                this.meteorButton = null;
            } else if (this.meteorButton != null) {
                this.meteorButton = null;
            }
        }
        this.buildFireIcons();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Keys are ignored while the field is blocked.
        if (this.battleField.blocked) {
            return;
        }
        StringHelper.logInt("keyCode", keyCode, "KeyListener");
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            this.overlay.select();
        } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            // Up toggles zoom when there is a zoom button. With cheatEnabled it also raises the
            // wave number on the wave title.
            ZoomButton zoomButton = this.zoomButton;
            if (zoomButton != null) {
                zoomButton.toggleZoom();
            }
            if (GameConfig.cheatEnabled) {
                TextBlock waveTitle = this.waveTitleText;
                if (waveTitle != null) {
                    this.waveNumber++;
                    StringHelper.setIntText(StringHelper.builderOf("WAVE : "), this.waveNumber, waveTitle, 25, true);
                }
            }
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            this.fireMeteor();
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            this.overlay.moveLeft();
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            this.overlay.moveRight();
        } else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
            // The media keys click the missile and mineral buttons and move focus to them, so the
            // D-pad can continue from there.
            this.bottomBar.missileButton.performClick();
            this.focusView(this.bottomBar.missileButton);
        } else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
            this.bottomBar.mineralButton.performClick();
            this.focusView(this.bottomBar.mineralButton);
        } else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
            // With cheatEnabled, play/pause flips auto-play and sets toggleRequested, which keeps
            // update from posting further auto-play updaters.
            if (GameConfig.cheatEnabled) {
                this.toggleRequested = true;
                this.setAutoPlay(!this.autoPlayController.enabled, false, false);
            }
        } else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
            this.cheatWin();
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.bottomBar.pauseButton.performClick();
        } else if (KeyEvent.KEYCODE_F12 == keyCode) {
            this.infoOpen = !this.infoOpen;
        } else if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_5) {
            // number keys 1-5 deploy the matching unit card
            CharacterCard card = this.bottomBar.unitButtons.get(keyCode - KeyEvent.KEYCODE_1);
            // On change stages with a card lock, a card whose debuff icon is showing cannot be
            // deployed by key.
            if (this.stageDesign.isChangeStage() && this.stageDesign.hasCardLock() && card.debuffIcon.visible) {
                return;
            }
            card.tryDeploy(card);
            this.overlay.curGroup.focused = card;
            this.setFocusedView(card);
        } else if (KeyEvent.KEYCODE_0 == keyCode) {
            if (GameConfig.cheatEnabled) {
                this.infoOpen ^= true;
                try {
                    this.dataStore.sendCheatLog("치트키:보기");
                } catch (ContextualException e) {
                    e.printStackTrace();
                }
            }
        } else if (KeyEvent.KEYCODE_7 == keyCode || KeyEvent.KEYCODE_8 == keyCode || KeyEvent.KEYCODE_9 == keyCode) {
            if (GameConfig.cheatEnabled) {
                MenuScene engine = this.engine;
                // KEYCODE_7 is 14, so keys 7, 8 and 9 set speeds 1, 2 and 3. Key 6 sets half
                // speed.
                engine.setGameSpeed(keyCode - 13);
                try {
                    this.dataStore.sendCheatLog("치트키:changeFPS");
                } catch (ContextualException e) {
                    e.printStackTrace();
                }
            }
        } else if (KeyEvent.KEYCODE_6 == keyCode && GameConfig.cheatEnabled) {
            this.engine.setGameSpeed(0.5F);
            try {
                this.dataStore.sendCheatLog("치트키:changeFPS");
            } catch (ContextualException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent touchEvent) {
        // Touches are dropped until startBattle sets isRunning and while the field is blocked;
        // otherwise the base screen handles them.
        if (!this.isRunning) {
            return null;
        }
        if (this.battleField.blocked) {
            return null;
        }
        return super.onTouchEvent(touchEvent);
    }

    /**
     * Showing, resuming and destroying the screen do nothing here.
     */
    @Override
    public void onShow() {}

    @Override
    public void onResume() {}

    @Override
    public void onDestroy() {}
}
