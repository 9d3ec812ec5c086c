/*
 * Central hub that MainActivity builds once: its constructor creates every game subsystem and
 * hands each one this controller, so they reach one another through its public fields. It answers
 * account questions from the login handler's serverInfo, which is null while logged out, and from
 * lists of service codes in GameConfig. It also keeps the subscription flag, compares the stored
 * awakening level with a copy, shows dialogs, and starts or hides the character loading screen.
 * requestFirstData runs the first server exchange and then sets up notices, banners, the loading
 * screen, billing, the update loop, ads and the survey SDK. releaseAndFinish tears this down and
 * closes the activity. sceneLocked, subPurchased and networkPopupShown are shared state that
 * several methods here write.
 */
package app.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import zennodex.mobile.cpx.CPXApplication;

import com.makeopinion.cpxresearchlib.CPXResearch;
import com.makeopinion.cpxresearchlib.models.CPXConfiguration;
import com.makeopinion.cpxresearchlib.models.CPXConfigurationBuilder;
import com.makeopinion.cpxresearchlib.models.CPXStyleConfiguration;
import com.makeopinion.cpxresearchlib.models.SurveyPosition;
import zennodex.mobile.eldorado.MainActivity;
import zennodex.mobile.eldorado.R;

import app.anim.engine.AnimationManager;
import app.config.GameConfig;
import app.data.GameData;
import app.controller.data.ServerTimer;
import app.error.ContextualException;
import app.gl.DataTable;
import app.gl.ItemIndex;
import app.gl.ShaderManager;
import app.controller.notice.NoticeInfo;
import app.scene.sprite.NoticePopup;
import f.b.sound.BgmPlayer;
import f.b.sound.SoundPoolManager;
import app.anim.base.AnimationBase;
import app.anim.base.Task2;
import f.b.util.CommandRunner;
import f.b.util.TimeParser;
import admob.AdManager;
import app.billing.SetupListener;
import app.billing.BillingManager;
import app.login.LoginHandler;
import app.login.NodeConnection;
import app.login.SyncEndpoint;
import app.login.UserInfo;
import app.cache.preset.CharPreset;
import app.battle.unit.CharacterData;
import app.battle.ui.BattleUpdater;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.battle.ui.RemainTimeText;
import app.game.ui.BannerData;
import app.game.ui.BannerView;
import app.charge.ChargeProduct;
import app.item.model.ItemGenerator;
import app.payment.BillingHelper;
import app.payment.PaymentController;
import app.quest.QuestManager;
import app.team.card.TeamSlotStore;
import app.state.AppContext;
import app.state.PlayerSession;
import app.util.StringHelper;
import util.image.AssetImageLoader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainController {

    public int pendingCount = 0;
    /**
     * Holds the level with GameConfig.valueOffset added. checkAwakeningLevel subtracts the offset
     * and compares the result with fakeAwakeningLevel. If the offset were 100, a stored 103 gives
     * level 3, and fakeAwakeningLevel must then be 3.
     */
    public int awakeningLevel;
    public int fakeAwakeningLevel;
    public StringBuilder logBuffer;
    public ArrayList<String> keyList;
    /**
     * Written by checkSubscription, setSubPurchase and setSubPurchaseTv, and read back by
     * checkSubscription.
     */
    public boolean subPurchased;
    /** Set when the subscription's order belongs to another account (BillingManager.checkSubscriptions). */
    public boolean duplicatedSub;
    public boolean easterEggFound;
    /** The wait dialog of an in-app purchase; MainActivity closes it when the purchase result comes. */
    public Dialog loadingDialog;
    /**
     * Stops showNetworkError from stacking dialogs. It is set when a network dialog opens and
     * cleared only when that dialog's OK button is pressed.
     */
    public boolean networkPopupShown = false;

    /**
     * The application context, used for the package manager lookup in getApkSignatureHash.
     */
    public Context appContext;
    // ========== UI & Thread ==========
    public MainActivity activity;
    public Resources resources;
    /**
     * Taken from the activity's handler. showDialog, hideLogo and releaseAndFinish post their UI
     * work here.
     */
    public Handler mainHandler;

    // ========== Data & State ==========
    public boolean paused;
    /**
     * Start of the state flags. sceneLocked is written by startCharLoading, stopSceneRender and
     * setTouchEnabled.
     */
    public boolean connected;
    public boolean sceneLocked = false;

    // ========== Controllers & Managers ==========
    public GameData serverController;
    /**
     * Field names here do not follow their types: serverController holds a GameData,
     * inputController a MenuScene, billingController a BattleUpdater and dialogController a
     * BillingManager. Trace calls by the type, not the name.
     */
    public MenuScene inputController;
    public RemainTimeText scoreController;
    public PaymentController stageController;
    public TeamSlotStore pieceController;
    public QuestManager eventController;
    public LoginHandler userController;
    public BattleUpdater billingController;
    public BillingHelper rewardController;
    public SoundPoolManager surveyController;
    public DataTable textureManager;
    public CommandRunner soundManager;
    public BgmPlayer audioController;
    public AnimationManager sceneCache;
    public ShaderManager vboManager;
    public BillingManager dialogController;
    public AdManager adController;
    public NodeConnection cloudController;
    public ItemGenerator purchaseController;
    public AppContext surveyHost;
    public TimeParser tvManager;
    public FileContext keyRecorder;
    // The callers' other names for the controllers above (set with them in the constructor).
    public MenuScene scene, sceneManager;
    public LoginHandler loginHandler;
    public BillingHelper billingHelper;
    public BillingManager billingManager;
    public PaymentController paymentController;
    public QuestManager questManager;
    public ItemGenerator itemGenerator;
    public GameData server, gameData;
    public CommandRunner securityChecker;
    public ServerTimer serverTimer;

    /**
     * Static, so it is shared by every MainController. The constructor resets it to false each
     * time an instance is made.
     */
    public static boolean initDone;

    // ========== Constructor ==========
    public MainController(MainActivity activity) {
        // The activity's handler, resources and application context are read first, because the
        // subsystems built below are given this controller and may read these fields.
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.mainHandler = activity.handler;
        this.resources = activity.getResources();

        this.networkPopupShown = false;

        // Each subsystem gets this controller before the aliases at the end of the constructor are
        // assigned. While a subsystem is being constructed, fields such as server, loginHandler or
        // billingManager are therefore still null.
        this.textureManager = new DataTable(this);
        this.vboManager = new ShaderManager(this);
        this.soundManager = new CommandRunner(this);
        this.serverTimer = new ServerTimer(this);
        this.keyRecorder = new FileContext(activity);
        this.tvManager = new TimeParser();
        this.serverController = new GameData(this);
        this.inputController = new MenuScene(this);
        this.sceneCache = new AnimationManager();
        this.audioController = new BgmPlayer(this);
        this.surveyController = new SoundPoolManager(this);
        this.stageController = new PaymentController(this);
        this.eventController = new QuestManager(this);
        this.userController = new LoginHandler(this);
        this.rewardController = new BillingHelper(this);
        this.adController = new AdManager(this);
        this.cloudController = new NodeConnection(this);
        this.purchaseController = new ItemGenerator(this);
        this.billingController = new BattleUpdater(this);
        this.scoreController = new RemainTimeText(this);
        this.dialogController = new BillingManager(this);

        initDone = false;

        this.pieceController = new TeamSlotStore(this);

        this.surveyHost = new AppContext(this);
        // Created here but not shown. MainActivity closes it when a purchase result arrives.
        this.loadingDialog = new Dialog(activity);

        // Each alias points at the same object as its field. Assigning a new object to a field
        // later does not update its alias.
        this.scene = this.sceneManager = this.inputController;
        this.loginHandler = this.userController;
        this.billingHelper = this.rewardController;
        this.billingManager = this.dialogController;
        this.paymentController = this.stageController;
        this.questManager = this.eventController;
        this.itemGenerator = this.purchaseController;
        this.server = this.gameData = this.serverController;
        this.securityChecker = this.soundManager;
    }

    /**
     * Runs the full integrity check on every call, so a mismatch here ends the process rather than
     * returning a value.
     */
    public int getAwakeningLevel() {
        return checkAwakeningLevel();
    }

    public void showProgress(boolean isLocked) {
        startCharLoading(isLocked);
    }

    public void hideProgress() {
        stopSceneRender();
    }

    // Results and stage entry (Stages): the retry-ad counter, the ad and macro exemptions, the
    // preset switch, and whether the result screen is up.
    public int adCounter;
    public boolean resultShown;

    /** Ads may show unless the server marked the player ad-free. */
    public boolean canShowAds() {
        // noLoadAd comes from requestFirstData: it is true whenever the server's get_no_load_ad_id
        // is anything other than "load".
        return !serverController.noLoadAd;
    }

    public boolean isPremiumUser() {
        // The literal "1" is on the left of equals, so a null premiumFlag yields false instead of
        // throwing.
        return "1".equals(GameData.instance.wallet.premiumFlag);
    }

    public boolean isPresetEnabled() {
        return GameConfig.presetChangeEnabled;
    }

    public void setResultShown(boolean shown) {
        this.resultShown = shown;
    }

    /** After an outside page was opened (MoreGamePopup's games): the loading overlay is closed for the player's return. */
    public void onExternalLinkOpened() {
        stopSceneRender();
    }

    /** Touches reach the scenes only while enabled (see MainGLSurfaceView). */
    public void setTouchEnabled(boolean enabled) {
        // Touch input and sceneLocked are inverses: enabling touch clears the lock that
        // startCharLoading may have set.
        this.sceneLocked = !enabled;
    }

    public void requestRender() {
        this.activity.glSurfaceView.requestRender();
    }

    /** Whether the player is linked through a TV sync endpoint (the opposite of isNotLoggedIn). */
    public boolean isSynced() {
        return !isNotLoggedIn();
    }

    /** True while no TV service is linked (serverInfo null): the callers read serverInfo only when it is false. */
    public boolean isTvConnected() {
        return isNotLoggedIn();
    }

    public boolean isSignedIn() {
        return this.userController.signedIn;
    }

    /**
     * Returns true when the product is blocked for the current service, and false when it may be
     * bought.
     */
    public boolean runPurchaseCheck(ChargeProduct product, boolean showMessage) {
        return tryShowRewardAd(product, showMessage);
    }

    /**
     * A null scene is ignored. An index already in the scene's textureList, as judged by
     * ItemIndex's equals, is not added twice.
     */
    public void addSprite(ItemIndex index, GameScreen scene) {
        if (scene != null) {
            if (!scene.textureList.contains(index))
                scene.textureList.add(index);
        }
    }

    // 로그인 상태에서 서비스별로 구매가 막힌 상품인지 확인하고, 필요하면 안내 메시지를 띄움.
    public boolean tryShowRewardAd(ChargeProduct product, boolean showMessage) {
        // Logged-out players and products of type "AD" are never blocked. EXEMPT_PRODUCT is
        // compared by reference and escapes the block only for services in
        // EXEMPT_PRODUCT_SERVICES. Example: a non-exempt product and a service code listed in
        // notAvailablePayList gives blocked = true. Category 2, or the id eldorado_m_special_a,
        // picks the TV message instead of the default one.
        boolean notLoggedIn = isNotLoggedIn();
        boolean blocked = false;
        if (!notLoggedIn && !product.type.equals("AD")) {
            String service = this.userController.serverInfo.service.code;
            if ((product != GameConfig.EXEMPT_PRODUCT || !GameConfig.EXEMPT_PRODUCT_SERVICES.contains(service))
                    && GameConfig.notAvailablePayList.contains(service)) {
                if (showMessage) {
                    String defaultMessage = GameConfig.notAvailablePayMsg;
                    String message = product.category == 2 || product.productId.equals("eldorado_m_special_a")
                            ? GameConfig.notAvailableTvMsg
                            : defaultMessage;
                    this.inputController.showNoticeText(message);
                }
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Shutdown path shared by sendRequestAndExit, checkAwakeningLevel and the abort button of
     * showNetworkError. It stops music, clears notices, deletes GL textures, posts the logo and
     * closes the cloud connection. It then signs out, clears the update loop's running flag,
     * releases the sound pool and finishes the activity. It returns true.
     */
    public boolean releaseAndFinish() {
        Log.e("MainController", "menuController");
        this.inputController.releaseResources();

        Log.e("MainController", "serverController");

        Log.e("MainController", "serverController");

        ArrayList<NoticeInfo> notices = serverController.notices;
        if (notices != null) {
            notices.clear();
        }

        Log.e("MainController", "soundController");
        audioController.stop();
        Log.e("MainController", "serverTimer");
        Objects.requireNonNull(this.serverTimer);
        Log.e("MainController", "tvManager");

        Log.e("MainController", "textureManager");
        DataTable textureService = this.textureManager;
        Objects.requireNonNull(textureService);

        // The texture map's boxed Integer values are copied into an int array, because
        // glDeleteTextures takes primitive ids. GL calls act only on a thread where the GL context
        // is current.
        HashMap<String, Integer> textureMap = DataTable.textureMap;
        if (textureMap != null) {
            Object[] ids = textureMap.values().toArray();
            int[] mapTextureIds = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                mapTextureIds[i] = (Integer) ids[i];
            }
            GLES20.glDeleteTextures(mapTextureIds.length, mapTextureIds, 0);
        }

        // Collects each item index's GL id for deletion and sets that entry's enabled flag to
        // true.
        ArrayList<ItemIndex> textureIndices = textureService.itemIndexes;
        if (textureIndices != null) {
            int[] textureIds = new int[textureIndices.size()];
            for (int i = 0; i < textureIds.length; i++) {
                textureIds[i] = textureService.itemIndexes.get(i).index;
                textureService.itemIndexes.get(i).enabled = true;
            }
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        }

        Log.e("MainController", "showLogo");
        // Posted to the main handler so the logo view is changed on the UI thread.
        this.mainHandler.post(new ShowLogoTask(this));

        Log.e("MainController", "keyRecorder");
        if(this.cloudController != null){
            this.cloudController.close();
        }

        if(this.userController != null){
            this.userController.signedIn = false;
        }

        // Only clears the running flag; the thread object itself is not stopped or joined here.
        if(this.billingController != null && this.billingController.loopThread != null){
            this.billingController.loopThread.running = false;
        }

        if(this.surveyController != null){
            this.surveyController.release();
        }

        Log.e("MainController", "activity");
        this.activity.finish();
        Log.e("MainController", "finish");
        return true;
    }

    /**
     * The flag chooses sendReport over sendRequest. A ContextualException from either is only
     * printed, and the app shuts down in every case.
     */
    public boolean sendRequestAndExit(String endpoint, boolean flag) {
        try {
            if (flag) {
                this.serverController.sendReport(endpoint);
            } else {
                this.serverController.sendRequest(endpoint);
            }
        } catch (ContextualException ex) {
            ex.printStackTrace();
        }
        this.releaseAndFinish();
        return true;
    }

    /**
     * API 28 and later read the signers through signingInfo.getApkContentsSigners; older versions
     * use the signatures field. Only the first signer is hashed with "SHA" (SHA-1), and
     * Base64.DEFAULT adds a trailing newline. If the package or algorithm lookup fails, the empty
     * string is returned. requestFirstData sends this value as hashKey.
     */
    public String getApkSignatureHash() {
        String signatureHash = "";

        try {
            if (Build.VERSION.SDK_INT >= 28) {
                Signature[] sigs = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();

                MessageDigest sha = MessageDigest.getInstance("SHA");
                sha.update(sigs[0].toByteArray());
                signatureHash = new String(Base64.encode(sha.digest(), Base64.DEFAULT));
            } else {
                Signature[] sigs = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

                MessageDigest sha = MessageDigest.getInstance("SHA");
                sha.update(sigs[0].toByteArray());
                signatureHash = new String(Base64.encode(sha.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return signatureHash;
    }

    /**
     * subPurchased can only be raised to true here, never cleared.
     */
    public boolean checkSubscription() {
        Log.e("MainController", StringHelper.newBuilderFrom("getSubComplete").append(subPurchased).toString());
        Log.e("MainController", "-------구독 패키지 체크-------");

        if (GameConfig.USE_SUB_PACKAGE_CHECK) {

            // 구독패키지 지급여부 체크
            try {
                if (this.serverController.hasSubscriptionReward()) {
                    this.subPurchased = true;
                }
            } catch (ContextualException ex) {
                ex.printStackTrace();
            }
        }

        // Logged out: the flag is returned as is. Logged in: it counts only when the service code
        // fully matches platformOfMonthly.get(1), which String.matches treats as a regular
        // expression; any other service gets false.
        if (isNotLoggedIn()) {
            return this.subPurchased;
        } else {

            // 구독 유저 체크
            if (GameConfig.platformOfMonthly.get(1).matches(this.userController.serverInfo.service.code)) {
                return this.subPurchased;
            } else {
                return false;
            }
        }
    }

    /**
     * Mismatch path: report to the server, call releaseAndFinish, then kill the process.
     * releaseAndFinish also runs when the report throws. On a match it returns the level without
     * the offset, e.g. stored 105 with offset 100 gives 5.
     */
    public int checkAwakeningLevel() {
        int awakeningLevel = this.awakeningLevel - GameConfig.valueOffset;
        if (this.fakeAwakeningLevel != awakeningLevel) {
            try {
                this.serverController.reportHack("타워각성 레벨 해킹 res : " + awakeningLevel + " != awakeningLevelFake : " + this.fakeAwakeningLevel);
                this.releaseAndFinish();
            } catch (ContextualException e) {
                this.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return awakeningLevel;
    }

    /**
     * setVisibility(8) is View.GONE, so the logo container also stops taking layout space. The
     * change is posted to the main handler.
     */
    public void hideLogo() {
        Log.e("MainController", "hideLogo");
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainController.this.activity.findViewById(R.id.container_logo).setVisibility(8);
            }
        });
    }

    // 캐릭터 로딩화면을 강제로 중단시키고 화면로딩을 막은 상태를 원복함.
    //락을 푸는 애니메이션은 hide처리와 sceneLocked 초기화만 해준다.
    public void stopSceneRender(){
        // Every link from activity to loadingScreenRef is null-checked. When any link is missing,
        // sceneLocked is left as it was, and setTouchEnabled(true) is the other way to clear it.
        if(this.activity != null){
            if(this.activity.glSurfaceView != null){
                if(this.activity.glSurfaceView.renderer != null){
                    if(this.activity.glSurfaceView.renderer.loadingScreenRef != null){
                        this.activity.glSurfaceView.renderer.loadingScreenRef.hide();
                        this.sceneLocked = false;
                    }
                }
            }
        }
    }

    /**
     * Call only while logged in: serverInfo is dereferenced without a null check.
     */
    public boolean isExcludedUser() {
        return GameConfig.EXCLUDED_SERVICES.contains(this.userController.serverInfo.service.code);
    }

    public boolean isNotLoggedIn() {
        return this.userController.serverInfo == null;
    }

    /**
     * When logged out, the fallback isNotLoggedIn() is true, so players with no linked service
     * count as special.
     */
    public boolean isSpecialUser() {

        SyncEndpoint serverInfo = this.userController.serverInfo;
        return serverInfo != null
                ? GameConfig.SPECIAL_SERVICES.contains(serverInfo.service.code)
                : isNotLoggedIn();
    }

    /**
     * Each call runs the integrity check again; a level above 0 counts as awakened.
     */
    public boolean isAwakened() {
        return checkAwakeningLevel() > 0;
    }

    public boolean isMaxAwakening() {
        return checkAwakeningLevel() >= GameConfig.towerAwakeningMaxLevel;
    }

    /**
     * Key events are handed to the scene's action queue under SCENE_LOCK rather than processed
     * here. The method returns true in every path, so the activity treats every key as consumed.
     */
    public boolean onKeyEvent(int p1, KeyEvent p2) {
        if(inputController != null) {
            synchronized (MenuScene.SCENE_LOCK) {

                // 로딩화면의 애니메이션이 돌고 있으면 키 입력을 받지 않음.
                LoadingScreen loadingScreen = this.activity.glSurfaceView.renderer.loadingScreenRef;
                // While the loading screen's animation thread exists, keys are swallowed without
                // being queued.
                if(loadingScreen != null && loadingScreen.animationThread != null){
                    return true;
                }

                // The key code and event travel in the task's params map and are read back when
                // the scene runs the task through reset().
                AnimationBase task = new AnimationBase(inputController.currentScene){
                    @Override
                    public void reset() {
                        int p1 = (int)this.params.get("keyCode");
                        KeyEvent p2 = (KeyEvent) this.params.get("event");

                        MainController.this.inputController.onKeyEvent(p1, p2);
                    }
                };

                task.params.put("keyCode", p1);
                task.params.put("event", p2);
                this.inputController.postAction(task);
            }
        }
        return true;
    }

    /**
     * With depth testing on, GL_GEQUAL lets a fragment pass when its depth is greater than or
     * equal to the stored value. Like all GL state changes, this must run on the GL thread.
     */
    public void setDepthTest(boolean isOn) {
        Objects.requireNonNull(this.activity.glSurfaceView.renderer);
        if (isOn) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_GEQUAL);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
    }

    /**
     * Applies only while logged out; logged-in accounts get their flag through setSubPurchaseTv.
     * With USE_SUB_CALLBACK_CHECK on and dependsOnCallback true, a purchase counts only if billing
     * is ready. Example: isPurchased true and ready false gives false.
     */
    public void setSubPurchase(boolean isPurchased, boolean dependsOnCallback) {
        Log.e("MainController", "setSubPurchase" + isPurchased);

        if (!isNotLoggedIn()) {
            return;
        }

        if (GameConfig.USE_SUB_CALLBACK_CHECK) {
            if (dependsOnCallback)
                this.subPurchased = isPurchased && this.dialogController.ready;
            else
                this.subPurchased = isPurchased;
        } else {
            this.subPurchased = isPurchased;
        }
    }

    /**
     * Sets the flag without any login or billing-readiness condition.
     */
    public void setSubPurchaseTv(boolean isPurchased) {
        Log.e("MainController", "setSubPurchaseTV" + isPurchased);

        this.subPurchased = isPurchased;
    }

    /**
     * The arguments travel in the Task2 extras and the dialog is built inside the posted task,
     * because Android dialogs must be created on the UI thread. The dialog cannot be cancelled and
     * has a single OK button. When the activity is null or finishing, only a log line is written.
     */
    public void showDialog(String title, String msg, DialogInterface.OnClickListener okAct) {
        Log.e("MainController", "showDialog " + title + " " + msg);
        if (this.activity != null && !this.activity.isFinishing()) {
            Task2 runnable = new Task2() {
                @Override
                public void run() {
                    Log.e("MainController", "runnable ");
                    String title = (String)this.extras.get("title");
                    String msg = (String)this.extras.get("msg");
                    DialogInterface.OnClickListener okAct = (DialogInterface.OnClickListener)this.extras.get("okAct");

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(MainController.this.activity,
                            com.igaworks.ssp.R.style.myDialog));
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setMessage(msg);
                    dialogBuilder.setPositiveButton(R.string.str_pop_ok, okAct);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.create().show();
                }
            };

            runnable.extras.put("title", title);
            runnable.extras.put("msg", msg);
            runnable.extras.put("okAct", okAct);

            mainHandler.post(runnable);
        } else {
            Log.e("MainController", StringHelper.newBuilderFrom("activity ").append(this.activity).toString());
        }
    }

    /**
     * Unlike showDialog, this builds and shows the dialog on the caller's thread, so it must be
     * called from the UI thread. It does nothing when the activity is null or finishing.
     */
    public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener okAct, DialogInterface.OnClickListener cancelAct) {
        if (this.activity != null && !this.activity.isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this.activity, com.igaworks.ssp.R.style.myDialog));
            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(msg);
            dialogBuilder.setPositiveButton(R.string.str_pop_ok, okAct);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton(R.string.str_pop_cancel, cancelAct);

            dialogBuilder.create().show();
        }
    }

    /**
     * Only one network dialog at a time. isAbort is stored in the listener's params; pressing OK
     * with it true queues releaseAndFinish as a scene action. The flag is cleared after OK either
     * way. The body resource and the caller's text are joined by a newline.
     */
    public void showNetworkError(boolean isAbort, String str) {
        Log.e("MainController", StringHelper.newBuilderFrom("network init bNetworkPop ").append(this.networkPopupShown).toString());
        if (!networkPopupShown) {
            networkPopupShown = true;

            DialogListenerBase runnable = new DialogListenerBase() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    boolean isFinish = (boolean) this.params.get("isFinish");
                    if(isFinish){
                        AnimationBase task = new AnimationBase() {
                            @Override
                            public void reset() {
                                MainController.this.releaseAndFinish();
                            }
                        };
                        MainController.this.inputController.postAction(task);
                    }
                    MainController.this.networkPopupShown = false;
                }
            };
            runnable.params.put("isFinish", isAbort);

            String errMsg = "";
            errMsg = resources.getString(R.string.str_network_error_body) + "\n" + str;
            showDialog(resources.getString(R.string.str_network_error_title), errMsg, runnable);
        }
    }

    /**
     * A FrameAnimator is created only when none exists, so repeated calls do not start more
     * threads. Its running flag is set before start(). sceneLocked is updated whenever a loading
     * screen exists, even if it was already animating.
     */
    public void startCharLoading(boolean isLocked) {
        if(this.activity != null){
            if(this.activity.glSurfaceView != null){
                if(this.activity.glSurfaceView.renderer != null){
                    if(this.activity.glSurfaceView.renderer.loadingScreenRef != null){
                        if(this.activity.glSurfaceView.renderer.loadingScreenRef.animationThread == null){
                            this.activity.glSurfaceView.renderer.loadingScreenRef.animationThread = activity.glSurfaceView.renderer.loadingScreenRef.new FrameAnimator();
                            // Posted to the image view so that showing the loading image runs on
                            // the UI thread.
                            this.activity.glSurfaceView.renderer.loadingScreenRef.loadingImage.post(new ShowLoadingTask(this.activity.glSurfaceView.renderer.loadingScreenRef));
                            this.activity.glSurfaceView.renderer.loadingScreenRef.animationThread.running = true;
                            this.activity.glSurfaceView.renderer.loadingScreenRef.animationThread.start();
                        }
                        this.sceneLocked = isLocked;
                    }
                }
            }
        }
    }

    /**
     * Start-up sequence after login. It runs the first request, optional user state, signature
     * check, ad count, notices, banners, points and loading screen. It then connects billing,
     * starts the update loop, reads charge options and the subscription state, runs the
     * account-status task and starts the survey SDK. An empty or error-marked value for ad count,
     * bonus points or cloud pieces throws a ContextualException.
     */
    public void requestFirstData(UserInfo user) throws ContextualException {
        GameData server = this.serverController;
        // The request carries the encoded email, version name and code, this APK's signature hash
        // and the host id.
        ContentValues values = StringHelper.newContentValues(server);
        values.put("mail", server.encodeMail(server.controller.userController.email));
        values.put("encGol", "#gol");
        values.put("versionName", GameConfig.versionName);
        values.put("versionCode", GameConfig.versionCode);
        values.put("hashKey", server.controller.getApkSignatureHash());
        values.put("HOST_ID", GameData.instance.getId());

        // 최초 통신.
        String responseStr = StringHelper.postRequest(StringHelper.putAndStartBuilder(values, "dbName", GameConfig.dbName),
                GameConfig.serverUrl, "do_first_request2.php", server, values);
        // A null response skips parsing, and the server fields keep their earlier values. A
        // missing JSON key becomes an unchecked RuntimeException, not a ContextualException.
        if (responseStr != null) {

            try {
                JSONObject json = new JSONObject(responseStr);

                server.hashKeyResult = json.getString("check_hash_key");
                server.adCntReward = json.getString("get_ad_cnt_reward");
                server.totalPay = json.getString("get_total_pay");

                server.noLoadAd = !json.getString("get_no_load_ad_id").equals("load");
                server.dragonGage = json.getString("event_dragon_gage");
                server.gachaBpMon = json.getString("get_item_gacha_bp_mon");

                // The preset string is handed to CharPreset together with the controller.
                server.charPreset = new CharPreset(json.getString("get_preset_char"), server.controller);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }

        // Only logged-out players fetch their user state by id.
        if (isNotLoggedIn()) {
            user.state = this.serverController.requestUserState(user.getId());
        }

        // Any result other than "ok" reports the signature hash and terminates with a message
        // chosen by GameConfig.isKorean().
        if(GameConfig.useHashKeyCheck) {
            try {
                if (!this.serverController.hashKeyResult.equals("ok")) {
                    this.serverController.reportHack("[HashKey 달라 블럭처리] APK HashKey : " + getApkSignatureHash());
                    this.serverController.terminateApp(GameConfig.isKorean() ? "부적절한 앱 감지로 앱을 종료합니다." : "Detect inappropriate app and terminate the app.");
                }
            } catch (ContextualException e) {
                e.printStackTrace();
            }
        }

        // Both values are fetched now but validated only after notices and banners are built. A
        // bad value therefore throws after those screens are already set up.
        String bonusPoint = this.serverController.requestBonusPoint();
        String cloudPiece = this.serverController.requestCloudPiece();

        // Rejects null, empty or error text. A non-numeric string still fails in Integer.valueOf
        // with NumberFormatException; "3" becomes 3.
        String point0 = this.serverController.adCntReward;
        if (point0 == null || point0.isEmpty() || point0.contains("error"))
            throw new ContextualException("getAdCntToday");

        int totalAdCount = Integer.valueOf(point0);
        GameData.instance.adCountToday = totalAdCount;
        // The ad count goes to both the static GameData.instance and the user passed in, and to the
        // lobby's count.
        user.adCountToday = totalAdCount;
        user.adWatchCount = totalAdCount;

        // 공지
        MenuScene menuController = this.inputController;
        // Popups are rebuilt on every call and listeners are cleared first. Each notice's index is
        // 1-based and its total is the list size, so three notices get indexes 1, 2 and 3 with
        // total 3. Only SIMPLE notices are added to listeners, each once. A request failure opens
        // an aborting network dialog.
        Objects.requireNonNull(menuController);
        menuController.noticePopups = new ArrayList<>();
        menuController.listeners.clear();
        try {
            ArrayList<NoticeInfo> notices = menuController.dataStore.requestNotices();
            int i = 0;
            while (i < notices.size()) {
                NoticeInfo notice = notices.get(i);
                NoticePopup popup = new NoticePopup(238.0F, 80.0F, 804, 459, menuController.gameContext);
                popup.setNotice(notice);
                int size = notices.size();
                i++;
                notice.total = size;
                notice.index = i;
                menuController.noticePopups.add(popup);
                if (notice.type.equals("SIMPLE") && !menuController.listeners.contains(popup)) {
                    menuController.listeners.add(popup);
                }
            }
        } catch (ContextualException e) {
            menuController.showNetworkError(true, e.getMessage());
        }

        // 배너
        if (menuController.pendingPopups == null) {
            // Built only once: after the first success pendingPopups is non-null and later calls
            // skip this block. If the request throws, the field stays null and the next call tries
            // again. extraIcons and pendingPopups share the same list; banner 0 sits at x 1065 and
            // banner 1 at x 11.
            try {
                BannerData[] banners = menuController.dataStore.requestBanners();
                menuController.extraIcons = menuController.pendingPopups = new ArrayList<>();
                if (banners[0] != null) {
                    BannerView bannerView = new BannerView(1065.0F, 153.0F, 213, 362, menuController.gameContext);
                    bannerView.setBanner(banners[0]);
                    menuController.pendingPopups.add(bannerView);
                }
                if (banners[1] != null) {
                    BannerView bannerView = new BannerView(11.0F, 153.0F, 213, 362, menuController.gameContext);
                    bannerView.setBanner(banners[1]);
                    menuController.pendingPopups.add(bannerView);
                }
            } catch (ContextualException e) {
                menuController.showNotice(R.string.str_network_error_body);
            }
        }

        // Bonus points reject text containing "error", while cloud pieces below reject "[Error]".
        // Both are parsed as long values into the wallet.
        if (!bonusPoint.isEmpty() && !bonusPoint.contains("error")) {
            user.wallet.setBp(Long.parseLong(bonusPoint));
        } else {
            throw new ContextualException("requestBonusPoint");
        }

        if (!cloudPiece.isEmpty() && !cloudPiece.contains("[Error]")) {
            user.wallet.setCloud(Long.parseLong(cloudPiece));
        } else {
            throw new ContextualException("requestCloudPiece");
        }

        // Element 1 of the exchange info becomes the date that the account-status task checks.
        String exchangeDate = this.serverController.requestExchangeInfo()[1];

        // 캐릭터 로딩화면
        UserInfo currentUser = GameData.instance;
        // Runs only when the first slot's unit has a non-empty file name. It then stops the
        // current loading screen and builds a new one from that unit's "move" images.
        if (currentUser != null && currentUser.slots.units.get(0).unitData.fileName != null
                && !GameData.instance.slots.units.get(0).unitData.fileName.isEmpty()) {
            CharacterData character = GameData.instance.slots.units.get(0).unitData;
            menuController.gameContext.stopSceneRender();
            Activity loadingActivity;
            LoadingScreen loadingScreen = new LoadingScreen(loadingActivity = menuController.gameContext.activity);
            menuController.soundManager = loadingScreen;
            int width = (int) (character.width * GameConfig.scaleX);
            int height = (int) (character.height * GameConfig.scaleY);
            loadingScreen.frameDelay = 80;
            loadingScreen.loadingImage = (ImageView) loadingActivity.findViewById(R.id.img_char);
            String[] files = DataTable.imageFiles.get(character.fileName);
            ArrayList<String> moveFiles = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                String file = files[i];
                if (file.contains("move")) {
                    moveFiles.add(file);
                }
            }
            Objects.requireNonNull(((MainActivity) loadingScreen.activity).glSurfaceView.renderer.controller.inputController.rootView);
            int size = moveFiles.size();
            String[] sortedFiles = new String[size];
            HashMap<Integer, String> filesByIndex = new HashMap<>();
            int maxIndex = 0;
            for (int i = 0; i < size; i++) {
                String file = moveFiles.get(i);
                // Frame number from the file name: "move_03.png" splits to "_03.png", loses "_"
                // and ".png", and parses to 3.
                int frameIndex = Integer.valueOf(file.split("move")[1].replace("_", "").replace(".png", ""));
                filesByIndex.put(frameIndex, file);
                if (maxIndex < frameIndex) {
                    maxIndex = frameIndex;
                }
            }
            // 프레임 번호 순서대로 파일을 정렬
            int index;
            // Assumes consecutive frame numbers ending at the highest one. With frames 1 to 4, max
            // 4 and count 4 give a start of 1, and the sorted slots are 0 to 3.
            int minIndex = index = maxIndex - moveFiles.size() + 1;
            for (; index <= maxIndex; index++) {
                sortedFiles[index - minIndex] = filesByIndex.get(index);
            }
            // frameCount and the bitmap array both take the number of move files.
            loadingScreen.frames = new Bitmap[loadingScreen.frameCount = moveFiles.size()];
            for (int i = 0; i < size; i++) {
                String file = sortedFiles[i];
                String path = StringHelper.appendAll(StringHelper.newBuilderFrom("image/char/"), character.fileName, "/", file);
                Bitmap bitmap = AssetImageLoader.load(loadingScreen.activity, path);
                loadingScreen.frames[i] = bitmap;
            }
            loadingScreen.currentFrame = loadingScreen.frames[0];
            float posX = character.centerGapX;
            float ratioX = GameConfig.scaleX;
            int loadingPosX = character.loadingViewAddX;
            // A non-zero loadingViewAddX overrides centerGapX. Example: 0 and 100 with scaleX 1.5
            // give a left margin of 150.
            int leftMargin = loadingPosX != 0 ? (int) (loadingPosX * ratioX) : (int) (posX * ratioX);
            int topMargin = (int) (character.centerGapY * GameConfig.scaleY);
            Task2 layoutTask = new MarginLayoutTask(loadingScreen);
            layoutTask.extras.put("width", width);
            layoutTask.extras.put("height", height);
            layoutTask.extras.put("leftMargin", leftMargin);
            layoutTask.extras.put("topMargin", topMargin);
            // Size and margins are posted to the image view so they are applied on the UI thread.
            loadingScreen.loadingImage.post(layoutTask);
            (loadingScreen.layout = (RelativeLayout) loadingScreen.activity.findViewById(R.id.frame_img)).post(new AlignRuleTask(loadingScreen));
            ((RelativeLayout.LayoutParams) loadingScreen.layout.getLayoutParams()).setMargins(0, 0, 0, (int) (GameConfig.scaleY * -60.0F));
            // setUp runs after the image, layout and container views are all assigned.
            loadingScreen.container = (FrameLayout) loadingScreen.activity.findViewById(R.id.back_loading);
            loadingScreen.setUp();
            MainController loadingHost = menuController.gameContext;
            // The new screen replaces the renderer's reference before startCharLoading(false), so
            // its animation starts with the scene unlocked.
            loadingHost.activity.glSurfaceView.renderer.loadingScreenRef = menuController.soundManager;
            loadingHost.startCharLoading(false);
        }

        // 결제 클라이언트 연결
        BillingManager billingService = this.dialogController;
        // ready comes from requestOption(false, 1), the same flag setSubPurchase checks when a
        // callback is required. The product and subscription maps start empty on every call.
        MainController billingHost = billingService.host;
        billingService.activity = billingHost.activity;
        billingService.ready = (billingService.shopHelper = billingHost.serverController).requestOption(false, 1);
        billingService.productDetails = new HashMap<>();
        billingService.productMap = new HashMap<>();
        billingService.subscriptionMap = new HashMap<>();
        MainActivity billingActivity = billingService.activity;
        // Pending purchases are enabled for one-time products. Without an activity the builder is
        // not reached and IllegalArgumentException is thrown.
        com.android.billingclient.api.PendingPurchasesParams billingParams = com.android.billingclient.api.PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        if (billingActivity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        com.android.billingclient.api.BillingClient billingClient = com.android.billingclient.api.BillingClient.newBuilder(billingActivity).setListener(billingService).enablePendingPurchases(billingParams).build();
        billingService.billingClient = billingClient;
        // The connection is asynchronous; SetupListener receives the setup result later.
        billingClient.startConnection(new SetupListener(billingService));

        BattleUpdater updateController = this.billingController;
        Objects.requireNonNull(updateController);
        // The previous loop thread's running flag is cleared before a new thread is created,
        // started and stored.
        if (GameConfig.USE_UPDATE_LOOP) {
            BattleUpdater.UpdateThread oldThread = updateController.loopThread;
            if (oldThread != null) {
                oldThread.running = false;
            }
            BattleUpdater.UpdateThread loopThread = updateController.new UpdateThread();
            updateController.loopThread = loopThread;
            loopThread.running = true;
            loopThread.start();
        }

        // Charge info is applied together with the wallet's current ruby count.
        GameConfig.applyChargeInfo(this.serverController.requestChargeInfo(false, GameConfig.CHARGE_INFO_TYPE), user.wallet.getRuby());
        GameConfig.optionEnabled = this.serverController.requestOption(false, 2);
        GameConfig.optionVisible = this.serverController.requestOption(false, 3);

        // Logged-in players take the server's subscription state directly. Logged-out players use
        // it only when USE_SUB_PURCHASE_SYNC is on, and with dependsOnCallback false, so billing
        // readiness is not required.
        if (!isNotLoggedIn()) {
            setSubPurchaseTv(this.serverController.requestSubPurchase());
        } else if (GameConfig.USE_SUB_PURCHASE_SYNC && isNotLoggedIn()) {
            setSubPurchase(this.serverController.requestSubPurchase(), false);
        }
        this.serverController.loadAutoPlayPass();

        this.serverController.syncState("GET", "EASTER_EGG");

        // 각성
        this.serverController.syncState("GET", "AWAKENING");

        // Checks the account with the exchange date. A ContextualException opens an aborting
        // network dialog.
        AnimationBase adTask = new AnimationBase() {
            @Override
            public void reset() {
                String date = (String)this.params.get("date");

                try{
                    MainController.this.inputController.checkAccountStatus(date);
                }catch(ContextualException e){
                    MainController.this.showNetworkError(true, e.getMessage());
                }
            }
        };
        adTask.params.put("date", exchangeDate);

        // With the start interstitial enabled and fewer type-2 ad views than showInterAdCount, the
        // task goes to loadInterstitial. Otherwise it runs at once on this thread.
        if(GameConfig.bInterStart){
            if (this.serverController.getAdViewCount(2) < GameConfig.showInterAdCount){
                this.adController.loadInterstitial(adTask, 2);
            } else {
                adTask.reset();
            }
        } else {
            adTask.reset();
        }

        // 커스텀 설문조사
        AppContext surveyController1 = this.surveyHost;
        // The survey manager is stored on the application object taken from the survey host's
        // configured activity.
        String userId = user.getId();
        CPXApplication surveyApp = (CPXApplication)surveyController1.config.activity.getApplication();
        Objects.requireNonNull(surveyApp);

        // 설문조사 SDK >> 시작
        String exitTitleStr = "";
        // Dialog texts for leaving a survey are chosen by GameConfig.isKorean().
        String exitMsgStr = "";
        String okStr = "";
        String cancelStr = "";
        if(GameConfig.isKorean()){
            exitTitleStr = "설문조사 종료";
            exitMsgStr = "설문조사에서 나가면 다시 시작할 수 없습니다.\n\n계속하시겠습니까?";
            okStr = "예";
            cancelStr = "아니오";
        } else {
            exitTitleStr = "Leave Survey";
            exitMsgStr = "Once you leave this survey, you won't be able to try it again. \n\nDo you want to continue?";
            okStr = "OK";
            cancelStr = "CANCEL";
        }

        // Placement, label, font size, text and background colours, and a boolean flag for the
        // survey entry button.
        CPXStyleConfiguration safeArea = new CPXStyleConfiguration(SurveyPosition.SideRightNormal, "TAKE SURVEYS", 20, "#ffffff", "#ffaf20", true);
        CPXConfigurationBuilder params = new CPXConfigurationBuilder("YOUR_CPX_APP_ID", userId, "YOUR_CPX_SECURE_HASH", safeArea);
        params.withCustomConfirmDialogTexts(exitTitleStr, exitMsgStr, okStr, cancelStr);

        CPXConfiguration configuration = params.build();
        // The built configuration starts the survey manager, which is stored in the application's
        // appComponent.
        CPXResearch manager = CPXResearch.init(configuration);

        surveyApp.appComponent = manager;

        PlayerSession instance1 = new PlayerSession(surveyController1);
        // PlayerSession, built on the survey host, receives the manager's callbacks.
        manager.registerListener(instance1);

        CPXResearch currentSurveyManager = surveyApp.appComponent;
        Objects.requireNonNull(currentSurveyManager);
        // The manager is read back from the application before the survey list is requested;
        // surveyHost.app is assigned last.
        currentSurveyManager.requestSurveyUpdate(false);
        surveyController1.app = surveyApp;
    }
}
