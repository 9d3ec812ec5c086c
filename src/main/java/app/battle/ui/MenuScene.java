/*
 * Hosts whichever GameScreen is current and passes update, render, touch, key and lifecycle calls
 * on to it, with a PopupStack of popups layered above it. Popups are queued on popupScene, and
 * setCurrentScene makes that stack the activePopupScene, which then takes every touch and draws
 * over a dimming overlay until resetInput finds its last popup gone. Scene switches go through
 * transitionScene, which posts an action to the current scene's queue; the swap itself happens
 * under SCENE_LOCK when that action runs, and touches come back later. checkAccountStatus runs the
 * startup checks (leftover exit logs, email encryption, a websocket connection, a server block
 * query and an installed-app scan) before opening the first screen. initialize builds the overlay
 * and every view, so popPopup, pushPopup and popup rendering depend on it having run first.
 */
package app.battle.ui;

import android.content.ContentValues;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import app.game.ui.MainScene;
import app.shop.bundle.ShopScene;
import app.story.Story300Scene;
import app.team.card.TeamScreen;
import app.dragon.temple.PersuadeScreen;
import app.game.core.scene.field.StageContext;
import app.game.ui.BannerView;
import app.ui.menu.popup.ButtonAction;
import app.ui.menu.popup.PopupStack;
import app.hardmode.HardModeScene;
import game.item.list.ItemListScene;
import app.item.gacha.ItemGachaScene;
import app.item.combine.ItemCombineScreen;
import app.login2.SyncLoginScene;
import app.mailbox.MailboxScene;
import app.dungeon.DungeonScreen;
import app.charge.packages.PackageScreen;
import app.medal.MedalScreen;
import app.cheat.MapScreen;
import app.cheat.HardModeMapScene;
import app.stage.StageMapScreen;
import app.stage.HardStageScene;
import app.dungeon.popup.StageResultScene;
import game.ranking.RankingScreen;
import app.upgrade.UpgradeScreen;
import app.levelup.LevelUpScreen;
import app.gacha.event.GachaScene;
import app.charge.ChargeScene;
import app.quest.QuestScene;
import app.name.SettingScene;
import app.attendance.AttendanceMenu;
import app.pvp.ranking.PvpRankingScene;
import app.synopsis.SynopsisScreen;
import app.story.Story100Scene;
import app.story.Story200Scene;
import app.story.Story241Scene;
import app.story.Story260Scene;
import app.story.Story281Scene;
import app.boss.BossScene;
import app.cloudgarden.CloudGardenScene;
import app.invite.copy.CopyCodeScreen;
import app.popup.PopupManager;
import app.popup.exit.ExitPopup;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.NoticePopup;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.controller.LoadingScreen;
import app.controller.MainController;
import app.controller.DialogListenerBase;
import app.anim.base.AnimationBase;
import app.controller.config.Globals;
import app.config.GameConfig;
import app.data.GameData;
import app.util.StringHelper;
import f.b.util.NumberUtil;
import app.controller.util.CryptoKeys;
import app.gl.TouchEvent;
import app.error.ContextualException;
import app.login.NodeConnection;
import app.cache.grade.GradeTable;
import app.shop.flag.TimedFlag;

import zennodex.mobile.eldorado.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MenuScene extends GameScreen {

    /**
     * Static lock that orders scene and popup changes made by key handling, popup pushes and
     * transition actions, so none of them sees currentScene or the popup stack half-changed.
     */
    public static final Object SCENE_LOCK = new Object();
    /**
     * Millisecond time of the last network probe in update; it starts at 0, so the first eligible
     * update probes at once.
     */
    public long lastNetworkCheck;
    public Typeface menuTypeface;
    public PopupStack popupScene;
    /**
     * Screen that receives update, render, touch and key calls; it may be this MenuScene itself,
     * in which case the delegating methods either skip it or fall back to the superclass
     * behaviour.
     */
    public GameScreen currentScene;
    /**
     * Non-null while popups are showing: it gets every touch, stops currentScene from updating and
     * is drawn over fadeOverlay; resetInput and releaseResources set it back to null.
     */
    public PopupStack activePopupScene;
    /**
     * Full-screen 1280x720 fill drawn between the current scene and the active popups; it is built
     * in initialize.
     */
    public ColorFillView fadeOverlay;

    public MainScene mainScene;
    /**
     * Message holder whose current entry is drawn last in render and checked for hold in update;
     * flushRemovals drops expired entries and moves current to the queue head.
     */
    public PopupManager sceneHolder;
    public StageContext mapView;
    public StageMapScreen stageView;
    public MapScreen mainView;

    /**
     * Notice popups that releaseResources releases one by one.
     */
    public ArrayList<NoticePopup> listeners;
    public ArrayList<NoticePopup> noticePopups;
    /**
     * Banner views that releaseResources releases one by one.
     */
    public ArrayList<BannerView> pendingPopups;

    public UpgradeScreen cardView;
    public StageResultScene lobbyScene;
    public LevelUpScreen levelUpScreen;
    public MedalScreen chatView;
    public ChargeScene guildView;
    public RankingScreen itemView;
    public GachaScene rewardView;
    public QuestScene promoView;
    public SettingScene dailyView;
    public AttendanceMenu attendanceView;
    public Story100Scene battleBackground;
    public Story200Scene battleEffect;
    public Story241Scene battleHud;
    public Story260Scene battleResult;
    public Story281Scene battleMenu;

    public Story300Scene battleScene;
    public BossScene unitView;
    public CloudGardenScene skillView;
    public HardModeMapScene trophyView;
    public HardStageScene dungeonView;
    public HardModeScene storyDialog;
    public ItemListScene rankingView;
    public ItemCombineScreen friendView;
    public ItemGachaScene gachaView;
    public SyncLoginScene shopView;
    public MailboxScene inboxView;
    public PackageScreen mailView;
    public DungeonScreen settingsView;
    public PvpRankingScene missionView;
    public TeamScreen teamView;
    public ShopScene profileView;
    public PersuadeScreen eventView;
    public SynopsisScreen communityView;
    public CopyCodeScreen copyView;
    // The views FieldScreen's pause exit leaves to, by the names it uses (set in initViews).
    public StageMapScreen challengeScene;
    public HardModeMapScene hardScene;
    public DungeonScreen dungeonScene;
    public MapScreen gameScreen;

    /**
     * Popup built by showProgressBar and shown through popPopup.
     */
    public ExitPopup loadingBar;
    /**
     * Set while the network error popup is up; it stops showNetworkError from opening a second one
     * and pauses the network probe in update until the OK action clears it.
     */
    public PopupView networkPopup;
    /**
     * Time of the last key event passed on, compared against GameConfig.keyDelay to drop keys that
     * come too soon.
     */
    public long lastInputTime;
    /**
     * Hidden and its bitmaps recycled in releaseResources when set.
     */
    public LoadingScreen soundManager;

    /**
     * Only the screen name, the message holder and the listener list are made here; the views and
     * the popup stack wait for initialize, which calls initViews.
     */
    public MenuScene(MainController controller) {
        super(controller);
        screenName = "0_common";
        sceneHolder = new PopupManager(this);
        listeners = new ArrayList();
    }

    @Override
    public boolean isBlocking() {
        if (currentScene != null) {
            return currentScene.isBlocking();
        } else {
            return true;
        }
    }

    @Override
    public void update() {
        // Probing runs only while some scene other than the menu is current, the config flag is on
        // and no network error popup is already showing.
        if (currentScene != null && currentScene != this && GameConfig.checkNetworkState && networkPopup == null) {
            long now = System.currentTimeMillis();
            // For example, with a 10000 ms interval and the last check at 5000, the next probe
            // runs on the first update at or after 15000.
            if (now - lastNetworkCheck >= Globals.networkCheckIntervalMs) {
                Process proc = null;
                Runtime runtime = Runtime.getRuntime();

                try {
                    // Runs the configured command as an external process; waitFor below blocks
                    // this update until the process ends.
                    proc = runtime.exec(Globals.networkCheckCommand);
                } catch (IOException ioex) {
                    Log.d("runtime.exec()", ioex.getMessage());
                }

                if (proc != null) {
                    try {
                        proc.waitFor();
                    } catch (InterruptedException iex) {
                        Log.d("proc.waitFor", iex.getMessage());
                    }
                }

                // a check command that could not be started does not count as a network failure
                boolean isAlive = proc == null || proc.exitValue() == 0;
                // The process is destroyed only after its exit value has been read into isAlive.
                if (proc != null) {
                    proc.destroy();
                }
                if (!isAlive) {
                    // Passing true makes the popup's OK button write the network marker and finish
                    // the app.
                    engine.showNetworkError(true, "checkNetwork");
                }

                // The time is stored whether or not the probe passed, so a failing check is not
                // rerun on every frame.
                lastNetworkCheck = now;
            }
        }

        // While popups are queued only the popup stack advances; the scene, the input manager and
        // the message holder wait for the next frame without popups.
        if (popupScene != null && popupScene.hasPopups()) {
            popupScene.update();
        } else {
            // An active popup scene with an empty queue still keeps currentScene paused, but input
            // and message handling go on below.
            if (activePopupScene == null) {
                if (currentScene != null && currentScene != this) {
                    currentScene.update();
                    Objects.requireNonNull(currentScene);
                }
            }

            if (inputManager != null) {
                inputManager.updateAll();
            }

            if (sceneHolder != null && sceneHolder.current != null) {
                sceneHolder.current.checkHold();
            }

        }
    }

    public void setGameSpeed(float speed) {
        // The battle frame rate is scaled and truncated: a base of 30 at speed 2.0 gives 60, and a
        // base of 25 at speed 1.5 gives 37; the frame delay is then recomputed and a notice is
        // shown.
        GameConfig.targetFpsChar = (int) (GameConfig.targetFpsBattle * speed);
        Globals.updateFrameDelay();
        engine.showNoticeText("==== " + speed + " 배속 ====");
    }

    /**
     * Grants a story package reward for one map, once per flag; an empty flag list does nothing,
     * and only the "normal" slot first requires every stage of the map to be graded "A".
     */
    public void claimStoryReward(int mapIndex, ArrayList<TimedFlag> rewardFlags, String saveSlot) throws ContextualException {
        if (!rewardFlags.isEmpty()) {
            if (saveSlot.equals("normal")) {
                GradeTable gradeTable = GameData.instance.tiles;
                Objects.requireNonNull(gradeTable);

                int stagesPerMap = Globals.stagesPerMap;
                // Each map spans 20 stages with an exclusive end, so map 3 checks stages 40
                // through 59.
                int stageStart = (mapIndex - 1) * 20;
                int stageEnd = mapIndex * 20;

                // every stage of the map has to be cleared with grade "A"
                boolean allRequirementsMet = true;
                for (int stage = stageStart; stage < stageEnd; stage++) {
                    String grade = gradeTable.tokens.get(stage);
                    // The first stage whose grade is not "A" stops the scan and blocks the reward.
                    if (!grade.equals("A")) {
                        allRequirementsMet = false;
                        break;
                    }
                }

                // The flag for map N sits at index N-1, so map 1 uses index 0; a map past the end
                // of the list is skipped.
                if (allRequirementsMet && mapIndex - 1 < rewardFlags.size()) {
                    TimedFlag rewardFlag = rewardFlags.get(mapIndex - 1);
                    // Only a flag whose active field is false leads to a grant.
                    if (!rewardFlag.active) {
                        // The reward key is the flag's endTime written as decimal text, and it is
                        // used for both the reward record and the payment record.
                        String rewardKey = StringHelper.newBuilderFrom("").append(rewardFlag.endTime).toString();
                        dataStore.recordReward(mapIndex, rewardKey, saveSlot);
                        // The item label is the Korean or English "Story package N map reward"
                        // text, chosen by the current language.
                        String itemKey = Globals.isKorean() ?
                                StringHelper.newBuilderWithInt("스토리 패키지 ", mapIndex, "맵 보상").toString()
                                : StringHelper.newBuilderWithInt("Story package ", mapIndex, " map reward").toString();
                        dataStore.recordPayment("RUBY", rewardKey, itemKey);
                        activity.showToast(R.string.shop_story_reward_success);
                    }
                }
            } else if (mapIndex - 1 < rewardFlags.size()) {
                TimedFlag rewardFlag = rewardFlags.get(mapIndex - 1);
                if (!rewardFlag.active) {
                    String rewardKey = StringHelper.newBuilderFrom("").append(rewardFlag.endTime).toString();
                    dataStore.recordReward(mapIndex, rewardKey, saveSlot);
                    String itemKey = Globals.isKorean() ?
                            StringHelper.newBuilderWithInt("스토리 패키지 2 ", mapIndex, "맵 보상").toString()
                            : StringHelper.newBuilderWithInt("Story package 2 ", mapIndex, " map reward").toString();
                    dataStore.recordPayment("RUBY", rewardKey, itemKey);
                    activity.showToast(R.string.shop_story_2_reward_success);
                }
            }
        }
    }

    /**
     * Builds the popup stack and every screen on the same gameContext; initialize calls it last.
     */
    public void initViews() {
        popupScene = new PopupStack(gameContext);
        mainScene = new MainScene(gameContext);
        mainView = new MapScreen(gameContext);
        stageView = new StageMapScreen(gameContext);
        mapView = new StageContext(gameContext);
        teamView = new TeamScreen(gameContext);
        lobbyScene = new StageResultScene(gameContext);
        chatView = new MedalScreen(gameContext);
        itemView = new RankingScreen(gameContext);
        cardView = new UpgradeScreen(gameContext);
        levelUpScreen = new LevelUpScreen(gameContext);
        rewardView = new GachaScene(gameContext);
        guildView = new ChargeScene(gameContext);
        promoView = new QuestScene(gameContext);
        dailyView = new SettingScene(gameContext);
        attendanceView = new AttendanceMenu(gameContext);
        missionView = new PvpRankingScene(gameContext);
        communityView = new SynopsisScreen(gameContext);
        battleBackground = new Story100Scene(gameContext);
        battleEffect = new Story200Scene(gameContext);
        battleHud = new Story241Scene(gameContext);
        battleResult = new Story260Scene(gameContext);
        battleMenu = new Story281Scene(gameContext);
        battleScene = new Story300Scene(gameContext);
        unitView = new BossScene(gameContext);
        skillView = new CloudGardenScene(gameContext);
        copyView = new CopyCodeScreen(gameContext);
        trophyView = new HardModeMapScene(gameContext);
        dungeonView = new HardStageScene(gameContext);
        storyDialog = new HardModeScene(gameContext);
        rankingView = new ItemListScene(gameContext);
        friendView = new ItemCombineScreen(gameContext);
        gachaView = new ItemGachaScene(gameContext);
        shopView = new SyncLoginScene(gameContext);
        inboxView = new MailboxScene(gameContext);
        mailView = new PackageScreen(gameContext);
        settingsView = new DungeonScreen(gameContext);
        profileView = new ShopScene(gameContext);
        eventView = new PersuadeScreen(gameContext);
        // These four are aliases for the same instances, not new screens, so any state on
        // stageView, trophyView, settingsView or mainView is shared with them.
        challengeScene = stageView;
        hardScene = trophyView;
        dungeonScene = settingsView;
        gameScreen = mainView;
    }

    public int getStageBarTexture(int worldIndex, int contentType) {
        // Each non-default contentType picks one fixed background file; any other value falls
        // through to the world map background.
        int textureId;
        if (contentType == 2) {
            textureId = textureManager.loadTexture("image/menu/1_main_back/mapPVP_bg1.jpg");
        } else if (contentType == 1) {
            textureId = textureManager.loadTexture("image/menu/1_main_back/mapR_bg1.jpg");
        } else if (contentType == 5) {
            // Dungeon backgrounds are numbered from 1, so worldIndex 0 loads mapDD1_bg.jpg.
            int dungeonType = worldIndex + 1;
            String path = StringHelper.newBuilderFrom("image/menu/1_main_back/mapDD").append(dungeonType).append("_bg.jpg").toString();
            textureId = textureManager.loadTexture(path);
        } else if (contentType == 3) {
            textureId = textureManager.loadTexture("image/menu/1_main_back/mapBOSS_bg.jpg");
        } else if (contentType == 6) {
            textureId = textureManager.loadTexture("image/menu/1_main_back/mapC_bg1.jpg");
        } else {
            if (worldIndex == -1) {
                // A worldIndex of -1 means the player's current stage is used.
                worldIndex = Globals.currentStage;
            }

            // The world number comes from the stage index: stage 45 gives 45/20+1 = 3 and loads
            // map3_bg1.jpg, and a result above GameConfig.mapMax is cut down to mapMax.
            int displayWorld = worldIndex / 20 + 1;
            if (displayWorld > GameConfig.mapMax) {
                displayWorld = GameConfig.mapMax;
            }

            String path = StringHelper.concatIntBetween("image/menu/1_main_back/map", displayWorld, "_bg1.jpg");
            textureId = textureManager.loadTexture(path);
        }

        return textureId;
    }

    // A popup button's action (ButtonAction) closes the popup shown; the popup scene closes with
    // the last one.
    public void resetInput() {
        if (activePopupScene != null) {
            // Nothing happens while the stack animates; popCurrent returning false ends the popup
            // layer, so the current scene is told first and the stack's resources are released
            // after that.
            if (!activePopupScene.isAnimating() && !activePopupScene.popCurrent()) {
                currentScene.onPopupClosed();
                activePopupScene.releaseResources();
                activePopupScene = null;
            }
        }

    }

    public void showProgressBar() {
        // The 600x390 popup is centred horizontally (centerX minus half of 600) at a fixed y of
        // 165 and opened through popPopup.
        float posX = GameConfig.centerX - 300.0F;
        Objects.requireNonNull(gameContext.adController);
        float posY = 165.0F;
        loadingBar = new ExitPopup(posX, posY, 600, 390, gameContext);
        engine.popPopup(loadingBar);
        Objects.requireNonNull(gameContext.adController);
    }

    // the lobby's banners, which requestFirstData puts in pendingPopups (MainScene adds them to its views)
    public ArrayList<BannerView> extraIcons;

    public void changeScene(GameScreen fromScene, GameScreen toScene, ExtraData transitionData) {
        // Only forwards to transitionScene, so the same rule applies: nothing happens when both
        // screens are the same.
        transitionScene(fromScene, toScene, transitionData);
    }

    public void exitApp() {
        // The current scene's onExit runs before the request is sent with the Korean "normal exit"
        // text and false.
        currentScene.onExit();
        gameContext.sendRequestAndExit("정상 종료", false);
    }

    // shows the popups queued on popupScene
    public void showPopups() {
        // Reinstalls popupScene as the active popup layer, keeping the current scene and
        // stateData, so queued popups start showing.
        synchronized (SCENE_LOCK) {
            setCurrentScene(currentScene, popupScene, stateData);
        }
    }

    public PopupView showPopup(PopupView popupView) {
        return popPopup(popupView);
    }

    public void showToast(int resId) {
        // Toasts use the holder's two-second timed message, while showMessage calls
        // sceneHolder.showMessage with no duration.
        showTimedNotice(resId);
    }

    public void showMessage(int resId) {
        showNotice(resId);
    }

    public void showErrorPopup(int resId) {
        // The resource text becomes the detail line, and doFinish false makes OK only dismiss the
        // popup.
        showNetworkError(false, resources.getString(resId));
    }

    public void showNotice(int resId) {
        String msg = resources.getString(resId);
        sceneHolder.showMessage(msg);
    }

    public void showTimedNotice(int resId) {
        String msg = resources.getString(resId);
        sceneHolder.showTimedMessage(msg, 2000L);
    }

    public void showNoticeText(String msg) {
        sceneHolder.showTimedMessage(msg, 2000L);
    }

    public void showError(boolean doFinish, String detail) {
        showNetworkError(doFinish, detail);
    }

    public void startAnimation(AnimationBase action) {
        postAction(action);
    }

    public void showNetworkError(final boolean doFinish, String detail) {
        // Only one network error popup exists at a time; later calls are dropped until its OK
        // action clears networkPopup.
        if (networkPopup != null) {
            return;
        }

        if (currentScene != null) {
            // The lobby screen is stopped while the error is shown.
            if (currentScene == lobbyScene) {
                lobbyScene.setRunning(false);
            }
        }

        networkPopup = new PopupView(359.0F, 185.0F, 563, 350, gameContext);
        networkPopup.buildLayout(false);
        // focusable is set to false here, while pushPopup sets it from allowClick.
        networkPopup.focusable = false;
        networkPopup.setMessage(R.string.str_network_error_title, 40);
        String body = resources.getString(R.string.str_network_error_body);
        // The body text and the detail go on separate lines, for example the body followed by
        // "checkNetwork" from the probe in update.
        String fullMsg = body + "\n" + detail;
        networkPopup.setCaption(fullMsg, 23);
        networkPopup.captionText.setHeightScale(140.0F);
        engine.popPopup(networkPopup);
        // On OK the popup is hidden; with finish set, the marker file gets "true"
        // (checkAccountStatus logs and clears it on the next start) and the app finishes;
        // otherwise the popup is released and networkPopup cleared so a later error can show.
        ButtonAction dismissAction = new ButtonAction(gameContext) {
            @Override
            public void reset() {
                super.reset();
                boolean shouldFinish = (Boolean) params.get("finish");
                MenuScene.this.networkPopup.visible = false;
                if (shouldFinish) {
                    Log.e("Menu", " 네트워크 finish");
                    MenuScene.this.resourceLoader.writeValue("network_finish.dat", "true");
                    AppExit.finish();
                }

                if (MenuScene.this.networkPopup != null) {
                    MenuScene.this.networkPopup.release();
                    MenuScene.this.networkPopup = null;
                }

            }
        };
        // doFinish travels in the action's params because reset reads it only when the button is
        // pressed.
        dismissAction.params.put("finish", doFinish);
        networkPopup.okButton.setClickAction(dismissAction);
    }

    /** A popup added to the menu (the temple's, the shop's and the dungeon's pay popups) opens on top, as popPopup. */
    @Override
    public void addView(Sprite sprite) {
        // Popups go onto the popup stack like popPopup; any other sprite becomes an ordinary view
        // of the menu.
        if (sprite instanceof PopupView) {
            popPopup((PopupView) sprite);
        } else {
            super.addView(sprite);
        }
    }

    public PopupView popPopup(PopupView popupView) {
        // The network error popup busy-waits until the stack stops animating so it is never
        // refused, while any other popup gets null back if the stack is popping.
        if (popupView == networkPopup) {
            do {
                if (!popupScene.isAnimating()) {
                    break;
                }
            } while (true);
        } else if (popupScene.isPopping()) {
            Log.e("Menu", "is popping return null");
            return null;
        }

        // Adding the popup and reactivating the stack happen under the lock, so a running
        // transition cannot swap currentScene in between.
        synchronized (SCENE_LOCK) {
            popupScene.addPopup(popupView);
            setCurrentScene(currentScene, popupScene, stateData);
            return popupView;
        }
    }

    /**
     * Builds a 563x350 message popup centred on screen (y is centerY minus half of 350) and
     * returns it, or null without building anything while the stack is popping.
     */
    public PopupView pushPopup(String message, ButtonAction confirmAction, ButtonAction cancelAction, boolean allowClick) {
        if (popupScene.isPopping()) {
            Log.e("Menu", "is popping return null");
            return null;
        }

        synchronized (SCENE_LOCK) {
            PopupView popupView = new PopupView(NumberUtil.centerX(563), GameConfig.centerY - 175, 563, 350, gameContext);
            // With no cancel action and allowClick false the one-button layout is used; otherwise
            // the two-button layout, whose cancel action may be null when allowClick is true.
            if (cancelAction == null && !allowClick) {
                popupView.buildLayout(false);
            } else {
                popupView.buildLayout(true);
                popupView.setCancelAction(cancelAction);
            }

            popupView.captionText.setText(message, 30, -16777216);
            popupView.captionText.strokeColor = -16777216;
            popupView.okButton.setClickAction(confirmAction);
            // Whether the popup is focusable follows allowClick.
            popupView.focusable = allowClick;
            popupScene.addPopup(popupView);
            setCurrentScene(currentScene, popupScene, stateData);
            return popupView;
        }
    }

    public void clearPopups() {
        // Skipped while the stack is popping; otherwise the stack is reinstalled with null
        // transition data.
        if (popupScene.isPopping()) {
            Log.e("Menu", "is popping return null");
        } else {
            synchronized (SCENE_LOCK) {
                setCurrentScene(currentScene, popupScene, null);
            }
        }
    }

    public void openScene(GameScreen nextScene) {
        // Moves from the given screen to mainScene, passing bFirstToday true only when the given
        // screen is an AttendanceMenu, and first flags the data store for sync if the context is
        // not synced.
        boolean firstToday = nextScene instanceof AttendanceMenu;
        if (!gameContext.isSynced()) {
            dataStore.needsSync = true;
        }

        ExtraData transitionData = new ExtraData();
        if (firstToday) {
            transitionData.data.put("bFirstToday", firstToday);
        }

        transitionScene(nextScene, mainScene, transitionData);
    }

    public void transitionScene(final GameScreen fromScene, final GameScreen toScene, ExtraData transitionData) {
        // Switching a screen to itself does nothing, so no action is posted and touches stay on.
        if (fromScene == toScene) {
            return;
        }

        // The swap runs later, when the action queue this is posted to reaches it, not during this
        // call.
        AnimationBase pageTransition = new AnimationBase() {
            @Override
            public void reset() {
                synchronized (SCENE_LOCK) {
                    GameScreen src = (GameScreen) params.get("src");
                    GameScreen dst = (GameScreen) params.get("dst");
                    ExtraData menuParam = (ExtraData) params.get("menuParam");
                    Objects.requireNonNull(MenuScene.this.inputManager);
                    // Views are detached from a copy of the input manager's list, so if detach
                    // removes entries from the original list none are skipped.
                    ArrayList<Object> views = new ArrayList<>();
                    views.addAll(MenuScene.this.inputManager.views);

                    for (int i = 0; i < views.size(); ++i) {
                        ((Sprite) views.get(i)).detach();
                    }

                    // src may be null, as checkAccountStatus passes when the menu itself is
                    // current; then nothing is hidden or released.
                    if (src != null) {
                        src.onHide();
                        src.releaseResources();
                    }

                    // currentScene already points at dst when its initialize and onShow run.
                    MenuScene.this.currentScene = dst;
                    dst.initialize(menuParam);
                    dst.onShow();
                }

                MenuScene.this.gameContext.requestRender();
                MenuScene.this.gameContext.activity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // touches come back half a second after the switch
                        MenuScene.this.gameContext.setTouchEnabled(true);

                    }
                }, 500L);
            }
        };
        pageTransition.params.put("src", fromScene);
        pageTransition.params.put("dst", toScene);
        pageTransition.params.put("menuParam", transitionData);
        // With no current scene nothing is posted and the switch never happens; otherwise touches
        // are turned off before posting and turned back on by the action.
        if (currentScene != null) {
            gameContext.setTouchEnabled(false);
            // While the menu is current the action goes to its own superclass queue, otherwise to
            // the current scene's queue.
            if (currentScene == this) {
                super.postAction(pageTransition);
            } else {
                currentScene.postAction(pageTransition);
            }

        }
    }

    public void setCurrentScene(GameScreen newScene, PopupStack popupContainer, ExtraData transitionData) {
        // Touches are off while the popup stack is reinitialized and a render is requested.
        gameContext.setTouchEnabled(false);
        Objects.requireNonNull(newScene);
        currentScene = newScene;
        activePopupScene = popupContainer;
        popupContainer.initialize(transitionData);
        gameContext.requestRender();
        // the popup shown takes touches at once
        gameContext.setTouchEnabled(true);
    }

    public void checkAccountStatus(String date) throws ContextualException {
        String leftOverNetwork = resourceLoader.readValue("network_finish.dat");
        // A "true" marker left by a network error exit is logged and then cleared, so it is
        // reported only once.
        if (leftOverNetwork != null && leftOverNetwork.equals("true")) {
            try {
                dataStore.logMessage("이전에 네트워크 오류 종료");
                resourceLoader.writeValue("network_finish.dat", "");
            } catch (ContextualException ex) {
                ex.printStackTrace();
            }
        }

        String killLog = resourceLoader.readValue("killLog");
        // A non-empty kill log is sent and then cleared.
        if (killLog != null && !killLog.isEmpty()) {
            try {
                dataStore.logMessage(killLog);
                resourceLoader.writeValue("killLog", "");
            } catch (ContextualException ex) {
                ex.printStackTrace();
            }
        }

        if (Globals.encryptEnabled) {
            String playerEmail = gameContext.userController.email;
            String secret = GameConfig.mailSecretKey;
            GameData gameData = dataStore;
            byte[] emailBytes = playerEmail.getBytes(StandardCharsets.UTF_8);
            IvParameterSpec ivSpec = new IvParameterSpec(CryptoKeys.iv);
            SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
            // encodeError stays empty when encryption succeeds, so only a failure message is
            // logged.
            String encodeError = "";

            Cipher cipher;
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE; the email bytes are encrypted with the configured
                // secret and the shared IV.
                cipher.init(1, keySpec, ivSpec);
                emailBytes = cipher.doFinal(emailBytes);
                Base64.encodeToString(emailBytes, 0);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
                encodeError = ex.getMessage();
            } catch (NoSuchPaddingException ex) {
                ex.printStackTrace();
                encodeError = ex.getMessage();
            } catch (InvalidKeyException ex) {
                ex.printStackTrace();
                encodeError = ex.getMessage();
            } catch (InvalidAlgorithmParameterException ex) {
                ex.printStackTrace();
                encodeError = ex.getMessage();
            } catch (IllegalBlockSizeException ex) {
                ex.printStackTrace();
                encodeError = ex.getMessage();
            } catch (BadPaddingException ex) {
                ex.printStackTrace();
                encodeError = ex.getMessage();
            }

            if (!encodeError.isEmpty()) {
                gameData.logEncodeError("encode:" + encodeError);
            }
        }

        // Any old connection is closed, then a new client opens a websocket to the configured
        // login endpoint; any exception while opening is dropped so the checks go on.
        NodeConnection nodeConn = gameContext.cloudController;
        Objects.requireNonNull(nodeConn);
        String endpoint = GameConfig.nodeLogin;
        nodeConn.close();
        nodeConn.client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(endpoint);
        nodeConn.pending = requestBuilder.build();
        nodeConn.listener = nodeConn.new NodeSocketListener();

        try {
            nodeConn.nodeSocket = nodeConn.client.newWebSocket(nodeConn.pending, nodeConn.listener);
            nodeConn.client.dispatcher().executorService().shutdown();
        } catch (Exception ex) {
        }

        GameData gameData = dataStore;
        String playerId = GameData.instance.getUserId();
        String playerEmail = gameContext.userController.email;
        Objects.requireNonNull(gameData);
        ContentValues isBlockedParams = new ContentValues();
        isBlockedParams.put("id", playerId);
        isBlockedParams.put("versionName", Globals.versionName);
        isBlockedParams.put("versionCode", Globals.versionCode);
        isBlockedParams.put("mail", gameData.encodeMail(playerEmail));
        isBlockedParams.put("encGol", "#gol");
        // The block query sends the user id, version name and code, and the encoded email; a null
        // or empty answer throws ContextualException("isBlock").
        String isBlockedResponse = StringHelper.updateWithBuilder(new StringBuilder(), Globals.baseUrl, "get_block_user.php", gameData, isBlockedParams);
        boolean usCommonUser = false;
        if (isBlockedResponse != null && !isBlockedResponse.isEmpty()) {
            if (isBlockedResponse.equals("no")) {
                usCommonUser = false;
            } else {
                // Any answer other than "no" is split on "||": for "reason||details" the title is
                // the user id, a space and "reason", and the body is "details"; with no "||" the
                // body is empty.
                String[] blockParts = isBlockedResponse.split("\\|\\|");
                String blockTitle = GameData.instance.getUserId() + " " + blockParts[0];
                String blockBody = blockParts.length > 1 ? blockParts[1] : "";
                BlockDialogListener blockListener = new BlockDialogListener(this);
                gameContext.showDialog(blockTitle, blockBody, blockListener);
                // usCommonUser set to true here marks the player as stopped, so the app scan and
                // the first screen are skipped.
                usCommonUser = true;
            }

            if (!usCommonUser) {
                String blockedApp = null;

                // look for an installed app that matches a blocked prefix and is not excluded
                for (int i = 0; i < gameContext.keyList.size(); ++i) {
                    String key = gameContext.keyList.get(i);

                    // A key matches a prefix when it contains it, unless the key equals an entry
                    // of noBlockAppList; the first match ends both loops.
                    for (int j = 0; j < GameConfig.blockAppList.size(); ++j) {
                        String prefix = GameConfig.blockAppList.get(j);
                        boolean whitelisted = false;

                        for (int k = 0; k < GameConfig.noBlockAppList.size(); ++k) {
                            if (GameConfig.noBlockAppList.get(k).equals(key)) {
                                whitelisted = true;
                                break;
                            }
                        }

                        if (!whitelisted && key.contains(prefix)) {
                            blockedApp = key;
                            break;
                        }
                    }

                    if (blockedApp != null) {
                        break;
                    }
                }

                // A matched app opens a dialog naming the user and the app, and the app is
                // reported through put_block_app.php.
                if (blockedApp != null) {
                    DialogListenerBase dialogListener = new IllegalAppDialogListener(this);
                    dialogListener.params.put("resName", blockedApp);
                    String dialogTitle = resources.getString(R.string.block_app_title).replace("$id", GameData.instance.getUserId());
                    String dialogBody = resources.getString(R.string.block_app_body).replace("$appName", blockedApp);
                    gameContext.showDialog(dialogTitle, dialogBody, dialogListener);
                    GameData appReporter = dataStore;
                    ContentValues appParams = StringHelper.newContentValuesChecked(appReporter);
                    StringHelper.putValueAndString(GameData.instance, appParams, "id", "appName", blockedApp);
                    appParams.put("versionName", Globals.versionName);
                    StringHelper.executeBuilt(StringHelper.putAndStartBuilder(appParams, "versionCode", Globals.versionCode),
                            Globals.baseUrl, "put_block_app.php", appReporter, appParams);
                    usCommonUser = true;
                }

                if (!usCommonUser) {
                    // The date goes into stateData, which becomes the first screen's initialize
                    // data.
                    stateData.data.put("date", date);
                    GameScreen sourceScene = currentScene;
                    // When the menu itself is current, null is passed as the source, so
                    // transitionScene hides and releases nothing.
                    if (sourceScene == engine) {
                        sourceScene = null;
                    }

                    // the character loading shown since the first data ends as the first screen opens
                    gameContext.stopSceneRender();
                    this.transitionScene(sourceScene, communityView, stateData);
                }
            }
        } else {
            throw new ContextualException("isBlock");
        }
    }

    @Override
    public void postAction(AnimationBase pendingAction) {
        if (currentScene != null) {
            if (currentScene == this) {
                super.postAction(pendingAction);
            } else {
                currentScene.postAction(pendingAction);
            }

        }
    }

    @Override
    public void flushRemovals() {
        if (currentScene != null && currentScene != this) {
            currentScene.flushRemovals();
        }

        // Expired messages are removed first; the queue head then becomes current, or null when
        // the queue is empty.
        sceneHolder.queue.removeAll(sceneHolder.expired);
        sceneHolder.expired.clear();
        if (sceneHolder.queue.isEmpty()) {
            sceneHolder.current = null;
        } else {
            sceneHolder.current = sceneHolder.queue.get(0);
        }

    }

    @Override
    public void releaseResources() {
        // The current scene and the active popup scene are released and cleared, the listeners and
        // banners released, and networkPopup cleared so a new error popup can open later.
        super.releaseResources();
        if (currentScene != null && currentScene != this) {
            currentScene.releaseResources();
            currentScene = null;
        }

        if (activePopupScene != null) {
            activePopupScene.releaseResources();
            activePopupScene = null;
        }

        int i;
        if (listeners != null) {
            for (i = 0; i < listeners.size(); ++i) {
                listeners.get(i).release();
            }
        }

        if (pendingPopups != null) {
            for (i = 0; i < pendingPopups.size(); ++i) {
                pendingPopups.get(i).release();
            }
        }

        if (soundManager != null) {
            soundManager.hide();
            soundManager.recycleBitmaps();
        }

        networkPopup = null;
    }

    @Override
    public void render(float[] pMatrix) {
        if (currentScene != null && currentScene != this) {
            currentScene.render(pMatrix);
        }

        if (activePopupScene != null) {
            fadeOverlay.draw(pMatrix);
            activePopupScene.render(pMatrix);
        }

        if (sceneHolder.current != null) {
            sceneHolder.current.draw(pMatrix);
        }

        if (currentScene != null && currentScene != this) {
            Objects.requireNonNull(currentScene);
        }

    }

    @Override
    public void initialize(ExtraData menuParam) {
        super.initialize(menuParam);
        // engine is this menu's own engine reference, and its currentScene is set to the menu so
        // the delegating methods treat the menu as current until the first transition.
        MenuScene engine = this.engine;

        engine.currentScene = this;
        // The typeface is made only once; languages other than English or Korean get the default
        // one.
        if (engine.menuTypeface == null) {

            if (Globals.isEnglishOrKorean()) {
                engine.menuTypeface = Typeface.createFromAsset(engine.activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF");
            } else {
                engine.menuTypeface = Typeface.DEFAULT;
            }
        }

        // text and touch sizes follow the screen, whose scale the renderer has set by now
        GameConfig.scale = GameConfig.textScale = GameConfig.strokeScale = GameConfig.scaleY;
        GameConfig.density = engine.activity.getResources().getDisplayMetrics().density;

        MenuScene engine2 = engine;
        Objects.requireNonNull(engine2);
        MainController gameContext = engine2.gameContext;

        // A full-screen black fill at progress 0.9 with an EmptyAction click action, drawn under
        // the active popups.
        engine2.fadeOverlay = new ColorFillView(0.0F, 0.0F, 1280, 720, gameContext);
        engine2.fadeOverlay.renderColorBitmap(-16777216, 255);
        engine2.fadeOverlay.setProgress(0.9F);
        engine2.fadeOverlay.setDisabled(false);
        engine2.fadeOverlay.setClickAction(new EmptyAction(engine2));
        // initViews runs last, after the scales and overlay it may use have been set.
        engine.initViews();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        long now = System.currentTimeMillis();
        // Keys that arrive within keyDelay of the last passed key are dropped.
        boolean canProcess = now - lastInputTime >= GameConfig.keyDelay;
        if (!canProcess) {
            return;
        }

        synchronized (SCENE_LOCK) {
            if (popupScene != null && popupScene.hasPopups()) {
                // A key consumed by the popup stack returns early without updating lastInputTime,
                // so only keys passed to the current scene restart the delay.
                popupScene.onKeyEvent(keyCode, event);
                return;
            } else {
                if (currentScene != null && currentScene != this) {
                    currentScene.onKeyEvent(keyCode, event);
                }

            }
        }

        lastInputTime = System.currentTimeMillis();
    }

    @Override
    public void onSizeChanged(float w, boolean isOrientationChanged) {
        // The menu passes size changes only to a current scene other than itself.
        if (currentScene != null && currentScene != this) {
            currentScene.onSizeChanged(w, isOrientationChanged);
        }

    }

    @Override
    public void onResume() {
        // Resume and destroy reach the current scene only when no popups are queued and no popup
        // layer is active.
        if (popupScene != null && popupScene.hasPopups()) {
            Objects.requireNonNull(popupScene);
        } else {
            if (currentScene != null && currentScene != this) {
                if (activePopupScene == null) {
                    currentScene.onResume();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        if (popupScene != null && popupScene.hasPopups()) {
            Objects.requireNonNull(popupScene);
        } else {
            if (currentScene != null && currentScene != this) {
                if (activePopupScene == null) {
                    currentScene.onDestroy();
                }

            }
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent event) {
        // An active popup layer takes every touch; otherwise the menu's own views are tried first
        // and the current scene gets the touch only if none of them took it.
        if (activePopupScene != null) {
            return activePopupScene.onTouchEvent(event);
        } else {
            Sprite touched = super.onTouchEvent(event);
            if (touched == null && currentScene != null && currentScene != engine) {
                touched = currentScene.onTouchEvent(event);
            }

            return touched;
        }
    }

    @Override
    public boolean runPendingActions() {
        // With no current scene nothing runs and false is returned.
        if (currentScene != null) {
            return currentScene == this ? super.runPendingActions() : currentScene.runPendingActions();
        } else {
            return false;
        }
    }
}
