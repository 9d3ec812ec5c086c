package zennodex.mobile.eldorado;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.gl.MainGLRenderer;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Starts the game as its host does: the stand-in game server on 127.0.0.1, MainActivity through
 * onResume, then the GL thread's part (Robolectric's GL surface runs none): onSurfaceCreated,
 * onSurfaceChanged at 1280x720 and onDrawFrame once a frame. Takes a person's input as lines:
 * tap X Y, key CODE, text STRING, frames N, show.
 */
public class GameSession {
    /** A landscape phone screen of 1280x720 pixels. */
    public static final String SCREEN = "w1280dp-h720dp-land-mdpi";
    public final PrintStream out;
    public GameServer server;
    public MainActivity activity;
    public MainGLRenderer renderer;
    private int toastsShown;
    /** The stand-in signing certificate of the installed package. */
    static final Signature CERTIFICATE = new Signature("stand-in signing certificate".getBytes(StandardCharsets.UTF_8));

    public GameSession(PrintStream out) {
        this.out = out;
    }

    public void start() throws Exception {
        ShadowLog.stream = out;
        signInstalledPackage();
        // A phone plays the sound assets; Robolectric's media player needs to be told they are media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        server = new GameServer();
        String url = server.start(0);
        System.setProperty("gameServerUrl", url);
        // GameConfig reads the property once per JVM: a later session in the same JVM points its copies here too.
        GameConfig.serverUrl = GameConfig.baseUrl = GameConfig.apiPath = GameConfig.serverPath = GameConfig.serverDir = url;
        GameConfig.rewardServerUrl = GameConfig.itemServerUrl = GameConfig.SERVER_URL = GameConfig.resourceUrl = GameConfig.syncUrl = url;
        GameConfig.serverUrls = new ArrayList<>(Arrays.asList(url, url));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        renderer = activity.glSurfaceView.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
    }

    /**
     * A real install is signed: the installed package gets a signing certificate, and the stand-in
     * server is told that certificate's hash (Base64 SHA-1, as the game sends it) as the genuine one.
     */
    private static void signInstalledPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {CERTIFICATE};
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(info.signatures);
        byte[] sha1 = MessageDigest.getInstance("SHA").digest(CERTIFICATE.toByteArray());
        System.setProperty("gameServerApkHash", Base64.getEncoder().encodeToString(sha1));
    }

    public void stop() {
        if (server != null) server.stop();
    }

    /** One frame: the UI thread's due work, then the GL thread's frame. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            renderer.onDrawFrame(null);
            reportToasts();
            runStartedActivity();
        }
    }

    /**
     * The host's part: an activity the game starts for a result (the sign-in picker) is run, and
     * its result handed back to MainActivity.
     */
    private void runStartedActivity() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null) return;
        out.println("activity: " + started.intent.getComponent().getClassName());
        try {
            Activity child = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
            ShadowActivity childShadow = shadowOf(child);
            if (child.isFinishing()) {
                shadow.receiveResult(started.intent, childShadow.getResultCode(), childShadow.getResultIntent());
            }
        } catch (ClassNotFoundException e) {
            out.println("no such activity: " + e.getMessage());
        }
    }

    /** Runs frames until the current screen is of the given class, at most maxFrames. */
    public boolean runUntilScreen(Class<?> screen, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (screen.isInstance(menu().currentScene)) return true;
            frames(1);
        }
        return screen.isInstance(menu().currentScene);
    }

    public MenuScene menu() {
        return activity.glSurfaceView.controller.inputController;
    }

    public void run(List<String> lines) {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "tap": {
                    String[] xy = arg.split("\\s+");
                    tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    break;
                }
                case "key":
                    key(Integer.parseInt(arg.trim()));
                    break;
                case "text":
                    text(arg);
                    break;
                case "frames":
                    frames(Integer.parseInt(arg.trim()));
                    break;
                case "show":
                    show();
                    break;
                default:
                    out.println("unknown input: " + line);
            }
        }
    }

    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(down);
        frames(2);
        window.dispatchTouchEvent(up);
        frames(10);
    }

    public void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(10);
    }

    public void text(String value) {
        View focused = activity.getCurrentFocus();
        if (focused instanceof EditText) {
            ((EditText) focused).setText(value);
        } else {
            out.println("no EditText has the focus");
        }
        frames(2);
    }

    /** The current screen, the open popup, and the texts their TextBlocks hold. */
    public void show() {
        MenuScene menu = menu();
        GameScreen screen = menu.currentScene;
        out.println("screen: " + (screen == null ? "none" : screen.getClass().getName() + " (" + screen.screenName + ")"));
        if (screen != null) printTexts(screen.allViews);
        printViews(activity.getWindow().getDecorView());
        if (menu.sceneHolder.current != null && menu.sceneHolder.current.label != null) {
            out.println("message: " + menu.sceneHolder.current.label.text);
        }
        if (menu.activePopupScene != null && menu.activePopupScene.current != null) {
            out.println("popup: " + menu.activePopupScene.current.getClass().getName());
            printTexts(menu.activePopupScene.allViews);
            printTexts(menu.activePopupScene.current.children);
        }
    }

    /** The Android views shown over the GL surface (sign-in, name entry): their texts and places. */
    private void printViews(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            out.println("  view: " + ((TextView) view).getText() + " at " + (at[0] + view.getWidth() / 2) + " " + (at[1] + view.getHeight() / 2));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printViews(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The visible TextBlocks among the views and their children, with the centre to tap. */
    private void printTexts(List<Sprite> views) {
        for (Sprite view : new ArrayList<>(views)) {
            if (!view.visible) continue;
            if (view instanceof TextBlock && ((TextBlock) view).text != null && !((TextBlock) view).text.isEmpty()) {
                out.println("  text: " + ((TextBlock) view).text.replace("\n", " / ") + " at "
                        + Math.round(view.getWorldX() + view.width / 2) + " " + Math.round(view.getWorldY() + view.height / 2));
            }
            printTexts(view.children);
        }
    }

    private void reportToasts() {
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
