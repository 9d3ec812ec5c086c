/*
 * Drives the game's GL frame loop and its one-time startup. onSurfaceCreated sets the static
 * created flag and turns on frame throttling. onSurfaceChanged fixes the screen scale factors on
 * its first run, builds the loading animation once, sets up the camera matrices and stores a fresh
 * first action. onDrawFrame runs that first action once the surface is created and the activity
 * delay has elapsed, drains actions queued under the shared lock, and renders through the
 * controller only after MainController.initDone is set. The first action checks for root, connects
 * to the server and then builds shaders, textures, audio, login and ads before it sets that flag.
 */
package app.gl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zennodex.mobile.eldorado.MainActivity;
import zennodex.mobile.eldorado.R;
import zennodex.rgui.gl.MainGLSurfaceView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.auth.FirebaseAuth;
import com.scottyab.rootbeer.RootBeerNative;

import admob.AdManager;
import admob.NoOpTask;
import app.anim.base.AnimationBase;
import app.anim.base.Task2;
import app.battle.ui.MenuScene;
import app.battle.ui.RemainTimeText;
import app.config.GameConfig;
import app.controller.CancelDialogListener;
import app.controller.ExitDialogListener;
import app.controller.LayoutSizeTask;
import app.controller.LoadingScreen;
import app.controller.MainController;
import app.controller.ExitDialogListener3;
import app.controller.ResetRulesTask;
import app.error.ContextualException;
import app.error.MessageException;
import app.item.model.ItemGenerator;
import app.login.HideProgressRunnable;
import app.login.InfoTextStyler;
import app.login.LoginHandler;
import app.login.PolicyTextRunnable;
import app.login.PrivacyClickListener;
import app.login.ShowProgressRunnable;
import app.login.SignInButtonStyler;
import app.login.SignInClickListener;
import app.payment.PaymentController;
import f.b.util.CommandRunner;
import f.b.sound.BgmPlayer;
import f.b.sound.BgmPreparedListener;
import f.b.sound.SoundLoadListener;
import f.b.sound.SoundPoolManager;
import app.util.StringHelper;
import com.scottyab.rootbeer.Const;
import com.scottyab.rootbeer.RootBeer;
import com.scottyab.rootbeer.util.QLog;
import util.image.AssetImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainGLRenderer implements GLSurfaceView.Renderer
{
    /**
     * Monitor that onDrawFrame holds while it runs and clears pendingActions, so any code that
     * adds to that list from another thread must lock on this object too.
     */
    public static final Object lock = new Object();
    /**
     * Set in onSurfaceCreated and cleared once the first action has run, so each surface creation
     * allows exactly one run of the first action.
     */
    public static boolean created;
    /**
     * Starts at -500 and is replaced by scaleX * 1000 on the first onSurfaceChanged; its sign is
     * dropped when the matrices are built.
     */
    public static float cameraDistance;
    public MainController controller;
    /**
     * Actions handed to the GL thread; each is run through reset() at the start of the next frame
     * and then discarded.
     */
    public ArrayList<AnimationBase> pendingActions;
    /**
     * Built once in onSurfaceChanged; loadingScreenRef is pointed at the same object afterwards.
     */
    public LoadingScreen loadingScreen, loadingScreenRef;
    public ImageView imageView;
    /**
     * One-shot startup action stored by onSurfaceChanged and consumed by onDrawFrame.
     */
    public AnimationBase firstAction;
    /**
     * 4x4 matrices in the float[16] layout used by android.opengl.Matrix; mvpMatrix holds
     * projection times view and is the one passed to rendering.
     */
    public final float[] mvpMatrix, viewMatrix, projectionMatrix;
    /**
     * When set, each initialized frame sleeps for the rest of GameConfig.frameDelay;
     * onSurfaceCreated turns it on.
     */
    public boolean frameLimited;
    /**
     * Clear colour channels, white by default; the alpha used for clearing is always 0.
     */
    public static float clearRed, clearGreen, clearBlue;
    static {
        created = false;
        cameraDistance = -500;
        clearRed = clearGreen = clearBlue = 1.0f;
    }
    
    public MainGLRenderer(MainController ctrl) {
        // The arrays are only allocated here; onSurfaceChanged fills them, so nothing should
        // render with them before that call.
        this.projectionMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.controller = ctrl;
        this.pendingActions = new ArrayList<>();
    }
    
    @Override
    public void onDrawFrame(final GL10 unused) {
        // Start of the frame, used at the end to work out how long to sleep.
        final long cTime = System.currentTimeMillis();
        // All three must hold: the surface was created, onSurfaceChanged has stored a first
        // action, and the activity's delay has elapsed; until then the action just waits from
        // frame to frame.
        if (MainGLRenderer.created && this.firstAction != null && MainActivity.delayElapsed) {
            Log.e("MainGLRenderer", StringHelper.newBuilderFrom("firstCreated").append(MainGLRenderer.created).append(", firstAct").append(this.firstAction).append(", MainActivity.bDelayStart").append(MainActivity.delayElapsed).toString());
            // reset() is the hook that runs an action's body, here the whole startup sequence.
            this.firstAction.reset();
            // Dropping the action and the flag keeps startup from running twice; another surface
            // creation and change are needed before it can run again.
            this.firstAction = null;
            MainGLRenderer.created = false;
        }
        synchronized (MainGLRenderer.lock) {
            // Indexed loop over the queued actions, each run on the GL thread while the lock is
            // held.
            for (int i = 0; i < this.pendingActions.size(); ++i) {
                this.pendingActions.get(i).reset();
            }
            // The list is emptied under the same lock, so actions added while it was draining are
            // not lost between the run and the clear.
            this.pendingActions.clear();
        }
        // Until startup has finished, a frame does nothing beyond draining actions: no clear, no
        // rendering, no countdown and no throttling sleep.
        if (!MainController.initDone) {
            return;
        }
        GLES20.glClearDepthf(0.0f);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glClear(16640);
        // The clear colour set here only affects the next glClear, so a colour change shows one
        // frame late.
        GLES20.glClearColor(MainGLRenderer.clearRed, MainGLRenderer.clearGreen, MainGLRenderer.clearBlue, 0.0f);
        // The input controller's calls stay in this order: pending actions and update, render with
        // the combined matrix (popups and toasts included), then finish.
        this.controller.inputController.runPendingActions();
        this.controller.inputController.update();
        this.controller.inputController.render(this.mvpMatrix);
        this.controller.inputController.flushRemovals();
        // Countdown for a timed display: remainMs is reduced by the real elapsed time about once
        // per second, measured from endTime.
        final RemainTimeText scoreController = this.controller.scoreController;
        if (scoreController.timed) {
            final long now = System.currentTimeMillis();
            long mRemainMs;
            // An endTime of 0 marks the first timed frame, so measuring starts now instead of from
            // the epoch.
            if (scoreController.endTime == 0L) {
                scoreController.endTime = now;
            }
            // Example: with remainMs 2500 and steps of 1000 ms it becomes 1500, then 500, then
            // -500; the step that goes negative clamps it to 0, refreshes the user controller and
            // stops the timer. A value of exactly 0 keeps the timer running until the next step. A
            // step of 1016 ms subtracts 1016, not 1000.
            if ((mRemainMs = now - scoreController.endTime) >= 1000L) {
                mRemainMs = (scoreController.remainMs -= mRemainMs);
                scoreController.endTime = now;
                if (mRemainMs < 0L) {
                    scoreController.remainMs = 0L;
                    scoreController.context.userController.refresh(false);
                    scoreController.timed = false;
                }
            }
        }
        // Throttling pads each initialized frame up to frameDelay; for example, with a frameDelay
        // of 33 ms and a frame that took 20 ms, it sleeps 13 ms.
        if (this.frameLimited) {
            final long remaining = GameConfig.frameDelay - (System.currentTimeMillis() - cTime);
            long sleepMs;
            // A frame that overran its budget gives a negative remainder; it is clamped to 0
            // because Thread.sleep rejects negative times.
            if (remaining < 0L) {
                sleepMs = 0L;
            }
            else {
                sleepMs = remaining;
            }
            try {
                Thread.sleep(sleepMs);
            }
            catch (InterruptedException ex) {
                // An interrupt is only printed; the frame ends normally.
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public void onSurfaceChanged(final GL10 unused, final int width, final int height) {
        Log.e("MainGLRenderer", "onSurfaceChanged");
        final float screenWidth = width;
        final float screenHeight = height;
        Log.i("MainGLRenderer", "screen size " + screenWidth + " : " + screenHeight);
        // Scale values are fixed only while scaleX is still 0, so later size changes keep the
        // first surface's values. Example for 1920x1080: scaleX and scaleY 1.5, halfW 960,
        // cameraDistance 1500, sideOffset 300, negSideOffset -300, rightEdge 2220.
        if (GameConfig.scaleX == 0.0f) {
            GameConfig.scaleY = screenHeight / 720.0f;
            GameConfig.scaleX = screenWidth / 1280.0f;
            GameConfig.screenW = screenWidth;
            GameConfig.screenH = screenHeight;
            GameConfig.halfW = screenWidth / 2.0f;
            MainGLRenderer.cameraDistance = GameConfig.scaleX * 1000.0f;
            GameConfig.sideOffset = GameConfig.scaleX * 200.0f;
            GameConfig.negSideOffset = -GameConfig.sideOffset;
            GameConfig.rightEdge = GameConfig.screenW + GameConfig.sideOffset;
            ((RelativeLayout.LayoutParams)((MainGLSurfaceView)this.controller.activity.findViewById(R.id.surface_main)).getLayoutParams()).width = (int)(GameConfig.scaleX * 1280.0f);
        }
        // The loading animation is built only on the first surface change; later calls reuse it.
        if (this.loadingScreen == null) {
            final Activity activity = this.controller.activity;
            final LoadingScreen screen = new LoadingScreen(activity);
            this.loadingScreen = screen;
            // Loading image size scales a 97 x 110 base by the screen factors, for example 145 x
            // 165 at scale 1.5.
            final int imageWidth = (int)(GameConfig.scaleX * 97.0f);
            final int imageHeight = (int)(GameConfig.scaleY * 110.0f);
            // Eight frames shown 70 ms apart; frames is sized to match frameCount.
            screen.frameCount = 8;
            screen.frameDelay = 70;
            screen.frames = new Bitmap[8];
            screen.loadingImage = (ImageView)activity.findViewById(R.id.img_char);
            // cut the loading sprite sheet into equally wide frames
            final Bitmap sheet = AssetImageLoader.loadBitmap(screen.activity, "image/loading/loading__.png");
            // Integer division, so for a sheet 780 pixels wide each frame is 97 pixels and the
            // last 4 pixels are never used.
            final int frameWidth = sheet.getWidth() / screen.frameCount;
            final int frameHeight = sheet.getHeight();
            for (int i = 0; i < screen.frames.length; ++i) {
                screen.frames[i] = Bitmap.createBitmap(sheet, frameWidth * i, 0, frameWidth, frameHeight);
            }
            screen.currentFrame = screen.frames[0];
            // The sheet is recycled once every frame has been cut from it.
            sheet.recycle();
            // Size and layout changes are posted to the views because this callback runs on the GL
            // thread and Android views may only be changed on the UI thread.
            final Task2 sizeTask = new LayoutSizeTask(screen);
            sizeTask.extras.put("width", imageWidth);
            sizeTask.extras.put("height", imageHeight);
            screen.loadingImage.post(sizeTask);
            (screen.layout = (RelativeLayout)screen.activity.findViewById(R.id.frame_img)).post(new ResetRulesTask(screen));
            screen.container = (FrameLayout)screen.activity.findViewById(R.id.back_loading);
            // Starts the animation only after frames, image view, layout and container are all
            // set.
            screen.start();
            this.loadingScreenRef = this.loadingScreen;
        }
        // Posted to the activity's handler on every surface change, not only the first.
        this.controller.activity.handler.post(new SurfaceReadyRunnable(this));
        GLES20.glViewport(0, 0, width, height);
        // Integer division happens before the float conversion, so an odd width of 1081 gives 540.
        final float halfWidth = width / 2;
        final float halfHeight = height / 2;
        float mainGLRenderer_cameraDistance = MainGLRenderer.cameraDistance;
        // The sign is dropped, so both the default -500 and the computed positive value give a
        // camera in front of the z = 0 plane.
        if (MainGLRenderer.cameraDistance < 0.0f) {
            mainGLRenderer_cameraDistance *= -1.0f;
        }
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        // Near plane 1 and eye distance d with bounds of halfWidth/d make the z = 0 plane fill the
        // viewport at one unit per pixel. Bottom and top are swapped, so y grows downward as on
        // screen. Example: 1920x1080 with d 1500 gives left/right -0.64/0.64 and far 3000.
        Matrix.frustumM(this.projectionMatrix, 0, -halfWidth / mainGLRenderer_cameraDistance, halfWidth / mainGLRenderer_cameraDistance, halfHeight / mainGLRenderer_cameraDistance, -halfHeight / mainGLRenderer_cameraDistance, 1.0f, mainGLRenderer_cameraDistance * 2.0f);
        // The eye sits over the screen centre at distance d looking straight at z = 0, so world
        // (0,0) maps to the top-left corner.
        Matrix.setLookAtM(this.viewMatrix, 0, halfWidth, halfHeight, mainGLRenderer_cameraDistance, halfWidth, halfHeight, 0.0f, 0.0f, 1.0f, 0.0f);
        // Projection times view in that order; the result is what rendering receives each frame.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        // A new first action is stored on every surface change, but onDrawFrame runs it only while
        // created is set.
        this.firstAction = new AnimationBase(null) {
            @Override
            public void reset() {
                Log.e("MainGLRenderer", "firstAct");
                MainController controller = MainGLRenderer.this.controller;
                Log.e("MainController", "init");
                // Repeats the gate from onDrawFrame; without the elapsed delay the action does
                // nothing and is still discarded.
                if (MainActivity.delayElapsed) {
                    controller.showProgress(false);
                    PackageInfo info = null;
                    PackageInfo packageInfo;
                    try {
                        // Version name and code come from this package's own PackageInfo and are
                        // stored in GameConfig as strings.
                        packageInfo = controller.activity.getPackageManager().getPackageInfo(controller.activity.getPackageName(), 0);
                    }
                    catch (PackageManager.NameNotFoundException ex) {
                        Log.e("Define", ex.getMessage());
                        packageInfo = info;
                    }
                    GameConfig.versionName = packageInfo.versionName;
                    GameConfig.versionCode = StringHelper.newBuilderFrom("").append(packageInfo.versionCode).toString();
                    GameConfig.locale = controller.appContext.getResources().getConfiguration().locale;
                    boolean b;
                    // quick root checks: su binaries, test-keys build and known su paths
                    boolean rooted = new File("/system/app/Superuser.apk").exists()
                            || CommandRunner.execute("/system/xbin/which su")
                            || CommandRunner.execute("/system/bin/which su")
                            || CommandRunner.execute("which su");
                    // The first check needs only one hit; the build-tag and path tests run only
                    // when the su probes found nothing.
                    if (!rooted) {
                        final String tags = Build.TAGS;
                        // A build signed with test keys counts as rooted.
                        if (tags != null && tags.contains("test-keys")) {
                            rooted = true;
                        }
                        else {
                            // Any one of these files existing marks the device as rooted.
                            final String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                                    "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                                    "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
                                    "/su/bin/su"};
                            for (String suPath : suPaths) {
                                if (new File(suPath).exists()) {
                                    rooted = true;
                                }
                            }
                            if (!rooted) {
                                Process process = null;
                                try {
                                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                                    new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
                                }
                                catch (Throwable ignored) {
                                }
                                if (process != null) {
                                    process.destroy();
                                }
                            }
                        }
                    }
                    // A first-stage hit shows the root dialog with ExitDialogListener and stops
                    // startup: b stays false, so the server is never contacted and initDone is
                    // never set.
                    if (rooted) {
                        final ExitDialogListener dialogListener = new ExitDialogListener(controller);
                        controller.showDialog(controller.resources.getString(R.string.str_root_title), controller.resources.getString(R.string.str_root_body), dialogListener);
                        b = false;
                    }
                    else if (GameConfig.enableCheckRoot2) {
                        // thorough root checks: root apps, dangerous props, rw mounts, su lookup and native check
                        final RootBeer checker = new RootBeer(controller.soundManager.activity);
                        final ArrayList<String> rootApps = new ArrayList<>();
                        rootApps.addAll(Arrays.asList(Const.knownRootAppsPackages));
                        // Known root-app packages and dangerous-app packages each count as a
                        // signal on their own.
                        boolean deepRooted = checker.isAnyPackageFromListInstalled(rootApps);
                        final ArrayList<String> dangerousApps = new ArrayList<>();
                        dangerousApps.addAll(Arrays.asList(Const.knownDangerousAppsPackages));
                        if (checker.isAnyPackageFromListInstalled(dangerousApps)) {
                            deepRooted = true;
                        }
                        if (checker.checkForBinary("su")) {
                            deepRooted = true;
                        }
                        // getprop prints lines as "[key]: [value]", so a value is matched in
                        // brackets; "[ro.secure]: [0]" or "[ro.debuggable]: [1]" sets the flag.
                        final HashMap<String, String> dangerousProps = new HashMap<>();
                        dangerousProps.put("ro.debuggable", "1");
                        dangerousProps.put("ro.secure", "0");
                        String[] propLines;
                        try {
                            final Process propProcess = Runtime.getRuntime().exec("getprop");
                            final InputStream inputStream = propProcess.getInputStream();
                            if (inputStream != null) {
                                final Scanner propScanner = new Scanner(inputStream);
                                try {
                                    // The "\A" delimiter reads the whole output as one token;
                                    // empty output throws NoSuchElementException, which is caught
                                    // and leaves the prop check skipped.
                                    propLines = propScanner.useDelimiter("\\A").next().split("\n");
                                }
                                finally {
                                    propScanner.close();
                                    propProcess.destroy();
                                }
                            }
                            else {
                                propLines = null;
                            }
                        }
                        catch (IOException | NoSuchElementException ex) {
                            ex.printStackTrace();
                            propLines = null;
                        }
                        if (propLines != null) {
                            for (String line : propLines) {
                                for (String key : dangerousProps.keySet()) {
                                    if (line.contains(key)) {
                                        final String badValue = StringHelper.concat("[", dangerousProps.get(key), "]");
                                        if (line.contains(badValue)) {
                                            QLog.i(key + " = " + badValue + " detected!");
                                            deepRooted = true;
                                        }
                                    }
                                }
                            }
                        }
                        String[] mountLines;
                        try {
                            final Process mountProcess = Runtime.getRuntime().exec("mount");
                            final InputStream inputStream = mountProcess.getInputStream();
                            if (inputStream != null) {
                                final Scanner mountScanner = new Scanner(inputStream);
                                try {
                                    // Same whole-stream read as for getprop; failure or empty
                                    // output skips the mount check.
                                    mountLines = mountScanner.useDelimiter("\\A").next().split("\n");
                                }
                                finally {
                                    mountScanner.close();
                                    mountProcess.destroy();
                                }
                            }
                            else {
                                mountLines = null;
                            }
                        }
                        catch (IOException | NoSuchElementException ex) {
                            ex.printStackTrace();
                            mountLines = null;
                        }
                        if (mountLines != null) {
                            for (String line : mountLines) {
                                // Lines with fewer than four space-separated fields are logged and
                                // skipped. Field 1 is compared with the paths that should not be
                                // writable and field 3 is split on commas; for example
                                // "/dev/block/x /system ext4 rw,seclabel 0 0" would flag /system
                                // if it is listed.
                                final String[] parts = line.split(" ");
                                if (parts.length < 4) {
                                    QLog.e("Error formatting mount line: " + line);
                                }
                                else {
                                    final String mountPoint = parts[1];
                                    final String options = parts[3];
                                    for (String path : Const.pathsThatShouldNotBeWritable) {
                                        if (mountPoint.equalsIgnoreCase(path)) {
                                            for (String option : options.split(",")) {
                                                if (option.equalsIgnoreCase("rw")) {
                                                    QLog.i(path + " path is mounted with rw permissions! " + line);
                                                    deepRooted = true;
                                                    // Leaves only the option loop; other paths are still
                                                    // compared for the same line.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        final String buildTags = Build.TAGS;
                        if (buildTags != null && buildTags.contains("test-keys")) {
                            deepRooted = true;
                        }
                        Process whichProcess = null;
                        boolean suFound;
                        try {
                            // Any output line from "which su" counts as found; any failure to run
                            // it counts as not found.
                            whichProcess = Runtime.getRuntime().exec(new String[]{"which", "su"});
                            suFound = new BufferedReader(new InputStreamReader(whichProcess.getInputStream())).readLine() != null;
                        }
                        catch (Throwable t) {
                            suFound = false;
                        }
                        if (whichProcess != null) {
                            whichProcess.destroy();
                        }
                        if (suFound) {
                            deepRooted = true;
                        }
                        final String[] suDirectories = Const.suPaths;
                        final boolean nativeLoaded = RootBeerNative.libraryLoaded;
                        boolean nativeRooted;
                        // Without the native library the native check is treated as negative
                        // instead of failing startup.
                        if (!RootBeerNative.libraryLoaded) {
                            QLog.e("We could not load the native library to test for root");
                            nativeRooted = false;
                        }
                        else {
                            final String[] suBinaries = new String[suDirectories.length];
                            for (int i = 0; i < suDirectories.length; ++i) {
                                // Each entry of the su directory list is followed by "su" to give
                                // the full binary paths passed to the native check.
                                suBinaries[i] = StringHelper.appendBoth(new StringBuilder(), suDirectories[i], "su");
                            }
                            final RootBeerNative rootBeerNative = new RootBeerNative();
                            try {
                                rootBeerNative.setLogDebugMessages(true);
                                // A positive count from the native check means root; a link error
                                // at call time counts as negative.
                                nativeRooted = rootBeerNative.checkForRoot(suBinaries) > 0;
                            }
                            catch (UnsatisfiedLinkError e) {
                                nativeRooted = false;
                            }
                        }
                        if (nativeRooted) {
                            deepRooted = true;
                        }
                        // A magisk binary or any of the signals above shows the root dialog with
                        // ExitDialogListener3 and halts startup the same way as the first stage.
                        if (checker.checkForBinary("magisk") || deepRooted) {
                            final ExitDialogListener3 dialogListener = new ExitDialogListener3(controller);
                            controller.showDialog(controller.resources.getString(R.string.str_root_title), controller.resources.getString(R.string.str_root_body), dialogListener);
                            b = false;
                        }
                        else {
                            b = true;
                        }
                    }
                    else {
                        // With the second stage turned off in GameConfig, passing the first stage
                        // is enough to continue.
                        b = true;
                    }
                    if (b) {
                        try {
                            // Startup continues only if the server connection succeeds; every
                            // later step depends on it.
                            controller.serverController.connect();
                        }
                        catch (ContextualException localNetworkException) {
                            // On a network error the menu scene becomes both current scene and
                            // engine and initDone is set, so frames render behind the error shown
                            // with the exception's message.
                            final MenuScene inputController = controller.inputController;
                            inputController.currentScene = inputController;
                            inputController.engine = inputController;
                            MainController.initDone = true;
                            controller.stopSceneRender();
                            controller.showNetworkError(true, localNetworkException.getMessage());
                            return;
                        }
                        catch (MessageException localServerException) {
                            controller.stopSceneRender();
                            // A server message is expected as pipe-separated fields, field 1 the
                            // dialog title and field 2 its body; for "x|Title|Body" that gives
                            // "Title" and "Body". initDone stays unset here, so frames keep
                            // returning early.
                            final String[] split = localServerException.getMessage().split("\\|");
                            controller.showDialog(split[1], split[2], new CancelDialogListener(controller));
                            return;
                        }
                        Log.e("MainController", "shaderManager");
                        // One plain program plus scaleCount scaled ones, with factors i /
                        // scaleCount; with a scaleCount of 4 the factors are 0, 0.25, 0.5 and
                        // 0.75, so the list index picks the level and full brightness is never
                        // among them.
                        final ShaderManager vboManager = controller.vboManager;
                        vboManager.programs = new ArrayList();
                        (ShaderManager.currentProgram = new ShaderProgram(GLES20.glCreateProgram())).build();
                        for (int i = 0; i < GameConfig.scaleCount; ++i) {
                            final ScaledTextureShader scaledTextureShader = new ScaledTextureShader(GLES20.glCreateProgram(), i * 1.0f / GameConfig.scaleCount);
                            scaledTextureShader.build();
                            vboManager.programs.add(scaledTextureShader);
                        }
                        Log.e("MainController", "textureManager");
                        // Static tables and the loaded count are reset before loading, so a second
                        // startup starts from empty tables instead of adding to old ones.
                        final DataTable textureManager = controller.textureManager;
                        DataTable.menuTable = new HashMap();
                        DataTable.tableIndex = new HashMap();
                        textureManager.textureFiles = new ArrayList();
                        DataTable.charTable = new HashMap();
                        DataTable.weaponTable = new HashMap();
                        DataTable.effectTable = new HashMap();
                        DataTable.loadedCount = 0;
                        // Each list file names the images under its folder and fills its own
                        // table; textures are loaded only after all four tables are read.
                        textureManager.loadTable("menu_files.dat", "image/menu", DataTable.menuTable);
                        textureManager.loadTable("char_files.dat", "image/char", DataTable.charTable);
                        textureManager.loadTable("weapon_files.dat", "image/weapon", DataTable.weaponTable);
                        textureManager.loadTable("effect_files.dat", "image/effect", DataTable.effectTable);
                        textureManager.loadTextures(2);
                        Log.e("MainController", "animationController");
                        controller.sceneCache.views = new ArrayList();
                        Log.e("MainController", "soundController");
                        final BgmPlayer audioController = controller.audioController;
                        // An earlier player is released before being replaced so its native
                        // resources are freed; the new one loops and reports preparation to
                        // BgmPreparedListener.
                        if (audioController.player != null) {
                            audioController.player.release();
                        }
                        audioController.player = new MediaPlayer();
                        audioController.player.setOnPreparedListener(audioController.preparedListener = new BgmPreparedListener(audioController));
                        audioController.player.setLooping(true);
                        final SoundPoolManager surveyController = controller.surveyController;
                        surveyController.server = surveyController.game.serverController;
                        // The old pool is released before a new one with at most 10 streams is
                        // built; the id and playing maps are reset before the effects below are
                        // loaded.
                        surveyController.release();
                        (surveyController.pool = new SoundPool.Builder().setMaxStreams(10).build()).setOnLoadCompleteListener(surveyController.loadListener = new SoundLoadListener(surveyController));
                        surveyController.soundIds = new HashMap();
                        surveyController.playingSounds = new HashMap();
                        surveyController.load("effect_btn_select_s.mp3");
                        surveyController.load("effect_char_create_s.mp3");
                        surveyController.load("effect_char_die_s.mp3");
                        surveyController.load("effect_chul_congr_s.mp3");
                        surveyController.load("effect_metor_s.mp3");
                        surveyController.load("effect_mineral_full_s.mp3");
                        surveyController.load("effect_raser_fire_s.mp3");
                        surveyController.load("effect_rasergage_full_s.mp3");
                        surveyController.load("effect_stage_fail_s.mp3");
                        final ItemGenerator purchaseController = controller.purchaseController;
                        // Seven grade names; their position in this list is their index.
                        purchaseController.gradeNames = new ArrayList();
                        purchaseController.gradeNames.add("AP");
                        purchaseController.gradeNames.add("HP");
                        purchaseController.gradeNames.add("AD");
                        purchaseController.gradeNames.add("MR");
                        purchaseController.gradeNames.add("AS");
                        purchaseController.gradeNames.add("PS");
                        purchaseController.gradeNames.add("SP");
                        final PaymentController stageController = controller.stageController;
                        stageController.billing = stageController.context.rewardController;
                        Log.e("MainController", "menuController");
                        controller.inputController.initialize(null);
                        // keyList collects the package name of every launcher activity, and
                        // logBuffer joins them with a trailing comma, for example "a,b,"; an app
                        // with two launcher activities appears twice.
                        controller.keyList = new ArrayList();
                        controller.logBuffer = new StringBuilder();
                        final PackageManager packageManager = controller.activity.getPackageManager();
                        final Intent launchIntent = new Intent("android.intent.action.MAIN");
                        launchIntent.addCategory("android.intent.category.LAUNCHER");
                        final Iterator<ResolveInfo> iterator = packageManager.queryIntentActivities(launchIntent, 0).iterator();
                        while (iterator.hasNext()) {
                            final String packageName = iterator.next().activityInfo.packageName;
                            controller.keyList.add(packageName);
                            controller.logBuffer.append(packageName).append(",");
                        }
                        final LoginHandler userController = controller.userController;
                        // Login state is cleared and wired to the host's server controller,
                        // storage and activity; view styling and listeners are posted to or set on
                        // the views.
                        userController.email = null;
                        userController.signedIn = false;
                        userController.updater = userController.host.serverController;
                        userController.storage = userController.host.keyRecorder;
                        userController.activity = userController.host.activity;
                        userController.overlay = userController.activity.findViewById(R.id.container_google_login);
                        userController.policyText = userController.overlay.findViewById(R.id.tv_login_policy);
                        userController.policyText.post(new PolicyTextRunnable(userController));
                        userController.policyText.setOnClickListener(new PrivacyClickListener(userController));
                        userController.signInButton = userController.activity.findViewById(R.id.sign_in_button);
                        userController.signInButton.post(new SignInButtonStyler(userController));
                        userController.infoText = userController.activity.findViewById(R.id.login_id);
                        userController.infoText.post(new InfoTextStyler(userController));
                        userController.firebaseAuth = FirebaseAuth.getInstance();
                        userController.signInButton.setOnClickListener(new SignInClickListener(userController));
                        // A saved email hides the overlay; with forceSignIn set a fresh sign-in
                        // starts anyway, otherwise the saved email is used directly.
                        final String savedEmail = userController.storage.readString("google_mail.dat");
                        // A non-empty saved email hides the login overlay and signs in; otherwise
                        // the overlay shows, with its sign-in button.
                        if (savedEmail != null && !savedEmail.isEmpty()) {
                            userController.overlay.post(new HideProgressRunnable(userController));
                            if (GameConfig.forceSignIn) {
                                userController.startSignIn();
                            }
                            else {
                                userController.loginWithEmail(savedEmail);
                            }
                        }
                        else {
                            userController.overlay.post(new ShowProgressRunnable(userController));
                        }
                        // The ad manager gets the activity, its handler and the stored
                        // preferences; the listed device ids are registered as test devices in the
                        // MobileAds request configuration.
                        final AdManager adController = controller.adController;
                        adController.activity = adController.host.activity;
                        adController.handler = adController.activity.handler;
                        adController.prefs = adController.host.keyRecorder;
                        final List<String> testDeviceIds = Arrays.asList("F614B34454707A079CFAB458AC9255F0", "89384470073A3FF57D490AF0BCE1654C", "8BAFE011DC9744208A9112ECFA86C040", "F3D88BAD98B3C49773D25FF1AC30B2F2");
                        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
                        adController.handler.post(new NoOpTask(adController));
                        // Set only after every subsystem above is ready, so onDrawFrame starts
                        // rendering only when startup has fully succeeded.
                        MainController.initDone = true;
                        controller.stopSceneRender();
                    }
                }
            }
        };
    }
    
    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig eglConfig) {
        Log.i("MainGLRenderer", "onSurfaceCreated");
        // Allows the next stored first action to run once the activity's delay has elapsed.
        MainGLRenderer.created = true;
        this.frameLimited = true;
    }
}
