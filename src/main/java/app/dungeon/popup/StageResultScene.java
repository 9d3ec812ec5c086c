/*
 * Builds the result screen shown after a battle and grants its rewards. initialize reads the
 * outcome and the stage from ExtraData, then runs the show method chosen by gameMode. Each show
 * method writes the mode title into resultTitleLabel, grants gold, account exp, unit exp, rubies
 * or items as its mode needs, and reports results through dataStore. applyLevelUp applies the
 * account level-ups and queues gauge ratios; update then animates them one second per segment, and
 * also drives the medal scroll, the party animations and the auto-play countdown. addBottomButtons
 * wires the exit and retry actions, and the retry may pass through an ad before the map scene
 * starts again. addResultBackground has to run before any show method, because it creates
 * resultTitleLabel, which every show method writes to.
 */
package app.dungeon.popup;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Process;
import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.anim.base.TimedAnimation;
import app.ui.menu.popup.ButtonAction;
import app.battle.ui.CharLevelUpPanel;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.unit.AllyUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.cache.gear.Unit;
import app.cache.gear.UnitRoster;
import app.cache.preset.CharPreset;
import app.cheat.ItemSnapshot;
import app.cloudgarden.CloudGardenScene;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.dungeon.DungeonDayInfo;
import app.dungeon.DungeonStep;
import app.error.ContextualException;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.item.model.ItemGenerator;
import app.item.model.ItemInstance;
import app.login.UserInfo;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.Sprite;
import app.shop.flag.TimedFlag;
import app.stage.StageDesign;
import app.stats.StatCalculator;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.gl.DataTable;
import app.user.profile.UserProfile;
import f.b.util.NumberUtil;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Result screen shown after a battle. initialize reads the outcome from ExtraData and builds the
 * views for gameMode: 0 normal, 1 ranking, 2 PvP, 3 world boss, 4 hard, 5 dungeon, 6 cloud garden.
 * It also grants the rewards and reports them to the server.
 */
public class StageResultScene extends GameScreen {
    /**
     * Read from the "win" entry in initialize. It chooses between the win and loss layouts, the
     * reward amounts, the party motions and the retry button's action.
     */
    public boolean isWin;
    /**
     * Put back into stateData when leaving for a retry or for the stage select, and passed to
     * claimStoryReward with the title checks.
     */
    public int mapNum;
    /**
     * Copied from ExtraData and used for the switch in initialize, the stage bar texture and the
     * retry stateData. The button layout in addBottomButtons is chosen by the StageContext mode
     * checks, not by this value.
     */
    public int gameMode;
    /**
     * In dungeon mode this is cast to DungeonStep, so for gameMode 5 the object in "stageDesign"
     * has to be one.
     */
    public StageDesign stageDesign;
    public UserInfo userInfo;
    /**
     * True in stage mode when the user's tile count equals this stage's number, e.g. 57 tiles and
     * stage 57; stage 30 with 57 tiles leaves it false. It picks rate A in grantGoldReward, the
     * first-clear tile update, the character and item rewards, and it keeps both overlays off in
     * initialize.
     */
    public boolean isOwnStage = false;
    /**
     * Set in hard mode when the "hardTryNum" entry equals the stage number. It picks rate A in
     * grantGoldReward, resets hardFailCount on a win, enables the reward-item request on multiples
     * of 5, and turns off the auto-play overlay.
     */
    public boolean isFirstHard = false;
    /**
     * Each of these flags selects one delayed event scene in showTimedPopup, which replaces the
     * bottom buttons. releaseResources clears them.
     */
    public boolean isStage100Clear = false;
    public boolean is200Clear = false;
    public boolean is241Clear = false;
    public boolean is260Clear = false;
    public boolean is300Clear = false;
    /**
     * Set only while GameConfig.towerEasterEgg is on, for a loss on towerEasterEggStage.
     * showNormalStageResult then shows the tower message for 5 seconds and syncs the state, unless
     * easterEggFound is already set.
     */
    public boolean isEasterEgg = false;
    /**
     * Popup built after a signed-in win of hard stage 200 while the hard-clear package count is 0.
     * Its close action sets this back to null.
     */
    public HardClearPackagePopup eggEffect = null;

    // 스테이지 바 텍스처
    public int stageNumBar;

    /**
     * Left x of the medal view in the normal win popup. The view itself is created 38 by 38, the
     * same value as medalSize.
     */
    public float medalX;
    public int medalSize;

    // 4개의 매크로 이미지 위치
    public int[] macroXPositions;
    /**
     * Filled by addMacroPanel with four tappable sprites, slot i at macroXPositions[i].
     * removeMacroPanel walks the same list to take them out again.
     */
    public ArrayList<Sprite> macroImages;

    /**
     * Full-screen black sprite at progress 0.85. It is laid under the macro images and registered
     * as touchable.
     */
    public Sprite macroBackdrop;
    /**
     * After addMacroPanel, macroImageA holds the last decoy that was created, and macroImageB
     * holds the single image whose action is DungeonRefreshHandler.
     */
    public Sprite macroImageA;
    public Sprite macroImageB;

    public TextBlock macroTitleLabel;
    public TextBlock macroBodyLabel;

    public int macroPanelX;

    /**
     * dayTitleIds is indexed by DungeonDayInfo.dayNum (0..6) and dayStepIds by DungeonStep.stepIndex
     * (0..2). An index outside those ranges throws in showDungeonResult.
     */
    public int[] dayTitleIds;
    public int[] dayStepIds;

    /**
     * Created from co_title.png by addResultBackground. The show methods fill it with the mode
     * title, and a hard win hides it in favour of its own banner.
     */
    public TextBlock resultTitleLabel;

    // gaugeGroup
    public ColorFillView gaugeFrame;
    /**
     * Filled part of the level gauge. It shares gaugeFrame's position and size, and update sets
     * its scaleFactorX each frame while the level timer runs.
     */
    public ColorFillView gaugeBar;
    /**
     * Percent text drawn over the gauge. update rewrites it each frame the timer runs, and the
     * full-level case sets MAX instead.
     */
    public TextBlock gaugePercentLabel;
    /**
     * Starting x of the unit panel row, indexed by party size minus one, with panels 190 apart.
     * One unit starts at 560 and five start at 180, so the row stays centred as it grows.
     */
    public float[] levelXPositions;

    // 이벤트 골드 정보
    public int goldRateA;
    /**
     * goldRateA, goldRateB and goldBonusCode are the first three numbers of the event_stage_gold
     * response, loaded by grantGoldReward. goldBonusCode 1 adds the grab-the-gold image to the
     * normal and hard win layouts.
     */
    public int goldRateB;
    public int goldBonusCode;

    /**
     * Fill targets for the gauge segments: 1 for each full level gained, then the leftover ratio
     * last. applyLevelUp takes the first entry at once and update removes the rest from the front,
     * one per finished segment.
     */
    public ArrayList<Float> levelRatios;

    /**
     * Two pieces of winboard_bottom.png offset 230 from the win popup's widthUnits, one level with
     * its heightUnits and one 189 lower. setWinboardVisible toggles both together.
     */
    public Sprite winboardBottomLarge;
    public Sprite winboardBottomSmall;

    /**
     * Medal view of the normal win layout. update scrolls its medalSprites only while animating is
     * true, and showNormalStageResult sets it to false.
     */
    public MedalPopup medalView;

    /**
     * Non-null only while the auto-play countdown runs. The countdown in update, the retry post
     * and setRunning(false) all set it back to null.
     */
    public Sprite autoPlayOverlay;
    /**
     * Seconds left, seeded from GameConfig.autoPlayCountdown and lowered by one for each second
     * that passes in update. The retry is posted once the value is 0 or below.
     */
    public int autoCountdown;
    /**
     * Yellow label inside the overlay. update writes the countdown number into it.
     */
    public TextBlock autoPlayDescLabel;
    /**
     * 0 means the countdown has not started yet. update stamps it on the first frame.
     */
    public long autoTimerStart;
    /**
     * Restart action built only by the default branch of addBottomButtons. The loss retry button
     * uses it, and so does the end of the auto-play countdown.
     */
    public AnimationBase retryAction;

    /**
     * Level gauge animation state, set by applyLevelUp and used up by update. levelUpCount
     * counts full segments still queued, levelAtStart is the level on the label, and levelDeadline
     * ends the current segment.
     */
    public int levelUpCount;
    public int levelAtStart;
    public float levelProgress;
    public boolean levelTimerRunning;
    public long levelDeadline;
    /**
     * Length of one gauge segment, 1000 ms from the constructor. update uses it for each new
     * deadline and to turn the time left into a fill fraction.
     */
    public long levelIntervalMs;
    /**
     * Fill target of the segment running now. update draws it scaled by the part of the segment
     * that has elapsed.
     */
    public float currentLevelRatio;
    public TextBlock levelLabel;

    /**
     * Unit panels from showStageRewards. update ticks each panel's unit every frame and onResume
     * restarts their animation.
     */
    public ArrayList<CharLevelUpPanel> chapterBoxes;

    /**
     * Ruby popup built hidden by showBonusPopup and shown by a 2-second timer. A second call
     * replaces this reference, but both popups stay in allViews.
     */
    public Sprite bonusPopup;
    /**
     * Right-side character reward popup of a normal first clear. It is built hidden, and its timer
     * handler runs after 2 seconds.
     */
    public Sprite bonusPopupChar;
    /**
     * Character sprite placed on bonusPopupChar. update ticks it every frame once it exists.
     */
    public AllyUnit charPortrait;

    /**
     * Medal icon of the configured character reward. It is built hidden at 177, 67 from the
     * popup's position fields.
     */
    public Sprite medalIcon;

    /**
     * Child label of the cloud piece tag. It shows the amount with an "x" prefix in dark red.
     */
    public TextBlock cloudPieceLabel;

    /**
     * Only fills layout tables and defaults. The battle data arrives later through initialize.
     */
    public StageResultScene(MainController gameContext) {
        super(gameContext);

        System.currentTimeMillis();

        // X of the four macro image slots, about 300 apart across the 1280-wide screen.
        macroXPositions = new int[]{67, 370, 669, 972};
        dayTitleIds = new int[]{
                R.string.dungeon_day_01, R.string.dungeon_day_02, R.string.dungeon_day_03,
                R.string.dungeon_day_04, R.string.dungeon_day_05, R.string.dungeon_day_06, R.string.dungeon_day_07
        };
        dayStepIds = new int[]{
                R.string.dungeon_btn_step_1, R.string.dungeon_btn_step_2, R.string.dungeon_btn_step_3
        };
        levelXPositions = new float[]{560f, 465f, 370f, 275f, 180f};
        levelUpCount = 0;
        levelAtStart = 0;
        levelIntervalMs = 1000L;

        stageNumBar = -1;

        macroPanelX = 152;
        medalX = 724.0F;
        medalSize = 38;

        screenName = "6_result";
    }

    /**
     * Installs the action that onKeyEvent runs through rootView.performClick() on KEYCODE_BACK. After
     * the first clear of stage 100 it does nothing, so only the timed transition from
     * showTimedPopup(1) leaves the screen.
     */
    @Override
    public boolean isBlocking() {
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                if (!isStage100Clear) {
                    reloadScene();
                }
            }
        });

        return false;
    }

    @Override
    public void reloadScene() {
        // Goes to the main scene with no extra data. The back key reaches it through the action
        // that isBlocking installs, unless the stage 100 first clear is pending.
        engine.transitionScene(self, engine.mainScene, null);
    }

    @Override
    public void update() {
        // Base update first, then the level gauge, the medal scroll, the unit animations and the
        // auto-play countdown. Each block has its own guard, so modes that lack one of them skip
        // it.
        super.update();

        if (levelTimerRunning) {
            long now = System.currentTimeMillis();
            // Milliseconds left in the current segment, as a float. Zero or less means the segment
            // has ended.
            float elapsedTo = levelDeadline - now;

            float percent;

            if (elapsedTo <= 0.0F) {
                percent = currentLevelRatio; // 채워진 상태

                // Trace for the list [1, 1, 10/140], after applyLevelUp took its first entry with
                // levelUpCount 2. The first second fills to 100%. Then the ratio 1 loads and the
                // label rises one level, then 10/140 loads and the label rises again. After the
                // third second the timer stops at about 7.1%.
                if (levelUpCount == 0) {
                    // 다 끝났음
                    levelTimerRunning = false;
                    // The last frame has already drawn the final ratio, so clearing the target
                    // here leaves a clean start for a later applyLevelUp.
                    currentLevelRatio = 0.0F;
                } else {
                    // 다음 레벨로 넘어감
                    levelUpCount--;
                    // Taken from the front, so the segments play in the order applyLevelUp queued
                    // them.
                    currentLevelRatio = levelRatios.remove(0).floatValue();
                    // The next deadline counts from now rather than from the old deadline, so a
                    // slow frame stretches the animation instead of skipping a segment.
                    levelDeadline = System.currentTimeMillis() + levelIntervalMs;
                    levelAtStart++;

                    // 레벨 갱신
                    StringHelper.setTextWithInt(StringHelper.newBuilderFrom("Level "), levelAtStart, levelLabel, 26, true);
                }
            } else {
                // 진행 중
                float progress = 1.0F - elapsedTo / levelIntervalMs;
                // Example: with 400 ms left of 1000, progress is 0.6, so a target of 1 draws 60%
                // and a target of 0.5 draws 30%.
                percent = currentLevelRatio * progress;
            }

            // scaleFactorX is the visible fraction of the orange bar, 0 to 1.
            gaugeBar.scaleFactorX = percent;

            // The label is only rewritten while the timer runs. applyLevelUp returns early at full
            // level, so the MAX text set by the layouts is never overwritten here.
            gaugePercentLabel.setText(NumberUtil.decimalFormat.format(percent * 100.0F) + "%", 14, true);
        }

        MedalPopup barChart = medalView;
        if (barChart != null && barChart.animating) {
            // startOffset rises toward 0 by scrollSpeed each frame and is held at 0 once it gets
            // there.
            if (barChart.startOffset < 0.0F) {
                barChart.startOffset = barChart.startOffset + barChart.scrollSpeed;
            } else {
                barChart.startOffset = 0.0F;
            }

            // Once the first medal has moved far enough up, every medal goes back to its initialY.
            // Otherwise each medal is placed at its heightUnits shifted by startOffset.
            // isOutsideView is called on each medal in both cases.
            if (barChart.firstMedal.heightUnits + barChart.startOffset <= -(barChart.rowSpacing + barChart.startOffset)) {
                for (int i = 0; i < barChart.medalSprites.size(); i++) {
                    Sprite bar = barChart.medalSprites.get(i);
                    bar.setLocalY(bar.initialY);
                    barChart.isOutsideView(bar);
                }
            } else {
                for (int i = 0; i < barChart.medalSprites.size(); i++) {
                    Sprite bar = barChart.medalSprites.get(i);
                    bar.setY(bar.heightUnits + barChart.startOffset);
                    barChart.isOutsideView(bar);
                }
            }
        }

        // Each panel's unit is ticked every frame, including the units that showStageRewards
        // locked to motion 3 after a loss.
        if (chapterBoxes != null) {
            for (int i = 0; i < chapterBoxes.size(); i++) {
                chapterBoxes.get(i).unit.update();
            }
        }

        if (charPortrait != null) {
            charPortrait.update();
        }

        // Countdown with autoCountdown 3: about a second after the first frame the label shows 3,
        // then 2, 1 and 0 a second apart. On the 0 step retryAction is posted and the overlay is
        // dropped, so the retry comes roughly four seconds in.
        if (autoPlayOverlay != null) {
            long now = System.currentTimeMillis();

            // 타이머 시작 시간이 0이면, 최초 실행으로 간주하고 시작 시간을 기록
            if (autoTimerStart == 0L) {
                // The first frame with the overlay only records the start time. Counting begins
                // one full second later.
                autoTimerStart = now;
            }

            // 1초(1000밀리초) 이상 경과했는지 계산
            if (now - autoTimerStart > 1000L) {
                // 텍스트 라벨 업데이트
                StringHelper.setTextWithInt(StringHelper.newBuilderFrom(""), autoCountdown, autoPlayDescLabel, 27, true);

                // 카운트다운이 끝나면 재도전 실행
                if (autoCountdown <= 0) {
                    postAction(retryAction);

                    autoPlayOverlay = null;
                }

                // 카운트다운 1초 감소
                autoCountdown--;

                // 다음 1초를 위해 시작 시간을 현재 시간으로 업데이트
                autoTimerStart = now;
            }
        }
    }

    /**
     * Builds the auto-play countdown overlay only for premium users, and only while the map
     * scene's own auto-play overlay is visible; returns whether it was built. In a normal stage,
     * initialize falls back to the macro check when this returns false.
     */
    public boolean addAutoPlayOverlay() {
        boolean premium = userInfo.wallet.isPremium();
        if (!premium) {
            return false;
        }
        boolean b = engine.mapView.autoPlayOverlay.visible;
        if (!b) {
            return false;
        }

        // Reloaded on each call, so every countdown starts from the configured value.
        autoCountdown = GameConfig.autoPlayCountdown;

        // Kept out of allViews. render draws it after the rest of the scene so it covers
        // every other view.
        autoPlayOverlay = new Sprite("color_black.png", 0.0F, 0.0F, 1280, 720, gameContext);
        autoPlayOverlay.setProgress(0.4F);
        autoPlayOverlay.setClickAction(new PendingSelectionHandler(this));
        addTouchable(autoPlayOverlay);

        Sprite sc = new Sprite("st_icon_autoplay.png", 525.0F, 37.0F, 229, 151, gameContext);
        autoPlayOverlay.insertChild(sc);

        TextBlock titleBox = new TextBlock("ga_autoplaybox.png", 420.0F, 168.0F, 440, 46, gameContext);
        titleBox.setTextRes(R.string.auto_tv_title, 25);
        autoPlayOverlay.insertChild(titleBox);

        MultiLineText txt = new MultiLineText(320.0F, 224.0F, 640, 54, gameContext);
        txt.lineSpacing = GameConfig.scale * 2.0F;
        txt.setTextColor(Color.BLACK);
        txt.setTextRes(R.string.auto_tv_des, 18);
        autoPlayOverlay.insertChild(txt);

        // Yellow label that the countdown in update writes to.
        autoPlayDescLabel = new TextBlock(320.0F, 280.0F, 640, 54, gameContext);
        autoPlayDescLabel.setTextColor(255, 252, 0);
        autoPlayOverlay.insertChild(autoPlayDescLabel);

        return true;
    }

    /**
     * Rolls whether to show the macro check. Premium users never get it. Others get it when a
     * random value from 1 to 100 is at most GameConfig.checkMacroPercent, so 0 never shows it and
     * 100 always does.
     */
    public boolean shouldShowMacro() {
        if (gameContext.isPremiumUser()) {
            return false;
        }
        // 매크로 방지 확률
        int percent = GameConfig.checkMacroPercent;
        // One roll per call, so calling this again can give a different answer.
        int rand = NumberUtil.randomInt(1, 100);
        if (rand <= percent) {
            return true;
        }
        return false;
    }

    /**
     * Adds the menu background, the stage bar and the empty title label. It must run before the
     * show methods, which write into resultTitleLabel.
     */
    public void addResultBackground() {
        // 0. 배경 띄움
        if (StageContext.isDungeonMode()) {
            // dayIndex only exists on DungeonStep, so the cast depends on the dungeon check
            // passing first.
            DungeonStep stepDesign = (DungeonStep) stageDesign;
            // Dungeon steps pick the bar by dayIndex. Other modes use the zero-based stage, so
            // stage 1 uses index 0.
            stageNumBar = engine.getStageBarTexture(stepDesign.dayIndex, gameMode);
        } else {
            stageNumBar = engine.getStageBarTexture(stageDesign.stageNum - 1, gameMode);
        }

        // 배경
        int bgTex = getTextureId("image/menu/1_main/mm_bg.jpg");
        // Full 1280 by 720 background, added to allViews ahead of the bar and the title.
        Sprite bg = new Sprite(gameContext);
        bg.initWithTexture(bgTex, 0.0F, 0.0F, 1280, 720, gameContext);
        allViews.add(bg);

        Sprite bar = new Sprite(gameContext);
        bar.initWithTexture(stageNumBar, 399.0F, 129.0F, 482, 255, gameContext);
        allViews.add(bar);

        resultTitleLabel = new TextBlock("co_title.png", 449.0F, 33.0F, 407, 61, gameContext);
        allViews.add(resultTitleLabel);
    }

    /**
     * Builds the anti-macro check: a dark backdrop, a title and body, and four tappable images.
     * Three of the images run MacroErrorHandler and one slot, chosen at random, runs
     * DungeonRefreshHandler. removeMacroPanel takes these views out again.
     */
    public void addMacroPanel() {
        macroBackdrop = new Sprite("color_black.png", 0.0F, 0.0F, 1280, 720, gameContext);
        macroBackdrop.setProgress(0.85F);
        addTouchable(macroBackdrop);
        allViews.add(macroBackdrop);

        macroImages = new ArrayList<>();

        // "매크로는 금지되었습니다" 텍스트
        if (GameConfig.isKorean()) {
            // Korean labels start at x 300 and the other branch uses 250. Sizes, text and stroke
            // are the same in both.
            macroTitleLabel = new TextBlock(300, 0.0F, 720, 100, gameContext);
            macroTitleLabel.setTextRes(R.string.macro_title, 50);
            macroTitleLabel.setStroke(10, Color.YELLOW);
            macroTitleLabel.setAlign(Paint.Align.CENTER);
            allViews.add(macroTitleLabel);

            macroBodyLabel = new TextBlock(300, 70.0F, 720, 100, gameContext);
            macroBodyLabel.setTextRes(R.string.macro_body, 24);
            macroBodyLabel.setAlign(Paint.Align.CENTER);
            allViews.add(macroBodyLabel);
        } else {
            macroTitleLabel = new TextBlock(250, 0.0F, 720, 100, gameContext);
            macroTitleLabel.setTextRes(R.string.macro_title, 50);
            macroTitleLabel.setStroke(10, Color.YELLOW);
            macroTitleLabel.setAlign(Paint.Align.CENTER);
            allViews.add(macroTitleLabel);

            macroBodyLabel = new TextBlock(250, 70.0F, 720, 100, gameContext);
            macroBodyLabel.setTextRes(R.string.macro_body, 24);
            macroBodyLabel.setAlign(Paint.Align.CENTER);
            allViews.add(macroBodyLabel);
        }

        // "macro_prevent_img2.png" 이미지 4개를 생성
        for (int i = 0; i < 4; i++) {
            // All four slots get a decoy first, so every slot has an image before one of them is
            // swapped.
            int x = macroXPositions[i];

            macroImageA = new Sprite("macro_prevent_img2.png", x, 236.0F, 236, 236, gameContext);
            macroImageA.setClickAction(new MacroErrorHandler(this));
            macroImages.add(macroImageA);
        }

        // 정답 이미지 위치 (0~3 중 무작위)
        int skipIndex = NumberUtil.randomInt(0, 3);
        // A skipIndex of 2, for example, puts macro_prevent_img1.png at x 669.
        int x = macroXPositions[skipIndex];
        macroImageB = new Sprite("macro_prevent_img1.png", x, 236.0F, 236, 236, gameContext);
        macroImageB.setClickAction(new DungeonRefreshHandler(this));
        // set replaces the decoy at that slot. The replaced decoy never reaches allViews or the
        // touchables, so exactly four images are added below.
        macroImages.set(skipIndex, macroImageB);

        // Each image goes into allViews and into the touchables, the same two places
        // removeMacroPanel clears.
        for (int i = 0; i < 4; i++) {
            Sprite macro = macroImages.get(i);
            allViews.add(macro);
            addTouchable(macroImages.get(i));
        }
    }

    /**
     * Loss layout: in hard mode a banner carrying the stage number, then the brown lose message
     * across the middle. Every loss branch of the show methods calls it.
     */
    public void addLoseResult() {
        if (StageContext.isHardMode()) {
            Sprite hardImg = new Sprite("co_title_hard.png", 360.0F, 0.0F, 571, 152, gameContext);
            allViews.add(hardImg);

            TextBlock label = new TextBlock(436.0F, 51.0F, 419, 55, gameContext);
            String text = resources.getString(R.string.result_hard_title_lose);
            // Replaces $n in result_hard_title_lose with the stage number; stage 37 fills in 37.
            text = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageDesign.stageNum, text, "$n");
            label.setStroke(5, Color.BLACK);
            label.setText(text, 32, true);
            allViews.add(label);
        }

        // The texture id is looked up directly from DataTable by file name.
        MultiLineText losePopup = new MultiLineText(DataTable.textureIds.get("gr_losepopup.png").intValue(),
                46.0F, 165.0F, 1188, 208, gameContext);
        losePopup.setTextColor(65, 49, 32);
        losePopup.setTextRes(R.string.result_lose, 26);
        allViews.add(losePopup);
    }

    /**
     * Score layout used by the PvP and ranking results. The level label reads the level at call
     * time, and both callers run applyLevelUp afterwards, so the label starts at the old level
     * that update counts up from.
     */
    public void addScorePanel(long gold, long score) {
        // Board behind the level, gold and score rows, at the same place as the normal and hard
        // win popups.
        Sprite winPopup = new Sprite("ra_winpopup.png", 444.0F, 131.0F, 395, 206, gameContext);
        allViews.add(winPopup);

        // 1. 레벨
        levelLabel = new TextBlock(515.0F, 142.0F, 139, 32, gameContext);
        levelLabel.setText(StringHelper.newBuilderFrom("Level").append(userInfo.wallet.getLevel()).toString(), 26, true);
        allViews.add(levelLabel);

        // 2. 게이지 (배경)
        gaugeFrame = new ColorFillView(665.0F, 149.0F, 155, 17, gameContext);
        // The gauge is three views sharing one rectangle: the white frame, the orange bar below,
        // and the percent text.
        gaugeFrame.renderColorBitmap(Color.WHITE, 255);
        allViews.add(gaugeFrame);

        // 3. 게이지 (내부 채움)
        gaugeBar = new ColorFillView(gaugeFrame.widthUnits, gaugeFrame.heightUnits,
                gaugeFrame.widthPx, gaugeFrame.heightPx, gameContext);
        gaugeBar.renderColorBitmap(Color.rgb(255, 178, 0), 255);
        // Starts empty. update grows it once applyLevelUp has started the timer.
        gaugeBar.scaleFactorX = 0.0F;
        allViews.add(gaugeBar);

        // 4. 게이지 퍼센트 텍스트
        gaugePercentLabel = new TextBlock(gaugeFrame.widthUnits, gaugeFrame.heightUnits,
                gaugeFrame.widthPx, gaugeFrame.heightPx, gameContext);
        gaugePercentLabel.setTextColor(65, 49, 32);
        gaugePercentLabel.setText("0.0%", 14, true);
        allViews.add(gaugePercentLabel);

        // 5. GOLD 텍스트
        TextBlock mGoldLabel = new TextBlock(510.0F, 224.0F, 154, 32, gameContext);
        mGoldLabel.setTextResourceWrapped(R.string.result_gold, 24, true);
        allViews.add(mGoldLabel);

        // 6. GOLD 금액
        TextBlock goldValue = new TextBlock(671.0F, 224.0F, 144, 32, gameContext);
        goldValue.setTextColor(103, 43, 14);
        goldValue.setText(NumberUtil.formatNumber(gold), 26, true);
        allViews.add(goldValue);

        // 7. 점수 텍스트
        TextBlock scoreLabel = new TextBlock(510.0F, 284.0F, 154, 32, gameContext);
        scoreLabel.setTextResourceWrapped(R.string.result_score, 24, true);
        allViews.add(scoreLabel);

        // 8. 점수
        TextBlock scoreValue = new TextBlock(671.0F, 284.0F, 144, 32, gameContext);
        scoreValue.setTextColor(103, 43, 14);
        scoreValue.setText(NumberUtil.formatNumber(score), 24, true);
        allViews.add(scoreValue);

        // 만렙이면 MAX 표시
        if (userInfo.isCountFull()) {
            // At full level the gauge is drawn full with MAX. applyLevelUp then returns early, so
            // update leaves both as they are.
            gaugeBar.scaleFactorX = 1.0F;
            gaugePercentLabel.setText("MAX", 14, true);
        }
    }

    /**
     * Shows an item reward popup and sends the item by mail. A null item, which the callers pass
     * when the server answers with type 0, adds nothing. The mail, toast and log run later through
     * postAction, with the label and the log text carried in the action's params.
     */
    public void addItemRewardPopup(ItemInstance item, String etc, boolean isRight) {
        if (item == null) {
            return;
        }
        // 서버에 기록
        String tvItemNum = item.makeLabel(item.data);

        // The mail subject is clear_reward with $n replaced by stageDesign.stageNum, read when the
        // action runs. A ContextualException there is only printed; the popup below is built
        // either way.
        AnimationBase animation = new AnimationBase() {
            @Override
            public void reset() {
                String tvItemNum = (String) params.get("tvItemNum");
                String etc = (String) params.get("etc");

                try {
                    dataStore.sendMail("ITEM", tvItemNum,
                            resources.getString(R.string.clear_reward).replace("$n", "" + stageDesign.stageNum));
                    activity.showToast(R.string.reward_msg_item);
                    dataStore.writeLog(etc);
                } catch (ContextualException e) {
                    e.printStackTrace();
                }
            }
        };
        // The anonymous action reads these two keys back inside reset, so the key names must
        // match.
        animation.params.put("tvItemNum", tvItemNum);
        animation.params.put("etc", etc);
        postAction(animation);

        // Normal-stage rewards pass true and land on the right at 857. Hard mode passes false and
        // uses the left at 71.
        float posX = isRight ? 857.0F : 71.0F;
        Sprite rewardPopup = new Sprite("gr_bonuspopup.png", posX, 95.0F, 351, 245, gameContext);
        allViews.add(rewardPopup);

        TextBlock titleLabel = new TextBlock(22.0F, 57.0F, 69, 24, gameContext);
        titleLabel.setTextRes(R.string.bonus, 16);
        rewardPopup.insertChild(titleLabel);

        TextBlock valueLabel = new TextBlock(107.0F, 26.0F, 207, 40, gameContext);
        valueLabel.setTextRes(R.string.result_hard_stone_02, 26);
        rewardPopup.insertChild(valueLabel);

        // The item's smImagePath picks the icon, which is drawn 80 by 80 and scaled 1.5 about its
        // centre.
        int itemTex = getTextureId(item.data.smImagePath);

        Sprite itemImg = new Sprite(gameContext);
        itemImg.initWithTexture(itemTex, 140.0F, 110.0F, 80, 80, gameContext);
        itemImg.setPivot(itemImg.pivotCenterX, itemImg.pivotCenterY);
        itemImg.setScale(1.5F);
        rewardPopup.insertChild(itemImg);

        engine.showMessage(R.string.result_item_reward);
    }

    /**
     * Adds the bottom buttons and sets the D-pad focus. Wave, boss, dungeon and time-attack modes
     * get one OK button and return. PvP gets four buttons with focus on OK. Every other mode gets
     * main, second menu, home and retry, and only that path builds retryAction.
     */
    public void addBottomButtons() {
        // The mode checks run in a fixed order and each match returns, so the first true check
        // decides the layout.
        if (StageContext.isWaveMode()) {
            // [확인] 버튼
            TextBlock okBtn = new TextBlock("mm_mainbt.png", 532.0F, 629.0F, 216, 71, gameContext);
            okBtn.setStroke(5, Color.BLACK);
            okBtn.setTextRes(R.string.str_pop_ok, 24);
            okBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    // Shows character loading, fetches the top-50 ranking, the user's ranking and
                    // the wave score, then stops scene rendering. The move to itemView happens
                    // only when all three answers are non-null.
                    gameContext.startCharLoading(false);

                    try {
                        String strInit50 = dataStore.fetchRanking50();
                        String strInitMy = dataStore.fetchMyRanking();
                        String ranking = dataStore.fetchScoreWave();
                        gameContext.stopSceneRender();

                        if (strInit50 != null && strInitMy != null && ranking != null) {
                            stateData.data.put("data50", strInit50);
                            stateData.data.put("dataMy", strInitMy);
                            stateData.data.put("scoreWave", ranking);

                            engine.transitionScene(self, engine.itemView, stateData);
                        }
                    } catch (ContextualException e) {
                        // A network failure shows the error screen and stays on this scene.
                        engine.showNetworkError(true, e.getMessage());
                    }
                }
            });
            allViews.add(okBtn);

            Sprite[][] arr = {{okBtn}};
            setFocusedView(overlay.createGrid(arr).findFocusable());

            if (!touchableViews.contains(okBtn)) {
                touchableViews.add(okBtn);
            }

            return;
        } else if (StageContext.isBossMode()) {
            // [확인] 버튼
            TextBlock okBtn = new TextBlock("mm_mainbt.png", 532.0F, 629.0F, 216, 71, gameContext);
            okBtn.setStroke(5, Color.BLACK);
            okBtn.setTextRes(R.string.str_pop_ok, 24);
            okBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    String raidList;
                    try {
                        // Both fetches must succeed. On failure the error is shown and nothing is
                        // put into stateData.
                        raidList = dataStore.fetchBossData();
                        // The board opens with what the map's entry gives it: the boss, its HP left and today's tickets.
                        stateData.data.put("bossTicket", dataStore.fetchBossTicket());
                    } catch (ContextualException e) {
                        engine.showNetworkError(true, e.getMessage());
                        return;
                    }
                    stateData.data.put("listData", raidList);
                    // bossNum and bossCurHp come from this scene's own params, not from stateData.
                    stateData.data.put("bossNum", StageResultScene.this.params.data.get("bossNum"));
                    stateData.data.put("bossHp", StageResultScene.this.params.data.get("bossCurHp"));

                    engine.transitionScene(self, engine.unitView, stateData);
                }
            });
            allViews.add(okBtn);

            Sprite[][] arr = {{okBtn}};
            setFocusedView(overlay.createGrid(arr).findFocusable());

            if (!touchableViews.contains(okBtn)) {
                touchableViews.add(okBtn);
            }

            return;
        } else if (StageContext.isDungeonMode()) {
            // [확인] 버튼
            TextBlock okBtn = new TextBlock("mm_mainbt.png", 532.0F, 629.0F, 216, 71, gameContext);
            okBtn.setStroke(5, Color.BLACK);
            okBtn.setTextRes(R.string.str_pop_ok, 24);
            okBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    // Dungeon results go back to settingsView with the current stateData.
                    engine.transitionScene(self, engine.settingsView, stateData);
                }
            });
            allViews.add(okBtn);

            Sprite[][] arr = {{okBtn}};
            setFocusedView(overlay.createGrid(arr).findFocusable());

            if (!touchableViews.contains(okBtn)) {
                touchableViews.add(okBtn);
            }

            return;
        } else if (StageContext.isTimeAttackMode()) {
            // [확인] 버튼
            TextBlock okBtn = new TextBlock("mm_mainbt.png", 532.0F, 629.0F, 216, 71, gameContext);
            okBtn.setStroke(5, Color.BLACK);
            okBtn.setTextRes(R.string.str_pop_ok, 24);
            okBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    engine.transitionScene(self, engine.mainView, null);
                }
            });
            allViews.add(okBtn);

            Sprite[][] arr = {{okBtn}};
            setFocusedView(overlay.createGrid(arr).findFocusable());

            if (!touchableViews.contains(okBtn)) {
                touchableViews.add(okBtn);
            }

            return;
        } else if (StageContext.isPvpMode()) {
            // [메인] 버튼 (왼쪽)
            TextBlock mainBtn = new TextBlock("mm_mainbt.png", 190.0F, 629.0F, 216, 71, gameContext);
            mainBtn.setStroke(4, Color.BLACK);
            mainBtn.pressedAlpha = 0.3F;
            mainBtn.setTextRes(R.string.main_btn_01, 24);
            mainBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    engine.transitionScene(self, engine.teamView, null);
                }
            });
            allViews.add(mainBtn);
            if (!touchableViews.contains(mainBtn)) {
                touchableViews.add(mainBtn);
            }

            // Each PvP button sits 228 from the previous button's widthUnits. The fixed default
            // row below uses the same 228 step: 190, 418, 646 and 874.
            float gapX = 228;
            // 두 번째 메뉴 버튼
            TextBlock picBtn = new TextBlock("mm_mainbt.png", mainBtn.widthUnits + gapX, 629.0F, 216, 71, gameContext);
            picBtn.setStroke(4, Color.BLACK);
            picBtn.pressedAlpha = 0.3F;
            picBtn.setTextRes(R.string.main_btn_02, 24);
            picBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    engine.transitionScene(self, engine.cardView, null);
                }
            });
            allViews.add(picBtn);
            if (!touchableViews.contains(picBtn)) {
                touchableViews.add(picBtn);
            }

            // [홈] 버튼
            TextBlock loseBtn = new TextBlock("mm_mainbt.png", picBtn.widthUnits + gapX, 629.0F, 216, 71, gameContext);
            loseBtn.setStroke(4, Color.BLACK);
            loseBtn.pressedAlpha = 0.3F;
            loseBtn.setTextRes(R.string.result_btn_home, 24);
            loseBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    engine.transitionScene(self, engine.mainScene, null);
                }
            });
            allViews.add(loseBtn);
            if (!touchableViews.contains(loseBtn)) {
                touchableViews.add(loseBtn);
            }

            // [확인] 버튼
            TextBlock okBtn = new TextBlock("mm_mainbt.png", loseBtn.widthUnits + gapX, 629.0F, 216, 71, gameContext);
            okBtn.setStroke(5, Color.BLACK);
            okBtn.setTextRes(R.string.str_pop_ok, 24);
            okBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    engine.transitionScene(self, engine.mainView, null);
                }
            });
            allViews.add(okBtn);

            // Only OK is in the PvP focus grid, so the D-pad has no other button to move to.
            Sprite[][] arr = {{okBtn}};
            setFocusedView(overlay.createGrid(arr).findFocusable());

            if (!touchableViews.contains(okBtn)) {
                touchableViews.add(okBtn);
            }

            return;
        }

        // [메인] 버튼 (왼쪽)
        TextBlock mainBtn = new TextBlock("mm_mainbt.png", 190.0F, 629.0F, 216, 71, gameContext);
        mainBtn.setStroke(4, Color.BLACK);
        mainBtn.pressedAlpha = 0.3F;
        mainBtn.setTextRes(R.string.main_btn_01, 24);
        mainBtn.setClickAction(new AnimationBase(self) {
            @Override
            public void reset() {
                engine.transitionScene(self, engine.teamView, null);
            }
        });
        allViews.add(mainBtn);
        if (!touchableViews.contains(mainBtn)) {
            touchableViews.add(mainBtn);
        }

        // 두 번째 메뉴 버튼
        TextBlock picBtn = new TextBlock("mm_mainbt.png", 418.0F, 629.0F, 216, 71, gameContext);
        picBtn.setStroke(4, Color.BLACK);
        picBtn.pressedAlpha = 0.3F;
        picBtn.setTextRes(R.string.main_btn_02, 24);
        picBtn.setClickAction(new AnimationBase(self) {
            @Override
            public void reset() {
                engine.transitionScene(self, engine.cardView, null);
            }
        });
        allViews.add(picBtn);
        if (!touchableViews.contains(picBtn)) {
            touchableViews.add(picBtn);
        }

        // [홈] 버튼
        TextBlock loseBtn = new TextBlock("mm_mainbt.png", 646.0F, 629.0F, 216, 71, gameContext);
        loseBtn.setStroke(4, Color.BLACK);
        loseBtn.pressedAlpha = 0.3F;
        loseBtn.setTextRes(R.string.result_btn_home, 24);
        loseBtn.setClickAction(new AnimationBase(self) {
            @Override
            public void reset() {
                engine.transitionScene(self, engine.mainScene, null);
            }
        });
        allViews.add(loseBtn);
        if (!touchableViews.contains(loseBtn)) {
            touchableViews.add(loseBtn);
        }

        // 재도전 액션 (조건에 따라 광고를 거친 뒤 스테이지 재시작)
        retryAction = new AnimationBase(self) {
            @Override
            public void reset() {
                // startStage fills stateData for the map scene and stops when
                // stageDesign.checkRunCount refuses the run.
                AnimationBase startStage = new AnimationBase() {
                    @Override
                    public void reset() {
                        stateData.data.put("mapNum", mapNum);
                        stateData.data.put("stageDesign", stageDesign);
                        stateData.data.put("gameMode", gameMode);
                        // Hard retries also carry the hardInfo entry of this scene's params.
                        if (StageContext.isHardMode()) {
                            ItemSnapshot hardInfo = (ItemSnapshot) StageResultScene.this.params.data.get("hardInfo");
                            stateData.data.put("hardInfo", hardInfo);
                        }

                        if (!stageDesign.checkRunCount(gameContext)) {
                            return;
                        }

                        engine.transitionScene(self, engine.mapView, stateData);
                    }
                };

                // Ads are considered only when the stage select reports that the stage cannot be
                // entered and the context can show ads. Each such retry raises adCounter. Once the
                // counter reaches adStageMax while the server's count of type-6 ad views is below
                // adShowTotal, the counter resets and the ad runs with startStage as its
                // follow-up. With adStageMax 3, the third such retry shows the ad and the first
                // two start at once.
                if (StageContext.isHardMode()) {
                    if (!engine.dungeonView.canEnterStage(stageDesign) && gameContext.canShowAds()) {
                        // 몇번 광고보기 수행했는지 확인
                        try {
                            // Type 6 is used both for this count and for the ad shown below.
                            int countWatch = gameContext.serverController.getAdViewCount(6);
                            int widgetCount = ++gameContext.adCounter;
                            if (countWatch < GameConfig.adShowTotal && widgetCount >= GameConfig.adStageMax) {
                                gameContext.adCounter = 0;
                                gameContext.adController.showAd(startStage, 6);
                            } else {
                                startStage.reset();
                            }
                        } catch (ContextualException e) {
                            // A failed ad count check only shows a toast. The stage does not
                            // start.
                            activity.showToast(R.string.str_network_error_body);
                        }
                        return;
                    }
                    startStage.reset();
                } else {
                    // Same ad rule as the hard branch, checked against stageView instead of
                    // dungeonView.
                    if (!engine.stageView.canEnterStage(stageDesign) && gameContext.canShowAds()) {
                        // 몇번 광고보기 수행했는지 확인
                        try {
                            int countWatch = gameContext.serverController.getAdViewCount(6);
                            int widgetCount = ++gameContext.adCounter;
                            if (countWatch < GameConfig.adShowTotal && widgetCount >= GameConfig.adStageMax) {
                                gameContext.adCounter = 0;
                                gameContext.adController.showAd(startStage, 6);
                            } else {
                                startStage.reset();
                            }
                        } catch (ContextualException e) {
                            activity.showToast(R.string.str_network_error_body);
                        }
                        return;
                    }
                    startStage.reset();
                }
            }
        };

        // [다시 도전] 버튼 (오른쪽)
        TextBlock retryBtn;
        // A win offers the stage select with main_btn_start. A loss offers the retry action.
        if (this.isWin) {
            retryBtn = new TextBlock("mm_mainbt.png", 874.0F, 629.0F, 216, 71, gameContext);
            retryBtn.setStroke(4, Color.BLACK);
            retryBtn.pressedAlpha = 0.3F;
            retryBtn.setTextResourceWrapped(R.string.main_btn_start, 24, true);
            retryBtn.setClickAction(new AnimationBase(self) {
                @Override
                public void reset() {
                    stateData.data.put("mapNum", mapNum);
                    // Hard mode returns to dungeonView and other modes to stageView, each with
                    // mapNum.
                    if (StageContext.isHardMode()) {
                        engine.transitionScene(self, engine.dungeonView, stateData);
                    } else {
                        engine.transitionScene(self, engine.stageView, stateData);
                    }
                }
            });
        } else {
            retryBtn = new TextBlock("mm_mainbt.png", 874.0F, 629.0F, 216, 71, gameContext);
            retryBtn.setStroke(4, Color.BLACK);
            retryBtn.pressedAlpha = 0.3F;
            retryBtn.setTextRes(R.string.result_btn_retry, 24);
            retryBtn.setClickAction(retryAction);
        }
        allViews.add(retryBtn);
        if (!touchableViews.contains(retryBtn)) {
            touchableViews.add(retryBtn);
        }

        // All four buttons in one grid row, with retry focused so the center key selects it first.
        Sprite[][] mainButtonArr = {
                {mainBtn, picBtn, loseBtn, retryBtn}
        };
        overlay.createGrid(mainButtonArr).focused = retryBtn;
        setFocusedView(retryBtn);
    }

    /**
     * Applies unitExp to each party unit, levelling it up in place, and lays out one
     * CharLevelUpPanel per unit with the exp arrow and a before/after box of level and damage.
     * willAll is the callers' win flag; when false, the arrow shows at half and the units are
     * locked into motion 3 outside wave mode.
     */
    public void showStageRewards(long unitExp, boolean willAll) {
        CharPreset preset = gameContext.serverController.charPreset;
        // The saved preset is used unless its slot is "-" or its list is empty. When the context
        // is not signed in, every account except a tester uses the default party.
        boolean useDefaultParty = preset.slot.equals("-") || preset.getCurrentList().isEmpty();
        if (!gameContext.isSignedIn()) {
            useDefaultParty = !GameConfig.isTester(gameContext.userController.serverInfo.service.code);
        }

        chapterBoxes = new ArrayList<>();
        ArrayList<Unit> selectedCharacters;
        int count;
        if (useDefaultParty) {
            count = userInfo.getSlotCount();
            // Default party: the first getSlotCount units of the roster, copied into a new list.
            selectedCharacters = new ArrayList<>(userInfo.slots.units.subList(0, count));
        } else {
            selectedCharacters = new ArrayList<>();
            count = preset.getCurrentList().size();
            for (int i = 0; i < count; i++) {
                // Preset party: each id in the preset is looked up in the roster, in preset order.
                selectedCharacters.add(userInfo.slots.getUnitById(((Integer) preset.getCurrentList().get(i)).intValue()));
            }
        }

        // With 3 units the row starts at 370, so the panels sit at 370, 560 and 750. A count of 0
        // or more than 5 has no entry here and throws.
        float baseX = levelXPositions[count - 1];

        for (int slot = 0; slot < selectedCharacters.size(); slot++) {
            Unit character = selectedCharacters.get(slot);
            float panelX = baseX + slot * 190;

            CharLevelUpPanel panel = new CharLevelUpPanel("mm_chpoint.png", panelX, 504.0F, 143, 51, gameContext);
            panel.bindCharacter(character);
            allViews.add(panel);
            chapterBoxes.add(panel);

            int oldLevel = character.getLevel();
            long oldEx = character.exp;
            int startLevel = character.getLevel();
            int gainedLevels = 0;
            long remainingExp = unitExp;

            // Spends the exp one level at a time until it runs short or the max level is reached.
            // Example: exp 30, nextLevelExp 100 and 150 gained gives a total of 180. That covers
            // 100, so the unit gains a level and carries 80. If the next level needs 120, the 80
            // is stored as exp and the loop stops with one level gained. Exp still left when the
            // max level is reached is dropped.
            for (int lvl = startLevel; lvl < character.getMaxLevel(); lvl++) {
                long total = character.exp + remainingExp;
                long needed = character.nextLevelExp;

                if (needed > total) {
                    character.exp = total;
                    break;
                }
                remainingExp = total - needed;
                gainedLevels++;

                if (!character.isAtMaxLevel()) {
                    character.setLevel(character.getLevel() + 1);
                    character.exp = 0L;
                    // exp is cleared before recalculate, so the carried amount lives only in
                    // remainingExp until the next pass of the loop.
                    character.recalculate();
                }
            }

            // Reports the levels gained to the event controller under type 1, even when the count
            // is 0.
            gameContext.eventController.addProgress(gainedLevels, 1);

            int newLevel = gainedLevels + oldLevel;
            // The effect (the EXP arrow) shows whenever exp changed, even without a level-up. On
            // losses it shows at half alpha.
            if (oldEx != character.exp) {
                if (!willAll) {
                    panel.arrow.setProgress(0.5F);
                }

                panel.arrow.setVisible(true);
                panel.arrow.setEnabled(true);
            }

            if (oldLevel != newLevel) {
                StatGridPanel statPanel = panel.bonusBox;
                Unit unit = panel.charData;
                statPanel.topLeftLabel.setTextFitted("" + oldLevel, 18, true);
                statPanel.topRightLabel.setTextFitted("" + newLevel, 18, true);

                // Both damage values use the same base attack, max level and skills, so only the
                // level differs between them.
                long prevDamage = StatCalculator.calcDamage((int) unit.baseAttack, oldLevel, unit.getMaxLevel(), unit.skills);
                long newDamage = StatCalculator.calcDamage((int) unit.baseAttack, newLevel, unit.getMaxLevel(), unit.skills);

                statPanel.bottomLeftLabel.setTextFitted(StringHelper.concatLong("", prevDamage), 18, true);
                statPanel.bottomRightLabel.setTextFitted(StringHelper.concatLong("", newDamage), 18, true);
                panel.bonusBox.visible = true;

                panel.levelText.setTextFitted(StringHelper.newBuilderFrom("Lv.").append(panel.charData.getLevel()).toString(), 18, true);
            }

            // A loss outside wave mode puts each panel's unit into motion 3 and locks it there.
            if (!willAll && !StageContext.isWaveMode()) {
                panel.unit.setMotion(3);
                panel.unit.motionLocked = true;
            }
        }
    }

    /**
     * Grants count rubies and shows a bonus popup that appears two seconds later; labelId names
     * the reason in the popup. A count of 0 adds nothing and grants nothing.
     */
    public void showBonusPopup(int count, int labelId) {
        if (count == 0) {
            return;
        }

        bonusPopup = new Sprite("gr_bonuspopup.png", 71.0F, 95.0F, 351, 245, gameContext);
        bonusPopup.setVisible(false);
        TimedAnimation timer = new TimedAnimation(self) {
            @Override
            public void reset() {
                bonusPopup.setVisible(true);
            }
        };
        // A 2000 ms delay. The timer is kept in the scene's timers list.
        timer.start(2000L);
        timers.add(timer);
        allViews.add(bonusPopup);

        TextBlock valueLabel = new TextBlock(107.0F, 26.0F, 207, 40, gameContext);
        valueLabel.setTextColor(Color.YELLOW);
        valueLabel.setTextFitted(valueLabel.engine.resources.getString(labelId), 26, true);
        bonusPopup.insertChild(valueLabel);

        TextBlock titleLabel = new TextBlock(22.0F, 57.0F, 69, 24, gameContext);
        titleLabel.setTextRes(R.string.bonus, 20);
        bonusPopup.insertChild(titleLabel);

        Sprite itemImg = new Sprite("ch_rubyicon1.png", 63.0F, 102.0F, 143, 103, gameContext);
        bonusPopup.insertChild(itemImg);

        TextBlock countLabel = new TextBlock(185.0F, 120.0F, 100, 70, gameContext);
        countLabel.setTextColor(Color.BLACK);
        countLabel.setText("x " + count, 45, true);
        bonusPopup.insertChild(countLabel);

        // The rubies are granted at once, before the popup appears. A ContextualException from
        // adding or logging them shows the network error screen.
        try {
            long amount = count;
            userInfo.addRuby(amount);
            gameContext.serverController.logRuby("레벨업:", amount);
        } catch (ContextualException e) {
            engine.showNetworkError(true, e.getMessage());
        }
    }

    /**
     * Loads into the HUD the same party that showStageRewards uses. When not signed in,
     * non-testers get the default party; when signed in, the default party is used only for an
     * unset or empty preset.
     */
    public void showPartyMotion() {
        ArrayList<Unit> target = new ArrayList<>();
        CharPreset preset = gameContext.serverController.charPreset;
        boolean useDefaultParty = preset.slot.equals("-") || preset.getCurrentList().isEmpty();
        // This ternary is the same condition that showStageRewards builds in two steps.
        if (!gameContext.isSignedIn() ? !GameConfig.isTester(gameContext.userController.serverInfo.service.code) : useDefaultParty) {
            // 기본 편성
            int size = userInfo.getSlotCount();
            for (int i = 0; i < size; i++) {
                target.add(userInfo.slots.units.get(i));
            }
        } else {
            // 저장된 프리셋
            int size = preset.getCurrentList().size();
            for (int i = 0; i < size; i++) {
                target.add(userInfo.slots.getUnitById(((Integer) preset.getCurrentList().get(i)).intValue()));
            }
        }

        // Winners play wait and losers beattack. Wave mode always plays wait.
        String aniName = isWin ? "wait" : "beattack";
        String motionName = !StageContext.isWaveMode() ? aniName : "wait";
        hud.loadAllyList(target, false, motionName);
    }

    /**
     * Undoes addMacroPanel. The backdrop and the four images are removed as views and from
     * allViews; the two labels are removed from allViews only.
     */
    public void removeMacroPanel() {
        removeView(macroBackdrop);
        allViews.remove(macroBackdrop);
        for (int i = 0; i < macroImages.size(); i++) {
            removeView(macroImages.get(i));
            allViews.remove(macroImages.get(i));
        }

        allViews.remove(macroTitleLabel);
        allViews.remove(macroBodyLabel);
    }

    /**
     * World boss title: the header plus the clear or fail text, with the lose layout on a loss.
     * Unit exp is 0, so no unit levels up and no arrow appears.
     */
    public void showBossResult() {
        // All three entries have to be present as Integer, Long and Long, or the unboxing casts
        // throw.
        int bossNum = (Integer) params.data.get("bossNum");
        long bossHp = (Long) params.data.get("bossHp");
        long bossDamage = (Long) params.data.get("damage");

        String header;
        // The header text is written here per language rather than read from the resources.
        if (GameConfig.isKorean()) {
            header = "월드 보스";
        } else {
            header = "World Boss";
        }

        String label;
        if (isWin) {
            StringBuilder builder = StringHelper.newBuilderWithTwo(header, " ");
            label = StringHelper.appendResourceString(resources, R.string.dungeon_result_clear, builder);
        } else {
            label = StringHelper.newBuilderWithTwo(header, " ").append(resources.getString(R.string.dungeon_result_fail)).toString();
            addLoseResult();
        }

        showStageRewards(0L, isWin);

        resultTitleLabel.setText(label, 28, true);
    }

    /**
     * Cloud garden result. It checks the piece counters kept in CloudGardenScene, shows the pieces
     * earned, and on a win compares this run's score with the score text of that scene.
     */
    public void showCloudResult() {
        CloudGardenScene skillRef = engine.skillView;
        long base = GameConfig.valueOffset;
        long prevBest = 0L;
        // bonusSeedA is kept with valueOffset added, and apply below subtracts it back out.
        skillRef.bonusSeedA = base + 0L;
        skillRef.bonusSeedB = 0L;
        dataStore.sendEvent("GAME_END");

        // 클라이언트가 플레이한 총 획득량
        CloudGardenScene cloudScene = engine.skillView;
        MainController gameCtx = this.gameContext;
        long apply = cloudScene.bonusSeedA - GameConfig.valueOffset;
        // When the two counters disagree, the mismatch is reported and the app is finished.
        if (apply != cloudScene.bonusSeedB) {
            // 획득량이 맞지 않으면 기록 후 종료
            try {
                gameCtx.serverController.reportCheat("구름조각 획득량 해킹 res" + apply + " != cloudPieceFake"
                        + cloudScene.bonusSeedB);
                gameCtx.releaseAndFinish();
            } catch (ContextualException e) {
                gameCtx.releaseAndFinish();
            }
            // killProcess runs whether the report succeeded or threw.
            Process.killProcess(Process.myPid());
        }

        // 구름조각 획득 증표
        if (apply > 0L) {
            // Pieces are shown only for a positive amount, on a tag at the top right in the image
            // for the current language.
            Sprite seedTag = new Sprite(GameConfig.isKorean() ? "cloud_getcloudpiece_kr.png" : "cloud_getcloudpiece_en.png",
                    972.0F, 55.0F, 255, 208, gameContext);
            allViews.add(seedTag);

            cloudPieceLabel = new TextBlock(113.0F, 55.0F, 98, 53, gameContext);
            cloudPieceLabel.setText(StringHelper.concatLong("x", apply), 50, true);
            cloudPieceLabel.setTextColorName("#af0000");

            seedTag.insertChild(cloudPieceLabel);
        }

        // This run's score from the "score" param. It fills the first row of the record box.
        long bestScore = (Long) params.data.get("score");
        String header = resources.getString(R.string.cloudGarden_title);
        String headerText;
        if (isWin) {
            headerText = StringHelper.newBuilderWithTwo(header, " ").append(GameConfig.isKorean() ? "결과" : "Result").toString();

            // A "-" score text means there is no earlier record, and prevBest stays 0. Any other
            // text has to parse as a long.
            if (!engine.skillView.getScoreText().equals("-")) {
                prevBest = Long.parseLong(engine.skillView.getScoreText());
            }

            Sprite bestRecordPanel = new Sprite("cloud_resultbox.png", 430.0F, 160.0F, 461, 135, gameContext);
            allViews.add(bestRecordPanel);

            TextBlock titleLabel = new TextBlock(0.0F, 17.0F, 234, 42, gameContext);
            titleLabel.setTextResourceWrapped(R.string.cloudGarden_result_des01, 25, true);
            bestRecordPanel.insertChild(titleLabel);

            TextBlock valueLabel = new TextBlock(234.0F, 17.0F, 215, 42, gameContext);
            valueLabel.setTextColorName("#672b0e");
            valueLabel.setText(NumberUtil.formatNumber(bestScore), 25, true);
            bestRecordPanel.insertChild(valueLabel);

            TextBlock suggestionLabel = new TextBlock(0.0F, 76.0F, 234, 42, gameContext);
            suggestionLabel.setTextColorName("#fff03e");
            suggestionLabel.setTextResourceWrapped(R.string.cloudGarden_result_des02, 25, true);
            bestRecordPanel.insertChild(suggestionLabel);

            TextBlock scoreLabel = new TextBlock(234.0F, 76.0F, 215, 42, gameContext);
            scoreLabel.setTextColorName("#b91614");
            scoreLabel.setText(NumberUtil.formatNumber(prevBest), 25, true);
            bestRecordPanel.insertChild(scoreLabel);

            // The best icon shows when this run ties or beats the earlier score, e.g. 1200 against
            // 1200.
            if (prevBest <= bestScore) {
                Sprite bestIcon = new Sprite("cloud_resultbox_besticon.png", 417.0F, 52.0F, 59, 42, gameContext);
                bestRecordPanel.insertChild(bestIcon);
            }
        } else {
            headerText = StringHelper.newBuilderWithTwo(header, " ").append(resources.getString(R.string.dungeon_result_fail)).toString();
            addLoseResult();
        }

        showStageRewards(0L, isWin);

        resultTitleLabel.setText(headerText, 28, true);
    }

    /**
     * Dungeon result. The title is the day text, dungeon_day_post, "-" and the step text. A
     * ContextualException from the mail call passes up to initialize.
     */
    public void showDungeonResult() throws ContextualException {
        // The "dayInfo" entry has to be a DungeonDayInfo.
        DungeonDayInfo dayData = (DungeonDayInfo) params.data.get("dayInfo");
        DungeonStep step = (DungeonStep) stageDesign;

        StringBuilder builder = new StringBuilder().append(resources.getString(dayTitleIds[dayData.dayNum]));
        String prefix = StringHelper.concatThree(
                StringHelper.appendResourceString(resources, R.string.dungeon_day_post, builder),
                "-", resources.getString(dayStepIds[step.stepIndex]));

        String th;
        if (isWin) {
            StringBuilder builder1 = StringHelper.newBuilderWithTwo(prefix, " ");
            th = StringHelper.appendResourceString(resources, R.string.dungeon_result_clear, builder1);

            DungeonResultPopup result = new DungeonResultPopup(501.0F, 95.0F, 282, 254, gameContext);

            // The rarity index comes from the step's weighted probabilities, the grade from
            // itemRewardGrades at that index, and the item part is a random value from 1 to 4.
            int rewardRarity = NumberUtil.pickWeightedIndex(step.itemRewardProbs);
            int statLevel = step.itemRewardGrades[rewardRarity];
            int rewardPart = NumberUtil.randomInt(1, 4);

            String mainTitle = step.getTitle();
            // purchaseController.create builds the reward from the part and the grade.
            ItemInstance resultItem = result.engine.purchaseController.create(rewardPart, statLevel);
            String c = StringHelper.newBuilderWithTwo(mainTitle, " 클리어 획득 우편함:").append(resultItem.toString())
                    .toString();

            String tvItemNum = resultItem.makeLabel(resultItem.data);
            GameData server = result.engine.serverController;
            StringBuilder builder2 = StringHelper.newBuilderWithTwo(mainTitle, " ");
            // The item is mailed with dungeon_clear_reward appended to the step title. A
            // ContextualException here goes up to initialize, which shows the network error and
            // skips the buttons.
            server.sendMail("ITEM", tvItemNum,
                    StringHelper.appendResourceString(result.resources, R.string.dungeon_clear_reward, builder2));
            result.activity.showToast(R.string.reward_msg_item);
            result.engine.serverController.writeLog(c);

            // The popup texture comes from 27_dungeon_clear and is picked by the part and by the
            // grade plus one.
            String path = StringHelper.appendIntAndString(new StringBuilder().append("image/menu/27_dungeon_clear/dd_result_box_")
                    .append(rewardPart).append(""), statLevel + 1, ".png");
            result.setTextureId(result.textureManager.loadTexture(path));

            String itemName = resultItem.data.grade;
            String gradeText = result.resources.getString(R.string.item_grade);
            // Footer text: the item's grade, the item_grade text, then the category name of the
            // part, separated by spaces.
            String tag = itemName + " " + gradeText + " " + result.resources.getString(ItemGenerator.categoryNameRes(rewardPart));
            result.footerLabel.setTextFitted(tag, 25, true);

            allViews.add(result);
        } else {
            th = StringHelper.newBuilderWithTwo(prefix, " ").append(resources.getString(R.string.dungeon_result_fail)).toString();
            addLoseResult();
        }

        showStageRewards(0L, isWin);

        resultTitleLabel.setText(th, 28, true);

        // Logged for both outcomes, with the step, the day, 0 and the title text.
        dataStore.logDungeonResult(isWin ? "WIN" : "FAIL", step.stepIndex, step.dayIndex, 0L, th);
    }

    /**
     * Computes the stage gold, multiplies it by the event rate from the server and adds the result
     * to the user. Throws ContextualException when the request fails or the response is not a JSON
     * array of ints.
     */
    public long grantGoldReward() throws ContextualException {
        boolean isSlot;
        // The first-clear flag picks rate A: isOwnStage in stage mode, isFirstHard in hard mode,
        // and false in every other mode.
        if (StageContext.isStageMode()) {
            isSlot = isOwnStage;
        } else if (StageContext.isHardMode()) {
            isSlot = isFirstHard;
        } else {
            isSlot = false;
        }
        long base = StatCalculator.calcStageGold(stageDesign.stageNum, isSlot);

        GameData data = dataStore;
        // The request carries the user id, the account level and the growth settings.
        String url = StringHelper.appendTwoStrings(StringHelper.builderFor(data), GameConfig.serverUrl, "event/event_stage_gold.php");

        ContentValues values = new ContentValues();
        values.put("id", GameData.instance.getId());
        values.put("level", Integer.valueOf(GameData.instance.wallet.getLevel()));
        values.put("maxLevel", Integer.valueOf(GameConfig.growthRange.maxLevel));
        values.put("growthMul", Integer.valueOf(GameConfig.growthRange.stageMul));

        String response = data.post(url, values);
        if (data.isErrorResponse(response)) {
            throw new ContextualException("eventStageGold");
        }

        ArrayList<Integer> eventStageGold = new ArrayList<>();
        try {
            JSONArray tableData = new JSONArray(response);
            for (int i = 0; i < tableData.length(); i++) {
                eventStageGold.add(Integer.valueOf(tableData.getInt(i)));
            }
        } catch (JSONException e) {
            throw new ContextualException("eventStageGold");
        }

        // The response array needs at least three numbers.
        goldRateA = eventStageGold.get(0);
        goldRateB = eventStageGold.get(1);
        goldBonusCode = eventStageGold.get(2);
        // Example: base 500 with rates [2, 1, 0] gives 1000 on a first clear and 500 on a replay.
        // In hard mode the amount is then multiplied by hardGoldMul, so a value of 3 turns 1000
        // into 3000.
        long gold = (isSlot ? goldRateA : goldRateB) * base;

        // Multiplied as a long, so a large base and rate do not wrap around at the int limit.
        if (StageContext.isHardMode()) {
            gold *= (long) GameConfig.hardGoldMul;
        }

        // 골드량 보상
        userInfo.addGold(gold);

        return gold;
    }

    /**
     * Hard mode result. On a win it grants exp and gold, asks the server to open the next hard
     * stage and keeps the answer as hardInfo, and may award a jewel on every 20th stage. A first
     * clear of a multiple of 5 also requests a reward item. Server failures throw
     * ContextualException up to initialize.
     */
    public void showHardResult() throws ContextualException {
        int hl = isWin ? R.string.result_title_win : R.string.result_title_lose;
        resultTitleLabel.setTextRes(hl, 28);

        // 특정 클리어 타이틀 업데이트
        if (isWin && stageDesign.stageNum % 20 == 0) {
            // Every 20th hard stage cleared rechecks the hard titles and passes them to
            // claimStoryReward.
            ArrayList<TimedFlag> result2 = dataStore.checkTitles("hard");
            engine.claimStoryReward(mapNum, result2, "hard");
        }

        // getRewardMultiplier scales account and unit exp only on a win. A loss keeps the base
        // account exp and gives the units 2.
        int hardLevel = dataStore.getRewardMultiplier();
        float exp1 = StatCalculator.calcStageExp(isWin, stageDesign.stageNum);
        int diff = applyLevelUp(isWin ? exp1 * hardLevel : exp1);

        long gold;
        if (isWin) {
            gold = StatCalculator.calcStageUnitExp(stageDesign.stageNum);
        } else {
            gold = 2;
        }
        // The same multiplier is applied to the unit exp as to the account exp.
        showStageRewards(isWin ? gold * hardLevel : gold, isWin);

        // 보너스 팝업 (레벨업 시)
        if (isWin && diff != 0) {
            // Rubies for a level-up: levelUpBonus5 when the new level is a multiple of 5, such as
            // 15, and levelUpBonus otherwise.
            int bonusCount = userInfo.wallet.getLevel() % 5 == 0 ? GameConfig.levelUpBonus5 : GameConfig.levelUpBonus;
            showBonusPopup(bonusCount, R.string.result_level_up);
        }

        if (isWin) {
            // Runs before the goldBonusCode check below, because it is what loads that code from
            // the server.
            long earned = grantGoldReward();

            // A first clear resets the hard fail count on the dungeon view.
            if (isFirstHard) {
                engine.dungeonView.hardFailCount = 0;
            }

            GameData data = dataStore;
            int stageNum = stageDesign.stageNum;

            String url = StringHelper.appendTwoStrings(StringHelper.builderFor(data), GameConfig.serverUrl, "HardMode/hard_open_next.php");
            ContentValues values = new ContentValues();
            StringHelper.putValueAndInt(GameData.instance, values, "HOST_ID", stageNum, "clearStageNum");
            values.put("dbName", GameConfig.dbName);

            String openhard = data.post(url, values);
            if (data.isErrorResponse(openhard)) {
                throw new ContextualException("openHardNext");
            }

            // The server's answer becomes hardInfo. It is used below for the jewel flags and kept
            // in stateData for the next scene.
            ItemSnapshot hardInfo = new ItemSnapshot(openhard);

            stateData.data.put("hardInfo", hardInfo);

            // The plain title is hidden, and a hard banner carrying the stage number takes its
            // place.
            resultTitleLabel.visible = false;

            // 하드 모드 이미지
            Sprite hardModeBg = new Sprite("co_title_hard.png", 409.0F, 0.0F, 462, 143, gameContext);
            TextBlock hardModeText = new TextBlock(0.0F, 5.0F, 462, 143, gameContext);
            String hardModeMessage = resources.getString(R.string.result_hard_title);
            hardModeMessage = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageDesign.stageNum, hardModeMessage, "$n");
            hardModeText.setStroke(5, Color.BLACK);
            hardModeText.setText(hardModeMessage, 32, true);
            hardModeBg.insertChild(hardModeText); // 자식으로 텍스트 추가
            allViews.add(hardModeBg);

            Sprite winPopup = new Sprite("hardmode_winpopup.png", 444.0F, 131.0F, 395, 206, gameContext);
            allViews.add(winPopup);

            // 레벨
            levelLabel = new TextBlock(515.0F, 142.0F, 139, 32, gameContext);
            levelLabel.setText(StringHelper.newBuilderFrom("Level").append(userInfo.wallet.getLevel()).toString(), 26, true);
            allViews.add(levelLabel);

            // 2. 게이지 (배경)
            gaugeFrame = new ColorFillView(665.0F, 149.0F, 155, 17, gameContext);
            gaugeFrame.renderColorBitmap(Color.WHITE, 255);
            allViews.add(gaugeFrame);

            // 3. 게이지 (내부 채움)
            gaugeBar = new ColorFillView(gaugeFrame.widthUnits, gaugeFrame.heightUnits,
                    gaugeFrame.widthPx, gaugeFrame.heightPx, gameContext);
            gaugeBar.renderColorBitmap(Color.rgb(255, 178, 0), 255);
            gaugeBar.scaleFactorX = 0.0F;
            allViews.add(gaugeBar);

            // 4. 게이지 퍼센트 텍스트
            gaugePercentLabel = new TextBlock(gaugeFrame.widthUnits, gaugeFrame.heightUnits,
                    gaugeFrame.widthPx, gaugeFrame.heightPx, gameContext);
            gaugePercentLabel.setTextColor(65, 49, 32);
            gaugePercentLabel.setText("0.0%", 14, true);
            allViews.add(gaugePercentLabel);

            // 5. GOLD 텍스트
            TextBlock mGoldLabel = new TextBlock(510.0F, 254.0F, 154, 32, gameContext);
            mGoldLabel.setTextRes(R.string.result_gold, 24);
            allViews.add(mGoldLabel);

            // 6. GOLD 금액
            TextBlock goldValue = new TextBlock(671.0F, 254.0F, 144, 32, gameContext);
            goldValue.setTextColor(103, 43, 14);
            goldValue.setText(NumberUtil.formatNumber(earned), 26, true);
            allViews.add(goldValue);

            // 만렙이면 MAX 표시
            if (userInfo.isCountFull()) {
                gaugeBar.scaleFactorX = 1.0F;
                gaugePercentLabel.setText("MAX", 14, true);
            }

            if (GameConfig.bCheckGrowthPop) {
                // 성장 가이드
                Sprite showItem = new Sprite(GameConfig.isKorean() ? "gr_growth.png" : "gr_growth_eng.png",
                        737.0F, 121.0F, 183, 47, gameContext);
                allViews.add(showItem);

                // 성장 가이드
                Sprite showItem2 = new Sprite(GameConfig.isKorean() ? "gr_growth.png" : "gr_growth_eng.png",
                        737.0F, 226.0F, 183, 47, gameContext);
                allViews.add(showItem2);
            }

            // The code was loaded by grantGoldReward above.
            if (goldBonusCode == 1) {
                String s1 = resources.getString(R.string.grab_the_gold_img);
                Sprite w3 = new Sprite(s1, 810.0F, 213.0F, 85, 86, gameContext);
                allViews.add(w3);
            }

            int clearedStage = stageDesign.stageNum;
            // Jewel slot by band of 20 stages: stage 20 is place 0 and jewel1.png, stage 40 is
            // place 1 and jewel2.png.
            if (clearedStage % 20 == 0) {
                int place = (clearedStage - 1) / 20;
                // A jewel already owned is not rolled again. Otherwise hardStoneProb[place] gives
                // the percent chance.
                if (!hardInfo.hasJewel(place)) {
                    // 보석 획득 확률
                    int percent = GameConfig.hardStoneProb.get(place).intValue();

                    if (NumberUtil.randomInt(1, 100) <= percent) {
                        Sprite jewelPopup = new Sprite("gr_bonuspopup.png", 857.0F, 95.0F, 351, 245, gameContext);
                        allViews.add(jewelPopup);

                        TextBlock bonusTitle = new TextBlock(22.0F, 57.0F, 69, 24, gameContext);
                        bonusTitle.setTextRes(R.string.result_hard_stone_01, 16);
                        jewelPopup.insertChild(bonusTitle);

                        TextBlock champLabel = new TextBlock(107.0F, 26.0F, 207, 40, gameContext);
                        champLabel.setTextRes(R.string.result_hard_stone_02, 26);
                        jewelPopup.insertChild(champLabel);

                        int bonusItem = place + 1;
                        int gemTex = textureManager.loadTexture("image/menu/25_hardmode_jewel/jewel" + bonusItem + ".png");
                        Sprite gemImg = new Sprite(gameContext);
                        gemImg.initWithTexture(gemTex, 133.0F, 92.0F, 87, 117, gameContext);
                        jewelPopup.insertChild(gemImg);

                        // The flag is set in hardInfo before saveSnapshot sends it, together with
                        // a log line naming the stage and the jewel.
                        hardInfo.flags.set(place, "1");
                        // 서버에 기록
                        String tailText = "스테이지:" + stageDesign.stageNum + ":보석획득:" + bonusItem;
                        dataStore.saveSnapshot(hardInfo, tailText);
                    }
                }
            }
        } else {
            addLoseResult();
        }

        if (isWin && isFirstHard) {
            // 5의 배수 스테이지만
            int hardStageNum = stageDesign.stageNum;
            // Only first clears of multiples of 5 ask the reward server for an item.
            if (hardStageNum % 5 == 0) {
                // 서버에 아이템을 요청
                GameData data = dataStore;

                String url = StringHelper.appendTwoStrings(StringHelper.builderFor(data), GameConfig.rewardServerUrl, "HardMode/get_hard_reward_item.php");
                ContentValues values = new ContentValues();
                StringHelper.putValueAndInt(GameData.instance, values, "ID", hardStageNum, "clearStageNum");
                String response = data.post(url, values);
                if (data.isErrorResponse(response)) {
                    throw new ContextualException("getHardRewardItem");
                }

                // The server answers "type:index". Type 0 means no item, and addItemRewardPopup
                // then adds nothing.
                String[] itemData = response.split(":");
                int itemType = Integer.parseInt(itemData[0]);
                int itemIndex = Integer.parseInt(itemData[1]);

                ItemInstance snapShot;
                if (itemType == 0) {
                    snapShot = null;
                } else {
                    snapShot = data.controller.purchaseController.create(itemType, itemIndex);
                }

                addItemRewardPopup(snapShot, stageDesign.stageNum + ":하드모드 아이템 획득 우편함:"
                        + String.valueOf(snapShot) + ":" + isFirstHard, false);
            }
        }
    }

    /**
     * Scores a PvP match from its duration, kills and level gap, grants gold and exp, and posts
     * the score to the PvP board. Example: a win in 35 s with 5 kills and a gap of 12 gives time
     * 8, kills 6 and the gap clamped to 10, so 70 + 8 + 6 + 10 = 94. With pvpMultiplier 2 that
     * becomes 188, and the gold is 1880.
     */
    public void showPvpResult() throws ContextualException {
        int headerTextId = isWin ? R.string.result_title_pvp_win : R.string.result_title_pvp_lose;
        resultTitleLabel.setTextRes(headerTextId, 28);

        long startTime = (Long) params.data.get("startTime");
        long endTime = (Long) params.data.get("endTime");
        int killCRes = (Integer) params.data.get("killCnt");
        int authorityGap = (Integer) params.data.get("levelGap");
        String preserveInfoRes = (String) params.data.get("accScore");

        boolean win = isWin;

        // 걸린 시간 (초)
        int timeTake = (int) (endTime - startTime) / 1000;

        // 3 is the score for no kills. The ladder below raises it up to 10 for 15 kills or more.
        long killScore = 3L;
        long timeScore;
        if (timeTake <= 20) {
            timeScore = 10L;
        } else if (timeTake <= 30) {
            timeScore = 9L;
        } else if (timeTake <= 40) {
            timeScore = 8L;
        } else if (timeTake <= 50) {
            timeScore = 7L;
        } else if (timeTake <= 60) {
            timeScore = 6L;
        } else if (timeTake <= 70) {
            timeScore = 5L;
        } else if (timeTake <= 80) {
            timeScore = 4L;
        } else if (timeTake <= 90) {
            timeScore = 3L;
        } else {
            timeScore = 2L;
        }
        // Kill bands: 1-2 give 4, 3-4 give 5, 5-6 give 6, 7-8 give 7, 9-10 give 8, 11-14 give 9.
        if (killCRes > 0) {
            if (killCRes <= 2) {
                killScore = 4L;
            } else if (killCRes <= 4) {
                killScore = 5L;
            } else if (killCRes <= 6) {
                killScore = 6L;
            } else if (killCRes <= 8) {
                killScore = 7L;
            } else if (killCRes <= 10) {
                killScore = 8L;
            } else if (killCRes <= 14) {
                killScore = 9L;
            } else {
                killScore = 10L;
            }
        }

        // The level gap adds between -10 and +10 points.
        if (authorityGap >= 10) {
            authorityGap = 10;
        } else if (authorityGap <= -10) {
            authorityGap = -10;
        }
        long gapScore = authorityGap;

        long score;
        if (win) {
            score = timeScore + 70L + killScore + gapScore;
        } else {
            // A loss scores a flat 20 before the multiplier and earns no gold.
            score = 20L;
        }

        // Only multipliers above 1 change the score.
        int pvpMultiplier = GameConfig.pvpMultiplier;
        if (pvpMultiplier > 1) {
            score *= (long) pvpMultiplier;
        }

        long reward = win ? 10L * score : 0L;
        userInfo.addGold(reward);
        // Unit exp comes from the score through calcPvpExp and goes to showStageRewards. Account
        // exp is derived separately below.
        int prepareLevelUpRes = StatCalculator.calcPvpExp(score);
        addScorePanel(reward, score);

        // Account exp is the score divided by 100 in long arithmetic, plus 5, capped at 200. A
        // score of 188 gives 1 + 5 = 6.
        if (applyLevelUp((float) Math.min(Math.floor(score / 100L) + 5.0, 200.0)) != 0) {
            int bonusCount = userInfo.wallet.getLevel() % 5 == 0 ? GameConfig.levelUpBonus5 : GameConfig.levelUpBonus;
            showBonusPopup(bonusCount, R.string.result_level_up);
        }

        showStageRewards(prepareLevelUpRes, isWin);
        // Counts one PvP game for event type 10.
        gameContext.eventController.addProgress(1L, 10);

        GameData data = dataStore;
        // The response of the score post is not read. Only a thrown ContextualException stops the
        // method.
        if (GameData.instance != null) {
            String url = StringHelper.appendTwoStrings(new StringBuilder(), GameConfig.serverUrl, "PvP/put_score_to_server_pvp.php");
            ContentValues values = new ContentValues();
            values.put("HOST_ID", GameData.instance.getId());
            values.put("USER_NAME", GameData.instance.nickName);
            values.put("LEVEL", Integer.valueOf(GameData.instance.wallet.getLevel()));
            values.put("SCORE", Long.valueOf(score));
            values.put("ETC", "");
            values.put("dbName", GameConfig.dbName);
            values.put("versionCode", GameConfig.versionCode);
            data.post(url, values);
        }
        String logText = isWin ? "승리" : "패배";
        dataStore.writeLog("pvp " + logText + " 점수 : " + score + "골드 : " + reward);
    }

    /**
     * Ranking result: gold and exp from the wave reached and the score, a ruby bonus for a new
     * record, then the best score on the server and the local wave record are updated.
     */
    public void showRankingResult() throws ContextualException {
        resultTitleLabel.setTextRes(R.string.result_title_ranking, 28);

        long battleScore = (Long) params.data.get("score");
        int wave = (Integer) params.data.get("wave");

        // 이전 기록
        String[] logdex2 = ((String) params.data.get("scoreWave")).split(",");
        // The previous record arrives as "wave,score", e.g. "12,34000" gives wave2 12 and score2
        // 34000.
        int wave2 = Integer.valueOf(logdex2[0]);
        long score2 = Long.valueOf(logdex2[1]);


        // 골드량 보상
        long firstGold = Math.min(wave == 1 ? 0L : StatCalculator.calcStageGold(Math.min(wave * 3, 99), false), 9900L);
        // firstGold is 0 for wave 1. Otherwise it is the stage gold for wave times 3, capped at
        // stage 99, and at most 9900 in total. Wave 10 uses stage 30 and wave 40 uses stage 99.
        userInfo.addGold(firstGold);

        int prepareLevelUpRes = StatCalculator.calcPvpExp(battleScore);
        addScorePanel(firstGold, battleScore);

        // Same account exp rule as PvP: score / 100 + 5, capped at 200.
        int diff = applyLevelUp((int) Math.min(Math.floor(battleScore / 100L) + 5.0, 200.0));
        int bonusCount = 5;
        if (diff != 0) {
            int levelBonus = userInfo.wallet.getLevel() % 5 == 0 ? GameConfig.levelUpBonus5 : GameConfig.levelUpBonus;
            showBonusPopup(levelBonus, R.string.result_level_up);
        }

        // The units are always credited as a win here, whatever isWin holds.
        showStageRewards(prepareLevelUpRes, true);

        // 최고 점수/최고 웨이브 갱신되었을 때 추가 리워드
        if (wave >= 2 && battleScore > score2 && wave > wave2) {
            // A new record needs wave 2 or more and both a higher score and a higher wave than
            // before. Waves up to 20 give 2 rubies, up to 30 give 3, and anything beyond stays at
            // 5.
            if (wave <= 20) {
                bonusCount = 2;
            } else if (wave <= 30) {
                bonusCount = 3;
            }

            showBonusPopup(bonusCount, R.string.result_ranking_bonus);
        }

        // 랭킹점수 갱신
        GameData data = dataStore;

        // The server's best score comes back as plain text that has to parse as a long.
        String url = StringHelper.appendTwoStrings(StringHelper.builderFor(data), GameConfig.serverUrl, "get_score_to_server.php");
        ContentValues values = new ContentValues();
        StringHelper.putValueAndString(GameData.instance, values, "HOST_ID", "ETC", "");
        values.put("dbName", GameConfig.dbName);

        // An error response throws ContextualException; otherwise the answer must be a plain number.
        String bestScoreRes = data.post(url, values);
        if (data.isErrorResponse(bestScoreRes)) {
            throw new ContextualException("getScoreToServer");
        }
        // A score above the server's best is stored through setStamina, and the user's own ranking
        // is fetched again.
        if (battleScore > Long.parseLong(bestScoreRes)) {
            // 베스트 점수 등록
            userInfo.wallet.setStamina(battleScore);

            dataStore.fetchMyRanking();
        }

        // The local record is saved when either the score or the wave improves, unlike the ruby
        // bonus, which needs both.
        if (battleScore > score2 || wave > wave2) {
            dataStore.saveScoreWave(wave, battleScore);
        }
    }

    /**
     * Normal stage result. It registers defeated enemies, rolls the clear rank and updates tiles
     * and titles. Then it grants exp, gold and the first-clear rewards, and builds either the win
     * panel with the rank medal or the lose layout.
     */
    public void showNormalStageResult() throws ContextualException {
        StageContext battleRef = engine.mapView;
        if (battleRef != null) {
            BattleStage stageRef = battleRef.battleField;
            if (stageRef != null) {
                ArrayList<Integer> enemyStack = stageRef.idList;
                if (enemyStack != null) {
                    // Enemy registration runs only on a win, and only when the context is not
                    // signed in and its service code is a listed tester. Each id missing from the
                    // enemy list, or any id when the list is "none", is posted. idList is cleared
                    // afterwards either way.
                    if (isWin) {
                        // 처치한 적 도감 등록
                        for (int i = 0; i < enemyStack.size(); i++) {
                            GameData server = this.gameContext.serverController;
                            int enemyId = enemyStack.get(i).intValue();
                            String enemyIdText = String.valueOf(enemyId);
                            if (!server.controller.isSignedIn()) {
                                String accountId = server.controller.userController.serverInfo.service.code;
                                if (!accountId.isEmpty() && GameConfig.testerAccounts.contains(accountId)) {
                                    server.getEnemyList();
                                    if (!server.getEnemyList().contains(enemyIdText) || server.getEnemyList().equals("none")) {
                                        String url = StringHelper.appendTwoStrings(new StringBuilder(), GameConfig.serverUrl,
                                                "Charbook/enemy_list_update_or_insert.php");
                                        ContentValues values = new ContentValues();
                                        StringHelper.putValueAndInt(GameData.instance, values, "HOST_ID", enemyId, "ENEMY_LIST");
                                        try {
                                            server.post(url, values);
                                        } catch (ContextualException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    engine.mapView.battleField.idList.clear();
                }
            }
        }

        int remain;
        if (isWin) {
            long startTime = (Long) params.data.get("startTime");
            long endTime = (Long) params.data.get("endTime");

            // Whole seconds taken, rounded down by the long division.
            int timeTake = (int) Math.floor((endTime - startTime) / 1000L);

            // A roll from 1 to 10, used with the time band to pick the rank.
            int level = (int) Math.floor(Math.random() * 10.0) + 1;

            // 클리어 시간과 무작위 값으로 랭크 결정
            if (timeTake <= 60) {
                // Rank odds per band: up to 60 s A 40%, B 30%, C 20%, D 10%; up to 180 s A 20%, B
                // 30%, C 30%, D 20%; up to 420 s A 10%, B 20%, C 30%, D 40%; up to 600 s B 20%, C
                // 30%, D 50%; slower clears C 20%, D 80%.
                if (1 <= level && level <= 4) {
                    remain = 1;
                } else if (5 <= level && level <= 7) {
                    remain = 2;
                } else if (8 <= level && level <= 9) {
                    remain = 3;
                } else {
                    remain = 0;
                }
            } else if (timeTake <= 180) {
                if (1 <= level && level <= 2) {
                    remain = 1;
                } else if (3 <= level && level <= 5) {
                    remain = 2;
                } else if (6 <= level && level <= 8) {
                    remain = 3;
                } else {
                    remain = 0;
                }
            } else if (timeTake <= 420) {
                if (level == 1) {
                    remain = 1;
                } else if (2 <= level && level <= 3) {
                    remain = 2;
                } else if (4 <= level && level <= 6) {
                    remain = 3;
                } else {
                    remain = 0;
                }
            } else if (timeTake <= 600) {
                if (1 <= level && level <= 2) {
                    remain = 2;
                } else if (3 <= level && level <= 5) {
                    remain = 3;
                } else {
                    remain = 0;
                }
            } else {
                if (1 <= level && level <= 2) {
                    remain = 3;
                } else {
                    remain = 0;
                }
            }

            String rate;
            // remain 1 to 3 map to A to C and 0 maps to D. remain also names the medal image,
            // ss_medal plus the number.
            if (remain == 1) {
                rate = "A";
            } else if (remain == 2) {
                rate = "B";
            } else if (remain == 3) {
                rate = "C";
            } else {
                rate = "D";
            }

            // 서버에 기록
            if (isOwnStage) {
                // A first clear writes the rank and then sets the next tile to T. Stage 300 has no
                // next tile, so its own tile is written again with the rank.
                userInfo.setTile(stageDesign.stageNum, rate);

                int to = stageDesign.stageNum;
                if (to == 300) {
                    userInfo.setTile(to, rate);
                } else {
                    userInfo.setTile(to + 1, "T");
                }

                // Event type 3 counts one first clear, and the stage select's addGauge is reset.
                this.gameContext.eventController.addProgress(1L, 3);
                engine.stageView.addGauge = 0;
            } else {
                // 기존 랭크보다 좋을 때만 기록
                if (userInfo.tiles.tokens.get(stageDesign.stageNum - 1).compareTo(rate) > 0) {
                    // Replays keep the better rank. Earlier letters are better, so an old C
                    // compared to a new A is above 0 and gets replaced, while an old A stays.
                    userInfo.setTile(stageDesign.stageNum, rate);
                }
            }
            dataStore.writeLog(stageDesign.stageNum + "스테이지 클리어 중간 저장");

            ArrayList<TimedFlag> result = dataStore.checkTitles("normal");
            // Story rewards are claimed only on rank A.
            if (remain == 1) {
                engine.claimStoryReward(mapNum, result, "normal");
            }

            userInfo.tiles.computeScores();

            UnitRoster roster = userInfo.slots;
            ArrayList<Unit> units = roster.units;
            // Every unit is recalculated after the tile scores change.
            if (units != null && !units.isEmpty()) {
                for (int i = 0; i < roster.units.size(); i++) {
                    roster.units.get(i).recalculate();
                }
            }
        } else {
            remain = 0;
        }

        // 0. 타이틀 @@스테이지 클리어!
        String str;
        if (isWin) {
            str = resources.getString(R.string.result_title_win);
            str = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageDesign.stageNum, str, "$n");
        } else {
            str = resources.getString(R.string.result_title_lose);
            str = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageDesign.stageNum, str, "$n");
        }

        resultTitleLabel.setStroke(5, Color.BLACK);
        resultTitleLabel.setText(str, 26, true);

        // Exp as in hard mode: account exp times the multiplier on a win, and unit exp from
        // calcStageUnitExp times the multiplier, or 2 on a loss.
        int hardLevel = dataStore.getRewardMultiplier();
        float exp1 = StatCalculator.calcStageExp(isWin, stageDesign.stageNum);
        int diff = applyLevelUp(isWin ? exp1 * hardLevel : exp1);

        long gold;
        if (isWin) {
            gold = StatCalculator.calcStageUnitExp(stageDesign.stageNum);
        } else {
            gold = 2;
        }

        showStageRewards(isWin ? gold * hardLevel : gold, isWin);

        // 보너스 팝업 (레벨업 시)
        if (isWin && diff != 0) {
            int bonusCount = userInfo.wallet.getLevel() % 5 == 0 ? GameConfig.levelUpBonus5 : GameConfig.levelUpBonus;
            showBonusPopup(bonusCount, R.string.result_level_up);
        }

        if (isWin && isOwnStage) {
            int stageNum = stageDesign.stageNum;
            // Character or item rewards apply to first clears of multiples of 5 and of every stage
            // from 281 up.
            if (stageNum % 5 == 0 || stageNum >= 281) {

                // The configured reward stage, when enabled, gives the fixed character
                // charRewardId along with a medal icon.
                if (GameConfig.charRewardEnabled && stageNum == GameConfig.charRewardStage) {
                    bonusPopupChar = new Sprite("gr_bonuspopup.png", 857.0F, 95.0F, 351, 245, gameContext);
                    bonusPopupChar.setVisible(false);

                    TimedAnimation lockTimer = new EnableResultButtonsHandler(this, self);
                    lockTimer.start(2000L);
                    timers.add(lockTimer);

                    allViews.add(bonusPopupChar);

                    TextBlock champLabel = new TextBlock(107.0F, 26.0F, 207, 40, gameContext);
                    champLabel.setTextColor(Color.YELLOW);
                    champLabel.setTextRes(R.string.result_bonus_char, 26);
                    bonusPopupChar.insertChild(champLabel);

                    TextBlock titleLabel = new TextBlock(22.0F, 57.0F, 69, 24, gameContext);
                    titleLabel.setTextRes(R.string.bonus, 20);
                    bonusPopupChar.insertChild(titleLabel);

                    // 보상 캐릭 가져옴
                    CharacterData chaR = GameConfig.characterById.get(GameConfig.charRewardId);

                    AnimationBase rewardAction = new CharRewardMessageHandler(this);
                    rewardAction.params.put("charDesign", chaR);
                    postAction(rewardAction);

                    hud.loadAllyImages(chaR, false, "wait");

                    int charId = chaR.number;
                    // The portrait goes at -32, 12 and the medal at 177, 67 from the popup's
                    // position fields.
                    float spawnX = bonusPopupChar.widthUnits + -32.0F;
                    float spawnY = bonusPopupChar.heightUnits + 12.0F;

                    charPortrait = new AllyUnit(charId, spawnX, spawnY, chaR.width, chaR.height, gameContext);
                    charPortrait.setMotion(0);
                    charPortrait.visible = false;
                    charPortrait.setPivot(charPortrait.pivotCenterX, charPortrait.pivotCenterY);
                    charPortrait.setScale(0.9F);
                    allViews.add(charPortrait);

                    int medalTex = textureManager.loadTexture("image/menu/5_medal/mv_icon104.png");
                    spawnX = bonusPopupChar.widthUnits + 177.0F;
                    spawnY = bonusPopupChar.heightUnits + 67.0F;

                    Sprite icon = new Sprite(gameContext);
                    icon.initWithTexture(medalTex, spawnX, spawnY, 155, 157, gameContext);
                    medalIcon = icon;
                    icon.setVisible(false);
                    allViews.add(medalIcon);

                    engine.showMessage(R.string.result_200_reward);
                } else if (stageNum >= 201) {
                    // From stage 201 on, the reward is an item from the server answer
                    // "type:index". Type 0 gives no popup.
                    GameData data = dataStore;

                    String url = StringHelper.appendTwoStrings(StringHelper.builderFor(data), GameConfig.rewardServerUrl, "Stage/get_stage_reward_item.php");
                    ContentValues values = new ContentValues();
                    StringHelper.putValueAndInt(GameData.instance, values, "ID", stageNum, "clearStageNum");
                    String response = data.post(url, values);
                    if (data.isErrorResponse(response)) {
                        throw new ContextualException("getHardRewardItem");
                    }

                    String[] itemData = response.split(":");
                    int itemType = Integer.parseInt(itemData[0]);
                    int itemIndex = Integer.parseInt(itemData[1]);

                    ItemInstance dd;
                    if (itemType == 0) {
                        dd = null;
                    } else {
                        dd = data.controller.purchaseController.create(itemType, itemIndex);
                    }

                    addItemRewardPopup(dd, StringHelper.newBuilderFrom("일반스테이지 아이템 획득 우편함:")
                            .append(String.valueOf(dd)).toString(), true);
                } else {
                    bonusPopupChar = new Sprite("gr_bonuspopup.png", 857.0F, 95.0F, 351, 245, gameContext);
                    bonusPopupChar.setVisible(false);

                    TimedAnimation lockTimer = new EnableDungeonButtonsHandler(this, self);
                    lockTimer.start(2000L);
                    timers.add(lockTimer);

                    allViews.add(bonusPopupChar);

                    TextBlock champLabel = new TextBlock(107.0F, 26.0F, 207, 40, gameContext);
                    champLabel.setTextColor(Color.YELLOW);
                    champLabel.setTextRes(R.string.result_bonus_char, 26);
                    bonusPopupChar.insertChild(champLabel);

                    TextBlock titleLabel = new TextBlock(22.0F, 57.0F, 69, 24, gameContext);
                    titleLabel.setTextRes(R.string.bonus, 20);
                    bonusPopupChar.insertChild(titleLabel);

                    // 스테이지에 따른 보상 캐릭 결정
                    int clearedStage = stageDesign.stageNum;
                    CharacterData chaR;
                    // Character by stage: 5 and 10 give grade 2, 20 gives grade 4, 100 gives
                    // character 46, 80 to 95 give grade 4, and other stages below 80 give grade
                    // stage/20 + 1 (45 gives 3). Higher stages give grade 5 with a 20% chance and
                    // grade 4 otherwise.
                    if (clearedStage == 5 || clearedStage == 10) {
                        chaR = CharacterManager.randomByGrade(2, 2);
                    } else if (clearedStage == 20) {
                        chaR = CharacterManager.randomByGrade(4, 4);
                    } else if (clearedStage == 100) {
                        chaR = GameConfig.characterById.get(46);
                    } else if (80 <= clearedStage && clearedStage < 100) {
                        chaR = CharacterManager.randomByGrade(4, 4);
                    } else {
                        int densityBeing;
                        if (clearedStage < 80) {
                            densityBeing = clearedStage / 20 + 1;
                        } else if (NumberUtil.randomInt(0, 9) < 2) {
                            densityBeing = 5;
                        } else {
                            densityBeing = 4;
                        }
                        chaR = CharacterManager.randomByGrade(densityBeing, densityBeing);
                    }

                    AnimationBase rewardAction = new CharRewardResultHandler(this);
                    rewardAction.params.put("charDesign", chaR);
                    postAction(rewardAction);

                    hud.loadAllyImages(chaR, false, "wait");

                    // 팝업 중앙에 캐릭 배치
                    float x = bonusPopupChar.widthPx / 2;
                    float y = bonusPopupChar.heightPx / 2;

                    int charWidth = chaR.width;
                    // Centres the character in the popup: half the popup size minus half the
                    // character size, plus the character's centre gaps, and 25 lower. The popup's
                    // position fields are added next.
                    x = x - charWidth / 2 + chaR.centerGapX;
                    int charHeight = chaR.height;
                    y = y - charHeight / 2 + chaR.centerGapY + 25.0F;

                    int charId = chaR.number;
                    charPortrait = new AllyUnit(charId, x + bonusPopupChar.widthUnits, bonusPopupChar.heightUnits + y,
                            charWidth, charHeight, gameContext);

                    charPortrait.setMotion(0);
                    charPortrait.visible = false;
                    allViews.add(charPortrait);
                }

                int clearedStage = stageDesign.stageNum;
                // Clearing GameConfig.subStage posts the stage to add_sub_stage.php. Any error
                // from that post is ignored.
                if (clearedStage == GameConfig.subStage) {
                    GameData data = dataStore;

                    String url = StringHelper.appendTwoStrings(StringHelper.builderFor(data), GameConfig.serverUrl, "add_sub_stage.php");
                    ContentValues values = new ContentValues();
                    StringHelper.putValueAndInt(GameData.instance, values, "HOST_ID", clearedStage, "STAGE");
                    values.put("ETC", "엘도라도 M");
                    values.put("dbName", GameConfig.dbName);

                    try {
                        data.post(url, values);
                    } catch (ContextualException e) {
                    }
                }
            }
        }

        if (isWin) {
            // Gold comes first because grantGoldReward loads goldBonusCode, which is checked
            // below.
            long earned = grantGoldReward();

            if (!isOwnStage) {
                StageDesign design = stageDesign;
                // A replayed stage with hasReward asks for a special item. The answer is
                // "show:type:index", and only a show of "true" gives an item.
                if (design.hasReward) {
                    // 특별 스테이지 보상 아이템을 서버에서 받아옴
                    GameData data = dataStore;
                    int stageNum = design.stageNum;

                    String url = StringHelper.appendTwoStrings(StringHelper.builderFor(data), GameConfig.rewardServerUrl, "Stage/get_special_stage_reward_item.php");
                    ContentValues values = new ContentValues();
                    StringHelper.putValueAndInt(GameData.instance, values, "ID", stageNum, "clearStageNum");
                    String response = data.post(url, values);
                    if (data.isErrorResponse(response)) {
                        throw new ContextualException("getHardRewardItem");
                    }

                    String[] itemData = response.split(":");
                    String show = itemData[0];

                    int itemType = Integer.parseInt(itemData[1]);
                    int itemIndex = Integer.parseInt(itemData[2]);

                    ItemInstance dd;
                    if (!show.equals("true")) {
                        dd = null;
                    } else {
                        dd = data.controller.purchaseController.create(itemType, itemIndex);
                    }

                    if (dd != null) {
                        addItemRewardPopup(dd, StringHelper.newBuilderFrom("일반스테이지 아이템 획득 우편함:")
                                .append(dd.toString()).toString(), true);
                    }
                }
            }

            // 1. 레벨업 팝업 (중앙)
            Sprite winPopup = new Sprite("gr_winpopup2.png", 444.0F, 131.0F, 395, 206, gameContext);
            allViews.add(winPopup);

            // 레벨
            levelLabel = new TextBlock(515.0F, 142.0F, 139, 32, gameContext);
            levelLabel.setText(StringHelper.newBuilderFrom("Level").append(userInfo.wallet.getLevel()).toString(), 26, true);
            allViews.add(levelLabel);

            // 2. 게이지 (배경)
            gaugeFrame = new ColorFillView(665.0F, 149.0F, 155, 17, gameContext);
            gaugeFrame.renderColorBitmap(Color.WHITE, 255);
            allViews.add(gaugeFrame);

            // 3. 게이지 (내부 채움)
            gaugeBar = new ColorFillView(gaugeFrame.widthUnits, gaugeFrame.heightUnits,
                    gaugeFrame.widthPx, gaugeFrame.heightPx, gameContext);
            gaugeBar.renderColorBitmap(Color.rgb(255, 178, 0), 255);
            gaugeBar.scaleFactorX = 0.0F;
            allViews.add(gaugeBar);

            // 4. 게이지 퍼센트 텍스트
            gaugePercentLabel = new TextBlock(gaugeFrame.widthUnits, gaugeFrame.heightUnits,
                    gaugeFrame.widthPx, gaugeFrame.heightPx, gameContext);
            gaugePercentLabel.setTextColor(65, 49, 32);
            gaugePercentLabel.setText("0.0%", 14, true);
            allViews.add(gaugePercentLabel);

            // 5. GOLD 텍스트
            TextBlock mGoldLabel = new TextBlock(510.0F, 224.0F, 154, 34, gameContext);
            mGoldLabel.setTextResourceWrapped(R.string.result_gold, 24, true);
            allViews.add(mGoldLabel);

            // 6. GOLD 금액
            TextBlock goldValue = new TextBlock(671.0F, 224.0F, 144, 32, gameContext);
            goldValue.setTextColor(103, 43, 14);
            goldValue.setText(NumberUtil.formatNumber(earned), 26, true);
            allViews.add(goldValue);

            // 7. 메달 텍스트
            TextBlock mMedalLabel = new TextBlock(510.0F, 284.0F, 154, 32, gameContext);
            mMedalLabel.setTextResourceWrapped(R.string.result_medal, 24, true);
            allViews.add(mMedalLabel);

            // The winboard pieces sit behind the popup (negative localZ) and stay hidden until
            // onPopupClosed.
            winboardBottomLarge = new Sprite("winboard_bottom.png", winPopup.widthUnits + 230.0F, winPopup.heightUnits - 1.5F,
                    175, 145, gameContext);
            winboardBottomLarge.localZ = GameConfig.scale * -100.0F;
            allViews.add(winboardBottomLarge);

            winboardBottomSmall = new Sprite("winboard_bottom.png", winPopup.widthUnits + 230.0F, winPopup.heightUnits + 189.0F,
                    175, 50, gameContext);
            winboardBottomSmall.localZ = GameConfig.scale * -100.0F;
            allViews.add(winboardBottomSmall);

            // remain picks the medal image, so rank D uses ss_medal0.png.
            medalView = new MedalPopup(remain, medalX, 284.0F, 38, 38, gameContext);
            allViews.add(medalView);

            // With scrolling false, the scroll block in update stays idle.
            medalView.animating = false;

            String medalImg = StringHelper.concatIntBetween("ss_medal", remain, ".png");
            // The view's children are replaced by the back plate and one medal icon of tileSize.
            medalView.children.clear();
            medalView.drawOrder.clear();
            medalView.insertChild(new Sprite("gr_winpopup_back.png", -1.0F, -2.0F, 42, 40, medalView.engine));
            int iconSize = medalView.tileSize;
            medalView.insertChild(new Sprite(medalImg, 0.0F, 0.0F, iconSize, iconSize, medalView.engine));

            setWinboardVisible(false);

            // 만렙이면 MAX 표시
            if (userInfo.isCountFull()) {
                gaugeBar.scaleFactorX = 1.0F;
                gaugePercentLabel.setText("MAX", 14, true);
            }

            if (GameConfig.bCheckGrowthPop) {
                // 성장 가이드
                String gItem = GameConfig.isKorean() ? "gr_growth.png" : "gr_growth_eng.png";
                Sprite showItem = new Sprite(gItem, 666.0F, 101.0F, 183, 47, gameContext);
                allViews.add(showItem);

                // 성장 가이드
                String gItem2 = GameConfig.isKorean() ? "gr_growth.png" : "gr_growth_eng.png";
                Sprite showItem2 = new Sprite(gItem2, 666.0F, 186.0F, 183, 47, gameContext);
                allViews.add(showItem2);
            }

            if (goldBonusCode == 1) {
                String s1 = resources.getString(R.string.grab_the_gold_img);
                Sprite w3 = new Sprite(s1, 810.0F, 213.0F, 85, 86, gameContext);
                allViews.add(w3);
            }
        } else {
            addLoseResult();
        }

        // Shown only while the found flag is unset: the message stays up for 5000 ms and the state
        // is synced.
        if (isEasterEgg && !this.gameContext.easterEggFound) {
            engine.sceneHolder.showTimedMessage(resources.getString(R.string.tower_easter_egg), 5000L);

            dataStore.syncState("UPDATE", "EASTER_EGG");
        }
    }

    /**
     * Both pieces exist only in the normal win layout, so each one is null-checked for the other
     * layouts.
     */
    public void setWinboardVisible(boolean visible) {
        if (winboardBottomLarge != null) {
            winboardBottomLarge.setVisible(visible);
        }

        if (winboardBottomSmall != null) {
            winboardBottomSmall.setVisible(visible);
        }
    }

    /**
     * Adds levelUpExp to the account, applies any level-ups to the wallet and prepares the gauge
     * segments for update. Returns the number of levels gained, or 0 with no change at full level
     * or for 0 exp.
     */
    public int applyLevelUp(float levelUpExp) {
        if (!userInfo.isCountFull() && levelUpExp != 0.0F) {
            levelTimerRunning = true;
            float expNeeded = StatCalculator.getExpForLevel(userInfo.wallet.getLevel());
            UserProfile profile = userInfo.wallet;
            float currentExp = profile.rating;
            levelProgress = 0.0F;
            levelUpCount = 0;
            levelAtStart = profile.getLevel();

            // Example: level 10 with rating 50, level 10 needing 100, and 190 gained; suppose
            // level 11 needs 130 and level 12 needs 140. 240 passes 100, leaving 140 at level 11.
            // 140 passes 130, leaving 10 at level 12. 10 is short of 140, so two levels are gained
            // and levelProgress ends at 10.
            while ((levelProgress = currentExp + levelUpExp) >= expNeeded) {
                levelUpCount++;
                int nextLevel = userInfo.wallet.getLevel() + levelUpCount;
                // At userLevelMax the carry becomes 0, which ends the loop there.
                levelUpExp = nextLevel >= GameConfig.userLevelMax ? 0.0F : levelProgress - expNeeded;
                expNeeded = StatCalculator.getExpForLevel(nextLevel);
                currentExp = 0.0F;
            }

            UserInfo user = userInfo;
            int gained = levelUpCount;
            // The wallet level rises only while the user is not already full. Event type 0 and the
            // limited package flag follow the new level.
            if (gained != 0 && !user.isCountFull()) {
                // 풀렙상태가 아닐경우에만 적용
                UserProfile wallet = user.wallet;
                wallet.setLevel(wallet.getLevel() + gained);
                user.game.eventController.addProgress(1L, 0);
                GameConfig.updateLimitedPackageFlag(GameConfig.bCheckGrowthPop, user.wallet.getLevel());
            }

            UserInfo owner = userInfo;
            float progress = levelProgress;
            // The leftover exp is stored as the wallet rating, the starting point for the next
            // gain.
            if (!owner.isCountFull()) {
                owner.wallet.rating = progress;
            }
            // The first segment's deadline starts now, and update takes over from here.
            levelDeadline = System.currentTimeMillis() + levelIntervalMs;

            // 게이지 단계: 오른 레벨마다 가득 찬 칸, 마지막은 남은 비율
            int steps = levelUpCount + 1;
            // For the example above, with level 12 needing 140, the list is [1, 1, 10/140]. The
            // first entry is taken at once, leaving two for update.
            levelRatios = new ArrayList<>();
            for (int i = 0; i < steps; i++) {
                if (i == steps - 1) {
                    float ratio = levelProgress / expNeeded;
                    levelRatios.add(Float.valueOf(ratio));
                } else {
                    levelRatios.add(Float.valueOf(1.0F));
                }
            }
            currentLevelRatio = levelRatios.remove(0).floatValue();

            return levelUpCount;
        }
        return 0;
    }

    /**
     * Schedules the story transition for a first-clear event: 1 goes to battleBackground and 2 to
     * battleEffect after 10 s; 3 goes to battleHud, 4 to battleResult and 6 to battleScene after 5
     * s. Other types do nothing. When one of these runs, initialize adds no bottom buttons.
     */
    public void showTimedPopup(int type) {
        switch (type) {
            case 1 -> {
                TimedAnimation timer = new TimedAnimation(self) {
                    @Override
                    public void reset() {
                        engine.transitionScene(self, engine.battleBackground, null);
                    }
                };
                timer.start(10000L);
                timers.add(timer);
            }
            case 2 -> {
                TimedAnimation timer = new TimedAnimation(self) {
                    @Override
                    public void reset() {
                        engine.transitionScene(self, engine.battleEffect, null);
                    }
                };
                timer.start(10000L);
                timers.add(timer);
            }
            case 3 -> {
                TimedAnimation timer = new TimedAnimation(self) {
                    @Override
                    public void reset() {
                        engine.transitionScene(self, engine.battleHud, null);
                    }
                };
                timer.start(5000L);
                timers.add(timer);
            }
            case 4 -> {
                TimedAnimation timer = new TimedAnimation(self) {
                    @Override
                    public void reset() {
                        engine.transitionScene(self, engine.battleResult, null);
                    }
                };
                timer.start(5000L);
                timers.add(timer);
            }
            case 6 -> {
                TimedAnimation timer = new TimedAnimation(self) {
                    @Override
                    public void reset() {
                        engine.transitionScene(self, engine.battleScene, null);
                    }
                };
                timer.start(5000L);
                timers.add(timer);
            }
            default -> {
            }
        }
    }

    /**
     * Resumes each unit panel's animation when the scene comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (chapterBoxes != null) {
            for (int i = 0; i < chapterBoxes.size(); i++) {
                chapterBoxes.get(i).unit.resumeAnimation();
            }
        }
    }

    /** false stops the auto-play countdown (MenuScene shows a network error), so no retry starts behind it. */
    public void setRunning(boolean running) {
        // Removing the view as well as clearing the field stops both the countdown in update and
        // the drawing in render.
        if (!running && autoPlayOverlay != null) {
            removeView(autoPlayOverlay);
            autoPlayOverlay = null;
        }
    }

    /**
     * Resets the story flags and isOwnStage, so the next initialize starts from false.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();

        is300Clear = false;
        is260Clear = false;
        is241Clear = false;
        is200Clear = false;
        isOwnStage = false;
        isStage100Clear = false;
    }

    @Override
    public void render(float[] viewMatrix) {
        super.render(viewMatrix);

        Sprite overlay = this.autoPlayOverlay;
        if (overlay != null) {
            overlay.draw(viewMatrix);
        }
    }

    /**
     * Reads the battle outcome and runs the steps for its mode. A ContextualException from any
     * step shows the network error, and the steps after it, such as the buttons, are skipped.
     */
    @Override
    public void initialize(ExtraData data) {
        super.initialize(data);

        try {
            gameContext.setResultShown(true);
            GameConfig.resetSession();

            excludedTextures.add("");

            // win, stageDesign, gameMode and mapNum have to be present. A missing Boolean or
            // Integer throws when unboxed.
            isWin = (Boolean) data.data.get("win");
            stageDesign = (StageDesign) data.data.get("stageDesign");
            userInfo = GameData.instance;
            gameMode = (Integer) data.data.get("gameMode");
            mapNum = (Integer) data.data.get("mapNum");

            String s1 = "게임 결과 저장" + isWin;

            if (StageContext.isStageMode()) {
                // With 57 tiles, stage 57 is an own stage and stage 30 is not.
                isOwnStage = userInfo.getTileCount() == stageDesign.stageNum;
                isStage100Clear = StageContext.isStageMode() && isWin && isOwnStage && stageDesign.stageNum == 100;

                // With showStory200Always, the 200 story also plays when the stage is replayed.
                // The same pattern holds for 241, 260 and 300.
                if (GameConfig.showStory200Always) {
                    is200Clear = StageContext.isStageMode() && isWin && stageDesign.stageNum == GameConfig.charRewardStage;
                } else {
                    is200Clear = StageContext.isStageMode() && isWin && isOwnStage && stageDesign.stageNum == GameConfig.charRewardStage;
                }

                if (GameConfig.showStory241Always) {
                    is241Clear = StageContext.isStageMode() && isWin && stageDesign.stageNum == 241;
                } else {
                    is241Clear = StageContext.isStageMode() && isWin && isOwnStage && stageDesign.stageNum == 241;
                }

                if (GameConfig.showStory260Always) {
                    is260Clear = StageContext.isStageMode() && isWin && stageDesign.stageNum == 260;
                } else {
                    is260Clear = StageContext.isStageMode() && isWin && isOwnStage && stageDesign.stageNum == 260;
                }

                if (GameConfig.showStory300Always) {
                    is300Clear = StageContext.isStageMode() && isWin && stageDesign.stageNum == 300;
                } else {
                    is300Clear = StageContext.isStageMode() && isWin && isOwnStage && stageDesign.stageNum == 300;
                }

                if (GameConfig.towerEasterEgg) {
                    isEasterEgg = StageContext.isStageMode() && !isWin && stageDesign.stageNum == GameConfig.towerEasterEggStage;
                }

                s1 += ":일반스테이지";
            } else if (StageContext.isHardMode()) {
                // hardTryNum has to be present in hard mode. When it matches the stage, the clear
                // counts as a first clear.
                int hardTryNum = (Integer) data.data.get("hardTryNum");
                isFirstHard = hardTryNum == stageDesign.stageNum;
                s1 += ":isFirstHard" + isFirstHard + ":"
                        + hardTryNum + ":" + stageDesign.stageNum + ":";
            }

            // Party motion and the background come before the switch, because every show method
            // writes to resultTitleLabel.
            showPartyMotion();
            addResultBackground();

            switch (gameMode) {
                case 0:
                    // 일반 스테이지
                    showNormalStageResult();
                    // A story event replaces the buttons. At most one runs, checked in the order
                    // 100, 200, 241, 260, 300.
                    if (isStage100Clear) {
                        showTimedPopup(1);
                    } else if (is200Clear) {
                        showTimedPopup(2);
                    } else if (is241Clear) {
                        showTimedPopup(3);
                    } else if (is260Clear) {
                        showTimedPopup(4);
                    } else if (is300Clear) {
                        showTimedPopup(6);
                    } else {
                        addBottomButtons();

                        // Own stages skip both overlays. The macro check is rolled only when the
                        // auto-play overlay was not added.
                        if (!isOwnStage && !addAutoPlayOverlay() && shouldShowMacro()) {
                            addMacroPanel();
                        }
                    }

                    s1 += stageDesign.stageNum;
                    break;
                case 1:
                    // 랭킹
                    showRankingResult();
                    addBottomButtons();
                    s1 += ":랭킹";
                    break;
                case 2:
                    // PVP
                    showPvpResult();
                    addBottomButtons();

                    // PvP rolls the macro check every time and has no auto-play option.
                    if (shouldShowMacro()) {
                        addMacroPanel();
                    }

                    s1 += ":PVP";
                    break;
                case 3:
                    // 월드 보스
                    showBossResult();
                    addBottomButtons();
                    s1 += ":BOSS";
                    break;
                case 4:
                    // 하드 모드
                    showHardResult();
                    addBottomButtons();

                    // Auto-play is offered only when the hard stage is not a first clear.
                    if (!isFirstHard) {
                        addAutoPlayOverlay();
                    }

                    s1 += stageDesign.stageNum + ":하드";
                    break;
                case 5:
                    // 던전
                    showDungeonResult();
                    addBottomButtons();
                    s1 += ":DUNGEON";
                    break;
                case 6:
                    // 구름 정원
                    showCloudResult();
                    addBottomButtons();
                    s1 += ":CLOUD";
                    break;
                default:
                    break;
            }

            // s1 gathers the outcome, the mode and the stage into one log line.
            dataStore.writeLog(s1);

            if (!isWin) {
                // 실패 사운드
                gameContext.surveyController.play("effect_stage_fail_s.mp3", false);
            }

            // 하드 200 스테이지 첫 클리어 시 에필로그 안내
            if (isWin && StageContext.isHardMode() && stageDesign.stageNum == 200 && gameContext.isSignedIn()
                    && dataStore.getPackageCount(GameConfig.hardClearPackage()) == 0) {
                // Shown only on a signed-in win of hard stage 200 while the package is not bought;
                // OK starts its purchase.
                gameContext.surveyController.play("effect_chul_congr_s.mp3", false);

                eggEffect = new HardClearPackagePopup(203.0F, 137.0F, 1, 1, gameContext);
                engine.showPopup(eggEffect);

                ButtonAction action = new ButtonAction(gameContext) {
                    @Override
                    public void reset() {
                        super.reset();

                        // 에필로그로 이동
                        scene.dialogController.launchBillingFlow(GameConfig.hardClearPackage());
                    }
                };

                eggEffect.okButton.setClickAction(action);
                // The popup's close action clears eggEffect.
                eggEffect.setAction(new ButtonAction(gameContext) {
                    @Override
                    public void reset() {
                        super.reset();
                        StageResultScene.this.eggEffect = null;
                    }
                });
            }
        } catch (ContextualException e) {
            // Only ContextualException is caught here. The message is passed to the network error
            // screen.
            engine.showNetworkError(true, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the winboard pieces that were hidden when the win layout was built. Layouts without
     * them are left unchanged.
     */
    @Override
    public void onPopupClosed() {
        setWinboardVisible(true);
    }

    /**
     * D-pad keys move and select through the focus grid built in addBottomButtons, and media keys
     * are ignored. Back runs the action from isBlocking, and F12 hides the winboards and shows the
     * progress bar.
     */
    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");

        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            overlay.select();
        } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            overlay.moveUp();
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            overlay.moveDown();
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            overlay.moveLeft();
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            overlay.moveRight();
        } else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode
                || KeyEvent.KEYCODE_MEDIA_STOP == keyCode
                || KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode
                || KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
            // 미디어 키는 무시
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Runs the action installed by isBlocking.
            rootView.performClick();
        } else if (KeyEvent.KEYCODE_F12 == keyCode) {
            setWinboardVisible(false);

            engine.showProgressBar();
        }
    }
}
