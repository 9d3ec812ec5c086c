/*
 * Builds and runs the world map screen: three area panels linked left and right, a horizontal
 * scroll container holding three water layers that carry the stage images, title markers and dim
 * overlays, and five mode buttons that open other menu views. initialize creates every view, locks
 * markers beyond the player's rank and replays area moves with moveToNext(false); it must run
 * before update or render, which use mapScroller without a null check. moveToNext and
 * moveToPrevious change currentStage, scroll the container and call startTransition, and update
 * then advances that transition one step per call. The open methods fetch from dataStore, put the
 * results into the shared stateData map and hand it to engine.transitionScene. Boss number, HP and
 * tickets travel in masked and plain pairs, and a mismatch reports, finishes and kills the
 * process.
 */
package app.cheat;

import android.os.Process;
import android.view.KeyEvent;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.focus.ButtonGrid;
import f.b.util.FloatPoint;
import f.b.util.IntPoint;
import app.scene.sprite.ScrollContainer;
import app.scene.sprite.Sprite;
import app.stats.StatCalculator;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class MapScreen extends GameScreen {
    /**
     * Holds the three water layers side by side; update polls it for holds, and moveToNext and
     * moveToPrevious scroll it to the layer returned by getStageButton.
     */
    public ScrollContainer mapScroller;
    /**
     * fromStage and toStage are the pair being animated; only startTransition sets them, and
     * update reads them.
     */
    public LayoutPanel fromStage;
    public LayoutPanel toStage;
    /**
     * Area now shown; null until the first move, and both move methods treat null as
     * firstBackground.
     */
    public LayoutPanel currentStage;
    /**
     * The three areas form a chain through leftPanel and rightPanel, set in initialize, with each
     * end pointing at itself.
     */
    public LayoutPanel firstBackground;
    public LayoutPanel secondBackground;
    public LayoutPanel thirdBackground;
    public CheatInputPanel pvpButton, rankingButton;
    public CheatInputPanel dungeonButton, bossButton, cloudGardenButton;
    public Sprite nextArrow;
    public Sprite prevArrow;
    public TextBlock titleLabel;
    public Sprite mapImage;
    /**
     * stagePositions, stageSizes and stageImageNames are parallel arrays of 12 entries, indexed
     * together when initialize builds the dim overlays; positions are map coordinates that get
     * made local to a water layer.
     */
    public FloatPoint[] stagePositions;
    public IntPoint[] stageSizes;
    /**
     * Transition counters: scrollPosition falls from 1 and fadeProgress rises from 0 by
     * scrollSpeed on each update, driving the outgoing and incoming panel progress.
     */
    public float scrollPosition;
    public float fadeProgress;
    public boolean scrolling;
    /**
     * At 0.1 a transition lasts about ten updates before update snaps both panels to 1.
     */
    public float scrollSpeed;
    /**
     * The 12 dim overlays, all hidden at first; initialize shows at most one per area, picked by
     * rank.
     */
    public ArrayList<Sprite> stageButtons;
    /**
     * Title markers, one per pathList entry in path order; they form the main focus grid, and
     * those past the rank are locked.
     */
    public ArrayList<Sprite> stageMarkers;
    /**
     * The overlay shown in each area, or null when the rank matches no case for that area.
     */
    public Sprite firstSelectedStage;
    public Sprite secondSelectedStage;
    public Sprite thirdSelectedStage;
    /**
     * One PointGroup per map stage; initialize reads platform for the position, reserved for the
     * size and body for the title position.
     */
    public ArrayList<PointGroup> pathList;
    /**
     * Each masked field holds the value plus GameConfig.valueOffset, and its Count partner holds
     * the plain value. Both must always be written together. Every read checks that masked minus
     * the offset equals the plain copy.
     */
    public int bossTicketMasked, bossTicketCount;
    public String[] stageImageNames;
    public Sprite waterLayer1, waterLayer2, waterLayer3;
    /**
     * Same masked and plain scheme as the ticket pair, with HP held as a long; openBossScene
     * checks it before storing bossHp.
     */
    public long bossHpMasked, bossHpCount;
    /**
     * Written only in openBossScene and read through getBossNum, which does the check.
     */
    public int bossNumMasked, bossNumCount;
    /**
     * Progress snapshot fetched in initialize; moveToNext needs it non-null and cleared before it
     * leaves the second area.
     */
    public ItemSnapshot unlockInfo;
    /**
     * Focus row of the ranking, PvP and dungeon buttons; it stays null when the level is below the
     * ranking gate, and the row is then not linked to the markers.
     */
    public ButtonGrid layoutGroup;

    /**
     * Fills the fixed layout tables and starts with no selected overlay; the views themselves are
     * built later in initialize.
     */
    public MapScreen(MainController controller) {
        super(controller);
        this.stageImageNames = new String[]{"sm_map_dim1.png", "sm_map_dim2.png", "sm_map_dim3.png", "sm_map_dim4.png", "sm_map_dim6.png",
                "sm_map_dim7.png", "sm_map_dim8.png", "sm_map_dim9.png", "sm_map_dim11.png", "sm_map_dim12.png",
                "sm_map_dim13.png", "sm_map_dim14.png"};
        this.stagePositions = new FloatPoint[]{new FloatPoint(267.0f, 314.0f), new FloatPoint(483.0f, 314.0f), new FloatPoint(699.0f, 314.0f), new FloatPoint(947.0f, 314.0f),
                new FloatPoint(1515.0f, 314.0f), new FloatPoint(1725.0f, 314.0f), new FloatPoint(1947.0f, 314.0f), new FloatPoint(2208.0f, 314.0f), new FloatPoint(2816.0f, 285.0f),
                new FloatPoint(3041.0f, 285.0f), new FloatPoint(3281.0f, 293.0f), new FloatPoint(3506.0f, 292.0f)};
        this.stageSizes = new IntPoint[]{new IntPoint(953, 257), new IntPoint(737, 257), new IntPoint(521, 257), new IntPoint(273, 212),
                new IntPoint(949, 260), new IntPoint(739, 248), new IntPoint(517, 248), new IntPoint(256, 209),
                new IntPoint(899, 312), new IntPoint(674, 307), new IntPoint(434, 299), new IntPoint(209, 219)};
        this.firstSelectedStage = null;
        this.secondSelectedStage = null;
        this.thirdSelectedStage = null;
        screenName = "2_map";
        this.scrollSpeed = 0.1f;
    }

    @Override
    public boolean isBlocking() {
        // Each call replaces the root view's click action with one that calls reloadScene, then
        // reports the screen as not blocking.
        this.rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                MapScreen.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        // Leaves for the engine's main scene without passing any state data.
        final MenuScene engine = this.engine;
        engine.transitionScene(this.self, engine.mainScene, null);
    }

    @Override
    public void update() {
        super.update();
        // Polled on every update, even when no transition is running.
        this.mapScroller.checkHold();
        if (this.scrolling) {
            // Trace: from startTransition's 1 and 0, after three updates scrollPosition is 0.7 and
            // fadeProgress is 0.3, so the outgoing panel drops as the incoming one rises.
            this.scrollPosition = this.scrollPosition - 1.0f * this.scrollSpeed;
            this.fadeProgress = this.fadeProgress + this.scrollSpeed;
            // The animation continues only while both counters stay in range; the first update
            // that pushes either one out ends it, so float drift near the tenth step decides
            // whether it takes ten or eleven updates.
            if (this.scrollPosition >= 0.0f) {
                if (this.fadeProgress <= 1.0f) {
                    this.fromStage.setProgress(this.scrollPosition);
                    this.toStage.setProgress(this.fadeProgress);
                    return;
                }
            }
            // Ending sets both panels to full progress and hides the outgoing one, leaving only
            // toStage visible.
            this.scrolling = false;
            this.fromStage.setProgress(1.0f);
            this.toStage.setProgress(1.0f);
            this.fromStage.visible = false;
        }
    }

    public boolean isPlayingMode() {
        try {
            // A ContextualException from getPlayMode counts as not playing, so openBossScene shows
            // its toast rather than a network error.
            return this.dataStore.getPlayMode().equals("play");
        } catch (ContextualException pae) {
            pae.printStackTrace();
            return false;
        }
    }

    public int getBossNum() {
        // Example: if valueOffset were 1000 and three bosses were stored, bossNumMasked holds 1003
        // and bossNumCount holds 3, so result is 3 and the check passes.
        int result = this.bossNumMasked - GameConfig.valueOffset;
        // The masked copy must match the plain value; a mismatch means the memory was tampered with.
        if (this.bossNumCount != result) {
            // The report and releaseAndFinish run first; releaseAndFinish is repeated in the catch
            // so that a failed report still finishes, and the process is killed after either path.
            try {
                this.gameContext.serverController.reportCheat("\ubcf4\uc2a4 \ubc88\ud638 \ud574\ud0b9 res" + result + " != bossNumFake" + this.bossNumCount);
                this.gameContext.releaseAndFinish();
            } catch (ContextualException unused1) {
                this.gameContext.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }
        return result;
    }

    /**
     * Maps an area panel to the water layer that holds its stages and, as a side effect, shows all
     * five mode buttons; mapImage is shown for the first two areas and hidden for the third.
     */
    public Sprite getStageButton(LayoutPanel layoutPanel) {
        if (layoutPanel == this.firstBackground) {
            this.rankingButton.visible = true;
            this.pvpButton.visible = true;
            this.dungeonButton.visible = true;
            this.bossButton.visible = true;
            this.cloudGardenButton.visible = true;
            this.mapImage.setVisible(true);
            return this.waterLayer1;
        } else if (layoutPanel == this.secondBackground) {
            this.rankingButton.visible = true;
            this.pvpButton.visible = true;
            this.dungeonButton.visible = true;
            this.bossButton.visible = true;
            this.cloudGardenButton.visible = true;
            this.mapImage.setVisible(true);
            return this.waterLayer2;
        } else if (layoutPanel != this.thirdBackground) {
            // A panel outside the three areas returns null and changes no visibility.
            return null;
        } else {
            this.rankingButton.visible = true;
            this.pvpButton.visible = true;
            this.dungeonButton.visible = true;
            this.bossButton.visible = true;
            this.cloudGardenButton.visible = true;
            this.mapImage.setVisible(false);
            return this.waterLayer3;
        }
    }

    public void moveToPrevious() {
        if (this.currentStage == null) {
            this.currentStage = this.firstBackground;
        }
        LayoutPanel layoutPanel = this.currentStage;
        // Arrows are set for the area being entered: from the second area the player lands on the
        // first, so only next shows; from the third area they land on the second, so both show.
        // From the first area neither arrow changes.
        if (layoutPanel == this.secondBackground) {
            this.nextArrow.setVisible(true);
            this.prevArrow.setVisible(false);
        } else if (layoutPanel == this.thirdBackground) {
            this.nextArrow.setVisible(true);
            this.prevArrow.setVisible(true);
        }
        // The first area's leftPanel is itself, so stepping left there stays put but still scrolls
        // and animates second into first.
        this.currentStage = this.currentStage.leftPanel;
        this.mapScroller.scrollToFirst(getStageButton(this.currentStage));
        // The area just left is currentStage.rightPanel, which holds because the chain runs first,
        // second, third.
        startTransition(this.currentStage.rightPanel, this.currentStage);
    }

    /**
     * Moves one area right if the player's progress allows it. When notifyIfLocked is true a blocked move shows
     * a notice; when false it returns silently, which is how initialize replays progress.
     */
    public void moveToNext(final boolean notifyIfLocked) {
        int maxStage = GameData.instance.getTileCount();
        if (this.currentStage == null) {
            this.currentStage = this.firstBackground;
        }
        LayoutPanel layoutPanel = this.currentStage;
        if (layoutPanel == this.firstBackground) {
            // Leaving the first area needs maxStage of at least 101. With GameConfig.mapMax 5, exactly
            // 101 is treated as not yet released.
            if (maxStage >= 101) {
                if (maxStage == 101 && GameConfig.mapMax == 5) {
                    this.engine.showNotice(R.string.map_coming_soon);
                    return;
                }
                // Entering the second area shows both arrows.
                this.nextArrow.setVisible(true);
                this.prevArrow.setVisible(true);
            } else if (notifyIfLocked) {
                this.engine.showNotice(R.string.map_not_open);
                return;
            } else {
                return;
            }
        } else if (layoutPanel == this.secondBackground) {
            // Entering the third area needs a tile count of 201 or more plus a loaded and cleared
            // snapshot; without a snapshot the move is treated as locked.
            if (maxStage >= 201 && this.unlockInfo != null && this.unlockInfo.isCleared()) {
                // With mapMax 10, a count of exactly 201 gives the coming-soon notice instead.
                if (maxStage == 201 && GameConfig.mapMax == 10) {
                    this.engine.showNotice(R.string.map_coming_soon);
                    return;
                }
                // The third area is the last one, so next hides.
                this.nextArrow.setVisible(false);
                this.prevArrow.setVisible(true);
            } else if (notifyIfLocked) {
                this.engine.showNotice(R.string.map_not_open);
                return;
            } else {
                return;
            }
        }
        // From the third area no check runs and rightPanel is itself, so the call stays there and
        // animates second into third.
        this.currentStage = this.currentStage.rightPanel;
        this.mapScroller.scrollToLast(getStageButton(this.currentStage));
        startTransition(this.currentStage.leftPanel, this.currentStage);
    }

    public void openBossScene(GameScreen gameScreen) {
        String requestRawBossList;
        // Proceeds only when isNotLoggedIn returns true; otherwise a toast is shown and nothing is
        // fetched.
        if (!this.gameContext.isNotLoggedIn()) {
            this.activity.showToast(R.string.boss_none_inter_tv);
        } else if (!isPlayingMode()) {
            this.activity.showToast(R.string.boss_no_inter_hp);
        } else {
            try {
                // The number pair is written before getBossNum reads it in the HP request, so that
                // check compares freshly fetched values.
                int fetchBossNum = this.dataStore.fetchBossNum();
                this.bossNumMasked = GameConfig.valueOffset + fetchBossNum;
                this.bossNumCount = fetchBossNum;

                long fetchBossHp = this.dataStore.fetchBossHp(getBossNum());
                this.bossHpMasked = fetchBossHp + GameConfig.valueOffset;
                this.bossHpCount = fetchBossHp;

                requestRawBossList = this.dataStore.fetchBossData();
                int fetchBossTicket = this.dataStore.fetchBossTicket();
                this.bossTicketMasked = GameConfig.valueOffset + fetchBossTicket;
                this.bossTicketCount = fetchBossTicket;
            } catch (ContextualException unused) {
                this.engine.showNotice(R.string.str_network_error_body);
                return;
            }
            // stateData is the screen's shared map; openPathScene and openCloudGardenScene also
            // put listData there, so each open overwrites that key.
            this.stateData.data.put("listData", requestRawBossList);
            // Same check as in getBossNum, applied to the long HP pair; bossHp is stored only once
            // it passes.
            long j = this.bossHpMasked - GameConfig.valueOffset;
            if (this.bossHpCount != j) {
                try {
                    this.gameContext.serverController.reportCheat("\ubcf4\uc2a4 HP \ud574\ud0b9 res" + j + " != bossNumFake" + this.bossHpCount);
                    this.gameContext.releaseAndFinish();
                } catch (ContextualException unused2) {
                    this.gameContext.releaseAndFinish();
                }
                Process.killProcess(Process.myPid());
            }
            this.stateData.data.put("bossHp", j);
            // getBossNum checks the number pair again here.
            this.stateData.data.put("bossNum", getBossNum());
            int i = this.bossTicketMasked - GameConfig.valueOffset;
            if (this.bossTicketCount != i) {
                try {
                    this.gameContext.serverController.reportCheat("\ubcf4\uc2a4 \ud2f0\ucf13 \ud574\ud0b9 res" + i + " != bossTicketFake" + this.bossTicketCount);
                    this.gameContext.releaseAndFinish();
                } catch (ContextualException unused3) {
                    this.gameContext.releaseAndFinish();
                }
                Process.killProcess(Process.myPid());
            }
            this.stateData.data.put("bossTicket", i);
            MenuScene menuScene = this.engine;
            // Hands the filled stateData to the engine's unitView, leaving from the given screen.
            menuScene.transitionScene(gameScreen, menuScene.unitView, this.stateData);
        }
    }

    public void openCloudGardenScene(GameScreen gameScreen) {
        // Same login gate as openBossScene.
        if (!this.gameContext.isNotLoggedIn()) {
            this.activity.showToast(R.string.cloudGarden_none_inter_mobile);
            return;
        }
        try {
            // Only the entry check and the ranking request can throw. A failure is logged, a
            // network-error notice is shown and the scene is not opened.
            if (!this.dataStore.canEnterCloudGarden()) {
                this.engine.showNotice(R.string.cloudGarden_no_entry);
                return;
            }
            // The ranking request runs before gardenInfo.rankingList is read below.
            this.dataStore.cloudGarden("RANKING_GET");
        } catch (ContextualException e) {
            e.printStackTrace();
            this.engine.showNotice(R.string.str_network_error_body);
            return;
        }
        this.stateData.data.put("listData", this.dataStore.gardenInfo.rankingList);
        MenuScene menuScene = this.engine;
        // Opens skillView with the ranking list as listData.
        menuScene.transitionScene(gameScreen, menuScene.skillView, this.stateData);
    }

    /**
     * Both panels become visible, and update moves their progress until a counter leaves range. A
     * call while a transition is running restarts it from 1 and 0 with the new pair.
     */
    public void startTransition(LayoutPanel from, LayoutPanel to) {
        this.scrolling = true;
        this.scrollPosition = 1.0f;
        this.fadeProgress = 0.0f;
        this.fromStage = from;
        this.toStage = to;
        this.fromStage.visible = true;
        this.toStage.visible = true;
    }

    public void openPathScene(GameScreen gameScreen) {
        String data;
        try {
            // On failure a notice is shown and stateData is left unchanged.
            data = this.dataStore.fetchMissionList();
        } catch (ContextualException unused) {
            this.engine.showNotice(R.string.str_network_error_body);
            return;
        }
        this.stateData.data.put("listData", data);
        MenuScene menuScene = this.engine;
        menuScene.transitionScene(gameScreen, menuScene.missionView, this.stateData);
    }

    // A battle left through its pause (FieldScreen) goes back to its mode's board, opened as here.
    public void exitTower(GameScreen gameScreen) {
        openRankingScene(gameScreen);
    }

    /**
     * The arena exit reuses the mission list path.
     */
    public void exitArena(GameScreen gameScreen) {
        openPathScene(gameScreen);
    }

    /**
     * The raid exit reopens the cloud garden, and exitBoss below reopens the boss scene with
     * freshly fetched values.
     */
    public void exitRaid(GameScreen gameScreen) {
        openCloudGardenScene(gameScreen);
    }

    public void exitBoss(GameScreen gameScreen) {
        openBossScene(gameScreen);
    }

    public void openRankingScene(GameScreen gameScreen) {
        // Loading starts before the three fetches.
        this.gameContext.startCharLoading(false);
        try {
            String data = this.dataStore.fetchRanking50();
            String data2 = this.dataStore.fetchMyRanking();
            String data3 = this.dataStore.fetchScoreWave();
            // Reached only when all three fetches return without throwing.
            this.gameContext.stopSceneRender();
            // A null from any fetch is turned into a ContextualException, so it takes the same
            // network-error path as a thrown one.
            if (data != null && data2 != null && data3 != null) {
                this.stateData.data.put("data50", data);
                this.stateData.data.put("dataMy", data2);
                this.stateData.data.put("scoreWave", data3);
                MenuScene menuScene = this.engine;
                menuScene.transitionScene(gameScreen, menuScene.itemView, this.stateData);
                return;
            }
            throw new ContextualException("requestRankingList");
        } catch (ContextualException pae) {
            // The message is "requestRankingList" in the null case.
            this.engine.showNetworkError(true, pae.getMessage());
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] fArr) {
        // Draw order sets the stacking: base views, then the scroller with its water layers, then
        // the mode buttons, and both arrows last.
        super.render(fArr);
        this.mapScroller.draw(fArr);
        if (this.dungeonButton != null) {
            this.dungeonButton.draw(fArr);
        }
        if (this.pvpButton != null) {
            this.pvpButton.draw(fArr);
        }
        if (this.rankingButton != null) {
            this.rankingButton.draw(fArr);
        }
        if (this.bossButton != null) {
            this.bossButton.draw(fArr);
        }
        if (this.cloudGardenButton != null) {
            this.cloudGardenButton.draw(fArr);
        }
        if (this.prevArrow != null) {
            this.prevArrow.draw(fArr);
        }
        if (this.nextArrow != null) {
            this.nextArrow.draw(fArr);
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public void setFocusedView(Sprite sprite) {
        super.setFocusedView(sprite);
    }

    @Override
    public void initialize(ExtraData extraData) {
        // Order matters here: views are created, touchables and focus grids are wired and rank
        // locks are applied, and only then does moveToNext replay area moves, because it uses the
        // arrows and scroller built before it.
        super.initialize(extraData);
        try {
            // A failed fetch is only logged; unlockInfo keeps its old value, which is null on a
            // first run and keeps the third area locked.
            this.unlockInfo = this.dataStore.fetchSnapshot(GameData.instance.getId());
        } catch (ContextualException pae) {
            pae.printStackTrace();
        }
        this.firstBackground = new LayoutPanel("sm_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.allViews.add(this.firstBackground);
        this.secondBackground = new LayoutPanel("sm_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        // The second and third areas start at progress 0; the first keeps its default and is the
        // area shown first.
        this.secondBackground.setProgress(0.0f);
        this.allViews.add(this.secondBackground);
        this.thirdBackground = new LayoutPanel("sm_bg3.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.thirdBackground.setProgress(0.0f);
        this.allViews.add(this.thirdBackground);
        // Reset so that the replay below starts from the first area.
        this.currentStage = null;
        this.firstBackground.rightPanel = this.secondBackground;
        this.secondBackground.rightPanel = this.thirdBackground;
        // Each end of the chain points at itself, which keeps moveToPrevious and moveToNext from
        // stepping past the first or third area.
        this.thirdBackground.rightPanel = this.thirdBackground;
        this.firstBackground.leftPanel = this.firstBackground;
        this.secondBackground.leftPanel = this.firstBackground;
        this.thirdBackground.leftPanel = this.secondBackground;
        this.mapImage = new Sprite("sm_map.png", 52.0f, 143.0f, 1177, 150, this.gameContext);
        this.allViews.add(this.mapImage);
        this.titleLabel = new TextBlock(467.0f, 46.0f, 347, 57, this.gameContext);
        this.titleLabel.setStroke(7, 0xFF000000);
        this.titleLabel.setTextFitted(this.resources.getString(R.string.map_title), 35, true);
        this.allViews.add(this.titleLabel);
        this.dungeonButton = new CheatInputPanel("sm_mapDay.png", 34.0f, 125.0f, 229, 155, this.gameContext);
        this.dungeonButton.layoutLabels(0.0f, -3.0f, this.resources.getString(R.string.map_btn_dungeon), this.resources.getString(R.string.map_enter_all), "sm_mapDay_dim.png");
        // The event icon is added to allViews only while the event runs, and it has no click
        // action.
        if (this.dataStore.eventInfo.isRunning()) {
            this.allViews.add(new Sprite("sm_eventicon_reverse.png", 180.0f, 105.0f, 75, 51, this.gameContext));
        }
        this.dungeonButton.setClickAction(new OpenSceneAction(this, this.self));
        // The dungeon button is touchable in every case; the other mode buttons are gated below.
        addTouchable(this.dungeonButton);
        this.pvpButton = new CheatInputPanel("sm_mapPVP1_sslgfb.png", 278.0f, 178.0f, 234, 141, this.gameContext);
        // The second label comes from StringHelper.replaceWithAppendedInt with the level-limit
        // resource, the "$n" token and GameConfig.mapEnterLevelPvp.
        this.pvpButton.layoutLabels(0.0f, -10.0f, this.resources.getString(R.string.map_btn_pvp), StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.mapEnterLevelPvp, this.resources.getString(R.string.map_level_limit), "$n"), "sm_mapPVP_dim_sslgfb.png");
        this.pvpButton.setClickAction(new MoveAction(this, this.self));
        this.rankingButton = new CheatInputPanel("sm_mapR_sslgfb.png", 535.0f, 118.0f, 222, 150, this.gameContext);
        this.rankingButton.layoutLabels(-10.0f, -2.0f, this.resources.getString(R.string.btn_ranking), StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.mapEnterLevelRanking, this.resources.getString(R.string.map_level_limit), "$n"), "sm_mapR_dim_sslgfb.png");
        this.rankingButton.setClickAction(new ResetMoveAction(this, this.self));
        this.bossButton = new CheatInputPanel("sm_mapBOSS.png", 763.0f, 173.0f, 235, 161, this.gameContext);
        String replaceWithAppendedInt = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.mapEnterStageBoss, this.resources.getString(R.string.boss_limit), "$n");
        // When the boss mode is closed the label reads coming soon and contentBox is shown; later
        // code treats a visible contentBox as locked.
        if (GameConfig.bossOpen) {
            this.bossButton.layoutLabels(4.0f, 4.0f, this.resources.getString(R.string.btn_boss), replaceWithAppendedInt, "sm_mapBOSS_dim.png");
        } else {
            this.bossButton.layoutLabels(4.0f, 4.0f, this.resources.getString(R.string.btn_boss), this.resources.getString(R.string.map_coming_soon), "sm_mapBOSS_dim.png");
        }
        this.bossButton.contentBox.setVisible(!GameConfig.bossOpen);
        this.bossButton.setClickAction(new ShowMapAction(this, this.self));
        this.cloudGardenButton = new CheatInputPanel("sm_mapC.png", 1016.0f, 92.0f, 218, 203, this.gameContext);
        String replaceWithAppendedInt2 = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.mapEnterStageCloudGarden, this.resources.getString(R.string.cloudGarden_limit), "$n");
        if (GameConfig.cloudGardenOpen) {
            this.cloudGardenButton.layoutLabels(-5.0f, 36.0f, this.resources.getString(R.string.btn_cloudGarden), replaceWithAppendedInt2, "sm_mapC_dim.png");
        } else {
            this.cloudGardenButton.layoutLabels(-5.0f, 36.0f, this.resources.getString(R.string.btn_cloudGarden), this.resources.getString(R.string.map_coming_soon), "sm_mapC_dim.png");
        }
        this.cloudGardenButton.contentBox.setVisible(!GameConfig.cloudGardenOpen);
        this.cloudGardenButton.setClickAction(new HideMapAction(this, this.self));
        // Example: if mapEnterStageCloudGarden were 150, a tile count of 150 still shows the lock
        // and 151 clears it. The boss check below follows the same rule.
        if (GameData.instance.getTileCount() <= GameConfig.mapEnterStageCloudGarden) {
            this.cloudGardenButton.contentBox.setVisible(true);
        }
        if (GameData.instance.getTileCount() <= GameConfig.mapEnterStageBoss) {
            this.bossButton.contentBox.setVisible(true);
        }
        // Ranking and PvP are both gated on GameConfig.mapEnterLevelRanking. Below it both stay locked, they are
        // not made touchable, and no focus row is built for them.
        if (GameData.instance.wallet.getLevel() < GameConfig.mapEnterLevelRanking) {
            this.rankingButton.contentBox.setVisible(true);
            this.pvpButton.contentBox.setVisible(true);
        } else {
            // Ranking, PvP and dungeon form one focus row, which is linked above the stage markers
            // further down.
            this.layoutGroup = this.overlay.createGrid(new Sprite[][]{new Sprite[]{this.rankingButton, this.pvpButton, this.dungeonButton}});
            addTouchable(this.rankingButton);
            addTouchable(this.pvpButton);
        }
        // Boss and cloud garden become touchable only when they are open and not locked; the
        // contains check keeps them from being added twice.
        if (GameConfig.bossOpen && !this.bossButton.contentBox.visible && !this.touchableViews.contains(this.bossButton)) {
            this.touchableViews.add(this.bossButton);
        }
        if (GameConfig.cloudGardenOpen && !this.cloudGardenButton.contentBox.visible && !this.touchableViews.contains(this.cloudGardenButton)) {
            this.touchableViews.add(this.cloudGardenButton);
        }
        // 15 groups, which the loops below split five per water layer.
        this.pathList = new ArrayList<>();
        this.pathList.add(new PointGroup(new FloatPoint(60.0f, 138.0f), new FloatPoint(59.0f, 314.0f), new IntPoint(278, 203), new FloatPoint(57.0f, 311.0f), new IntPoint(250, 188)));
        this.pathList.add(new PointGroup(new FloatPoint(55.0f, 135.0f), new FloatPoint(268.0f, 369.0f), new IntPoint(241, 201), new FloatPoint(271.0f, 367.0f), new IntPoint(238, 188)));
        this.pathList.add(new PointGroup(new FloatPoint(60.0f, 140.0f), new FloatPoint(482.0f, 314.0f), new IntPoint(274, 207), new FloatPoint(481.0f, 313.0f), new IntPoint(270, 188)));
        this.pathList.add(new PointGroup(new FloatPoint(60.0f, 170.0f), new FloatPoint(699.0f, 335.0f), new IntPoint(245, 231), new FloatPoint(700.0f, 366.0f), new IntPoint(247, 189)));
        this.pathList.add(new PointGroup(new FloatPoint(75.0f, 138.0f), new FloatPoint(947.0f, 314.0f), new IntPoint(273, 209), new FloatPoint(959.0f, 310.0f), new IntPoint(262, 196)));
        this.pathList.add(new PointGroup(new FloatPoint(62.0f, 137.0f), new FloatPoint(1302.0f, 315.0f), new IntPoint(248, 202), new FloatPoint(1302.0f, 310.0f), new IntPoint(253, 194)));
        this.pathList.add(new PointGroup(new FloatPoint(52.0f, 133.0f), new FloatPoint(1515.0f, 372.0f), new IntPoint(239, 198), new FloatPoint(1513.0f, 367.0f), new IntPoint(241, 189)));
        this.pathList.add(new PointGroup(new FloatPoint(62.0f, 132.0f), new FloatPoint(1725.0f, 321.0f), new IntPoint(256, 192), new FloatPoint(1726.0f, 316.0f), new IntPoint(259, 179)));
        this.pathList.add(new PointGroup(new FloatPoint(56.0f, 139.0f), new FloatPoint(1947.0f, 367.0f), new IntPoint(264, 192), new FloatPoint(1944.0f, 364.0f), new IntPoint(271, 194)));
        this.pathList.add(new PointGroup(new FloatPoint(59.0f, 142.0f), new FloatPoint(2208.0f, 311.0f), new IntPoint(256, 209), new FloatPoint(2208.0f, 311.0f), new IntPoint(264, 200)));
        this.pathList.add(new PointGroup(new FloatPoint(57.0f, 172.0f), new FloatPoint(2591.0f, 291.0f), new IntPoint(249, 220), new FloatPoint(2639.0f, 235.0f), new IntPoint(228, 203)));
        this.pathList.add(new PointGroup(new FloatPoint(59.0f, 186.0f), new FloatPoint(2797.0f, 370.0f), new IntPoint(234, 254), new FloatPoint(2851.0f, 315.0f), new IntPoint(211, 222)));
        this.pathList.add(new PointGroup(new FloatPoint(70.0f, 191.0f), new FloatPoint(3028.0f, 272.0f), new IntPoint(262, 262), new FloatPoint(3076.0f, 215.0f), new IntPoint(246, 246)));
        this.pathList.add(new PointGroup(new FloatPoint(53.0f, 200.0f), new FloatPoint(3269.0f, 356.0f), new IntPoint(276, 266), new FloatPoint(2851.0f, 315.0f), new IntPoint(211, 222)));
        this.pathList.add(new PointGroup(new FloatPoint(78.0f, 208.0f), new FloatPoint(3474.0f, 255.0f), new IntPoint(254, 268), new FloatPoint(2851.0f, 315.0f), new IntPoint(211, 222)));
        // The layers sit one screen width apart at x 0, 1280 and 2560; the third has no image and
        // sits at y -293, and the loops below use a y offset of 0 for it instead of 293.
        this.waterLayer1 = new Sprite("sm_water1.png", 0.0f, 0.0f, 1211, 309, this.gameContext);
        waterLayer2 = new Sprite("sm_water2.png", 1280.0f, 0.0f, 1211, 309, this.gameContext);
        waterLayer3 = new Sprite(2560.0f, -293.0f, 1280, 720, this.gameContext);
        this.stageMarkers = new ArrayList<>();
        ArrayList stageImageList = new ArrayList<>();
        // Indices 0 to 4 go to the first layer, 5 to 9 to the second and 10 to 14 to the third;
        // the subtracted offsets turn map coordinates into coordinates local to that layer.
        for (int i = 0; i < this.pathList.size(); i++) {
            PointGroup buttonSet = this.pathList.get(i);
            float f = 35.0f;
            float f2 = 293.0f;
            Sprite water = i < 5 ? this.waterLayer1 : i < 10 ? waterLayer2 : waterLayer3;
            if (i < 5) {
                f = 35.0f;
            } else if (i < 10) {
                f = 1280.0f;
            } else {
                f = 2560.0f;
                f2 = 0.0f;
            }
            // Images are named sm_map1.png through sm_map15.png by one-based index.
            Sprite stageImage = new Sprite("sm_map" + (i + 1) + ".png", buttonSet.platform.x - f, buttonSet.platform.y - f2, buttonSet.reserved.x, buttonSet.reserved.y, this.gameContext);
            stageImage.setClickAction(new NoopAction(this, this.self));
            // Only the thirteenth stage image gets the debuff bar, and only when the tile count is
            // above 240; the asset follows GameConfig.isKorean.
            if (i + 1 == 13 && GameData.instance.getTileCount() > 240) {
                String name = GameConfig.isKorean() ? "ga_debuffbar_kor.png" : "ga_debuffbar_eng.png";
                stageImage.insertChild(new Sprite(name, 5.0f, 245.0f, 226, 60, this.gameContext));
            }
            water.insertChild(stageImage);
            // Kept by index so the marker loop below can attach each image as its TitlePanel's
            // contentPanel.
            stageImageList.add(stageImage);
        }
        for (int i2 = 0; i2 < this.pathList.size(); i2++) {
            PointGroup buttonSet2 = this.pathList.get(i2);
            float f3 = 35.0f;
            float f4 = 293.0f;
            Sprite water2 = i2 < 5 ? this.waterLayer1 : i2 < 10 ? waterLayer2 : waterLayer3;
            if (i2 < 5) {
                f3 = 35.0f;
            } else if (i2 < 10) {
                f3 = 1280.0f;
            } else {
                f3 = 2560.0f;
                f4 = 0.0f;
            }
            TitlePanel titlePanel = new TitlePanel(-1, buttonSet2.platform.x - f3, buttonSet2.platform.y - f4, buttonSet2.reserved.x, buttonSet2.reserved.y, this.gameContext);
            // mapNames is read at indices 0 to 14, so it needs at least 15 entries.
            titlePanel.setTitle(GameConfig.mapNames.get(i2), buttonSet2.body.x, buttonSet2.body.y - 1.0f);
            titlePanel.scaleOnPress = false;
            AnimationBase stageAction = new StageAdvanceAction(this, this.self);
            titlePanel.contentPanel = (Sprite) stageImageList.get(i2);
            // The action carries the one-based stage number under "num".
            stageAction.params.put("num", i2 + 1);
            titlePanel.setClickAction(stageAction);
            if (!this.touchableViews.contains(titlePanel)) {
                this.touchableViews.add(titlePanel);
            }
            water2.insertChild(titlePanel);

            this.stageMarkers.add(titlePanel);
        }
        TextBlock textBlock2 = new TextBlock("co_button3.png", 623.0f, 630.0f, 216, 71, this.gameContext);
        textBlock2.setStroke(5, 0xFF000000);
        textBlock2.setTextResource(R.string.map_hard, 24);
        // The hard button is created disabled but is still added to touchableViews and to the
        // bottom focus row.
        textBlock2.setDisabled(true);
        ClearSceneAction clearSceneAction = new ClearSceneAction(this);
        textBlock2.setClickAction(clearSceneAction);
        this.allViews.add(textBlock2);
        if (!this.touchableViews.contains(textBlock2)) {
            this.touchableViews.add(textBlock2);
        }
        TextBlock textBlock3 = new TextBlock("co_button2.png", 442.0f, 630.0f, 216, 71, this.gameContext);
        // The prev label is a child TextBlock at offset (0, -1) with the button's own size.
        TextBlock textBlock4 = new TextBlock(0.0f, -1.0f, textBlock3.widthPx, textBlock3.heightPx, this.gameContext);
        textBlock4.setStroke(5, 0xFF000000);
        textBlock4.setTextResource(R.string.btn_prev, 24);
        textBlock3.insertChild(textBlock4);
        textBlock3.setDisabled(true);
        ResultAction resultAction = new ResultAction(this, this.self);
        textBlock3.setClickAction(resultAction);
        if (!this.touchableViews.contains(textBlock3)) {
            this.touchableViews.add(textBlock3);
        }
        this.allViews.add(textBlock3);
        // Focus setup: the markers are the current group, with focus on their first focusable; the
        // ranking row is linked to them when it exists, and they link to the row holding prev and
        // hard.
        ButtonGrid createFromList = this.overlay.createGrid(this.stageMarkers);
        super.setFocusedView(createFromList.findFocusable());
        ButtonGrid createFromGrid = this.overlay.createGrid(new Sprite[][]{new Sprite[]{textBlock3, textBlock2}});
        if (this.layoutGroup != null) {
            this.overlay.linkGrids(this.layoutGroup, createFromList);
        }
        this.overlay.linkGrids(createFromList, createFromGrid);
        this.overlay.curGroup = createFromList;
        ScrollContainer mapScroll = new ScrollContainer(-1, 35.0f, 293.0f, 1211, 309, this.gameContext);
        this.mapScroller = mapScroll;
        // One entry is visible at a time, and scaleFactor is a screen width times
        // GameConfig.scale, matching the 1280 spacing of the layers.
        this.mapScroller.orientation = 2;
        this.mapScroller.visibleCount = 1;
        this.mapScroller.scaleFactor = 1280.0f * GameConfig.scale;
        this.mapScroller.friction = 1.8f;
        this.mapScroller.addChild3(this.waterLayer1);
        this.mapScroller.addChild3(waterLayer2);
        this.mapScroller.addChild3(waterLayer3);
        this.nextArrow = new Sprite("sm_rightbt.png", 1230.0f, 377.0f, 40, 66, this.gameContext);
        // The start state matches the first area, with next shown and prev hidden; moveToNext and
        // moveToPrevious change the arrows afterwards.
        this.nextArrow.visible = true;
        this.nextArrow.expandHitArea = true;
        this.nextArrow.setClickAction(new EnableTouchAction(this));
        addTouchable(this.nextArrow);
        this.prevArrow = new Sprite("sm_leftbt.png", 11.0f, 377.0f, 40, 66, this.gameContext);
        this.prevArrow.visible = false;
        this.prevArrow.expandHitArea = true;
        this.prevArrow.setClickAction(new RefreshAction(this));
        addTouchable(this.prevArrow);
        createStatusBar();
        this.stageButtons = new ArrayList<>();
        // Dim overlays split four per layer, unlike the five-per-layer stage split. Example: index
        // 4 at map (1515, 314) goes to the second layer at local (235, 21), and index 8 at (2816,
        // 285) goes to the third at (256, 285).
        for (int i3 = 0; i3 < 12; i3++) {
            Sprite sprite = i3 < 4 ? this.waterLayer1 : i3 < 8 ? waterLayer2 : waterLayer3;
            float f5 = 35.0f;
            float f6 = 293.0f;
            if (i3 < 4) {
                f5 = 35.0f;
            } else if (i3 < 8) {
                f5 = 1280.0f;
            } else {
                f5 = 2560.0f;
                f6 = 0.0f;
            }
            Sprite stageImage2 = new Sprite(this.stageImageNames[i3], this.stagePositions[i3].x - f5, this.stagePositions[i3].y - f6, this.stageSizes[i3].x, this.stageSizes[i3].y, this.gameContext);
            stageImage2.visible = false;
            this.stageButtons.add(stageImage2);
            sprite.insertChild(stageImage2);
        }
        int maxStage2 = GameData.instance.getTileCount();
        // maxRank2 is zero-based, one less than StatCalculator.getMaxRank.
        int maxRank2 = StatCalculator.getMaxRank(GameData.instance) - 1;
        for (int i4 = 0; i4 < this.stageButtons.size(); i4++) {
            this.stageButtons.get(i4).setVisible(false);
        }
        this.firstSelectedStage = null;
        this.secondSelectedStage = null;
        this.thirdSelectedStage = null;
        // Picks one overlay per area by rank. The first area uses index maxRank2 for 0 to 3 and
        // none after that. The second uses 4 up to 5, then 5 to 7 for 6 to 8, and none from 9. The
        // third uses 8 up to 10, then 9 to 11 for 11 to 13. Values outside 0 to 13 match no case
        // and show no overlay. Example: getMaxRank 7 gives maxRank2 6, which shows overlays 5 and
        // 8.
        switch (maxRank2) {
            case 0:
                this.firstSelectedStage = this.stageButtons.get(0);
                this.secondSelectedStage = this.stageButtons.get(4);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 1:
                this.firstSelectedStage = this.stageButtons.get(1);
                this.secondSelectedStage = this.stageButtons.get(4);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 2:
                this.firstSelectedStage = this.stageButtons.get(2);
                this.secondSelectedStage = this.stageButtons.get(4);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 3:
                this.firstSelectedStage = this.stageButtons.get(3);
                this.secondSelectedStage = this.stageButtons.get(4);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 4:
                this.secondSelectedStage = this.stageButtons.get(4);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 5:
                this.secondSelectedStage = this.stageButtons.get(4);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 6:
                this.secondSelectedStage = this.stageButtons.get(5);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 7:
                this.secondSelectedStage = this.stageButtons.get(6);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 8:
                this.secondSelectedStage = this.stageButtons.get(7);
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 9:
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 10:
                this.thirdSelectedStage = this.stageButtons.get(8);
                break;
            case 11:
                this.thirdSelectedStage = this.stageButtons.get(9);
                break;
            case 12:
                this.thirdSelectedStage = this.stageButtons.get(10);
                break;
            case 13:
                this.thirdSelectedStage = this.stageButtons.get(11);
                break;
        }
        if (this.firstSelectedStage != null) {
            this.firstSelectedStage.setVisible(true);
        }
        if (this.secondSelectedStage != null) {
            this.secondSelectedStage.setVisible(true);
        }
        if (this.thirdSelectedStage != null) {
            this.thirdSelectedStage.setVisible(true);
        }
        // Markers after maxRank2 lose interaction and show "?". Example: maxRank2 6 locks markers
        // 7 to 14, eight in all; if getMaxRank is 0, all 15 are locked.
        for (int i5 = maxRank2 + 1; i5 < this.stageMarkers.size(); i5++) {
            TitlePanel titlePanel2 = (TitlePanel) this.stageMarkers.get(i5);
            titlePanel2.interactive = false;
            titlePanel2.titleLabel.setTextFitted("?", 17, true);
        }
        // Replays area moves silently. Example: getMaxRank 7 gives 7 / 5 + 1 = 2 calls; the first
        // moves to the second area if the tile count is at least 101, and the second tries the
        // third area and returns if it is locked. Each call that moves still starts a transition.
        int maxRank3 = (StatCalculator.getMaxRank(GameData.instance) / 5) + 1;
        for (int i6 = 0; i6 < maxRank3; i6++) {
            moveToNext(false);
        }
        if (GameConfig.showStoryMap) {
            this.allViews.add(new Sprite(GameConfig.isKorean() ? "map_story.png" : "map_story_eng.png", 15.0f, 622.0f, 364, 79, this.gameContext));
        }
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int i, KeyEvent keyEvent) {
        // Every key code is logged before it is handled.
        StringHelper.logInfoWithInt("keyCode", i, "KeyListener");
        // Codes follow Android KeyEvent: 23 is the D-pad center, and 19 and 20 are up and down,
        // which move the overlay focus.
        if (23 == i) {
            this.overlay.select();
        } else if (19 == i) {
            this.overlay.moveUp();
        } else if (20 == i) {
            this.overlay.moveDown();
        } else if (21 == i) {
            moveToPrevious();
        } else if (22 == i) {
            moveToNext(true);
        } else if (89 == i || 86 == i || 85 == i || 90 == i) {
            // Media keys do nothing on this screen.
        } else if (4 == i) {
            // Code 4 is the back key.
            this.rootView.goBack();
        } else if (142 == i) {
            this.engine.showProgressBar();
        }
    }
}
