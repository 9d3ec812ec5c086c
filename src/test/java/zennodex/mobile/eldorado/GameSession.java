package zennodex.mobile.eldorado;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.anim.base.TimedAnimation;
import app.attendance.AttendanceMenu;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.LoadingScreen;
import app.controller.MainController;
import app.data.GameData;
import app.game.core.scene.field.StageContext;
import app.game.ui.MainScene;
import app.gl.MainGLRenderer;
import app.login.UserInfo;
import app.login2.SyncLoginScene;
import app.scene.sprite.PopupView;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.stage.StageDesign;
import app.synopsis.SynopsisScreen;
import app.text.TextBlock;
import gameserver.GameServer;

import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the game as its host does: the stand-in game server on 127.0.0.1, MainActivity through
 * onResume, then the GL thread's part (Robolectric's GL surface runs none): onSurfaceCreated,
 * onSurfaceChanged at 1280x720 and onDrawFrame once a frame. Takes a person's input as lines:
 * tap X Y, drag X1 Y1 X2 Y2 [MS], press LABEL, key CODE, text STRING, frames N, show. For the
 * tests it also signs a player in (signIn, toLobby, login), enters battles (enter, enterStage)
 * and records every request the game sends ("path form").
 */
public class GameSession {
    /** A landscape phone screen of 1280x720 pixels. */
    public static final String SCREEN = "w1280dp-h720dp-land-mdpi";
    public final PrintStream out;
    public GameServer server;
    public MainActivity activity;
    public MainGLRenderer renderer;
    public MainController controller;
    /** The signed-in player's record (login). */
    public UserInfo user;
    /** The battle screen entered last (enter). */
    public StageContext battle;
    /** Every request the game sent, as "path form". */
    public final List<String> requests = new ArrayList<>();
    private int toastsShown;
    private static final int[] DIALOG_BUTTONS = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
    /** The stand-in signing certificate of the installed package. */
    static final Signature CERTIFICATE = new Signature("stand-in signing certificate".getBytes(StandardCharsets.UTF_8));

    public GameSession(PrintStream out) {
        this.out = out;
    }

    /** A session for the tests: what the program prints goes nowhere. */
    public GameSession() {
        this(new PrintStream(OutputStream.nullOutputStream()));
    }

    public void start() throws Exception {
        ShadowLog.stream = out;
        signInstalledPackage();
        // A phone plays the sound assets; Robolectric's media player needs to be told they are media.
        // A track a day long: a looping track re-posts its events on each loop, so it must not loop in a run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        server = new GameServer();
        for (Map.Entry<String, GameServer.Route> entry : server.routes.entrySet()) {
            final String path = entry.getKey();
            final GameServer.Route route = entry.getValue();
            entry.setValue(form -> {
                synchronized (requests) {
                    requests.add(path + " " + form);
                }
                return route.answer(form);
            });
        }
        String url = server.start(0);
        System.setProperty("gameServerUrl", url);
        // GameConfig reads the property once per JVM: a later session in the same JVM points its copies here too.
        GameConfig.serverUrl = GameConfig.baseUrl = GameConfig.apiPath = GameConfig.serverPath = GameConfig.serverDir = url;
        GameConfig.rewardServerUrl = GameConfig.itemServerUrl = GameConfig.SERVER_URL = GameConfig.resourceUrl = GameConfig.syncUrl = url;
        GameConfig.serverUrls = new ArrayList<>(Arrays.asList(url, url));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        this.controller = activity.glSurfaceView.controller;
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

    /** The start, up to the login overlay: the config loaded, the asset lists read, the menu built. */
    public GameSession startGame() throws Exception {
        start();
        for (int i = 0; i < 300 && !MainController.initDone; i++) frames(1);
        return this;
    }

    /**
     * Signs in with Google as this e-mail (the login overlay's button) and logs in through the
     * account screen's mobile login, up to the first screen after it (the synopsis or the lobby).
     */
    public GameSession signIn(String email) throws Exception {
        startGame();
        System.setProperty("google.signin.email", email);
        activity.findViewById(R.id.sign_in_button).performClick();
        for (int i = 0; i < 300 && !(menu().currentScene instanceof SyncLoginScene); i++) frames(1);
        ((SyncLoginScene) menu().currentScene).loginWithEmail(email);
        for (int i = 0; i < 600 && !(menu().currentScene instanceof SynopsisScreen || menu().currentScene instanceof MainScene); i++) {
            frames(1);
        }
        user = GameData.instance;
        return this;
    }

    /** From the synopsis to the lobby as a player goes: the intro skipped, the day's attendance taken. */
    public GameSession toLobby() {
        SynopsisScreen synopsis = menu().communityView;
        if (menu().currentScene == synopsis) synopsis.skipButton.clickAction.reset();
        for (int i = 0; i < 300 && !(menu().currentScene instanceof MainScene); i++) {
            frames(1);
            AttendanceMenu attendance = menu().attendanceView;
            if (menu().currentScene == attendance && attendance.confirmButton != null && !attendance.rewarded) {
                attendance.confirmButton.clickAction.reset();
            }
        }
        return this;
    }

    /**
     * A new sign-in in the same run, as a player makes it: the lobby's account icon, then the
     * account screen's Mobile, up to the lobby.
     */
    public GameSession signInAgain() {
        Sprite icon = menu().mainScene.connectionIconOff, mobile;
        tap(icon.getWorldX() + icon.width / 2, icon.getWorldY() + icon.height / 2);
        runUntilScreen(SyncLoginScene.class, 300);
        frames(30);
        mobile = menu().shopView.mobileButton;
        tap(mobile.getWorldX() + mobile.width / 2, mobile.getWorldY() + mobile.height / 2);
        runUntilScreen(SynopsisScreen.class, 300);
        toLobby().frames(30);
        user = GameData.instance;
        return this;
    }

    /** A new account made and loaded by the login scene (its mobile login) right after the config. */
    public GameSession login(String email) throws Exception {
        startGame();
        controller.serverController.connect();
        menu().shopView.loginWithEmail(email);
        user = GameData.instance;
        return this;
    }

    /** The requests sent to path since the last call, then forgets them all. */
    public List<String> take(String path) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) if (r.startsWith(path + " ")) found.add(r);
            requests.clear();
        }
        return found;
    }

    /** Enters the battle screen with a mode screen's extras and runs frames until it shows. */
    public StageContext enter(int gameMode, Object... extras) {
        ExtraData data = new ExtraData();
        data.data.put("gameMode", gameMode);
        for (int i = 0; i < extras.length; i += 2) data.data.put((String) extras[i], extras[i + 1]);
        MenuScene menu = menu();
        menu.transitionScene(menu.currentScene, menu.mapView, data);
        for (int i = 0; i < 100 && menu.currentScene != menu.mapView; i++) frames(1);
        frames(3);
        return battle = menu.mapView;
    }

    /** Stage 1 of map 1 (StageMapScreen.enterStage), started with the start popup's Start. */
    public StageContext enterStage() {
        return enterStage(GameConfig.stageDesignList.get(0));
    }

    public StageContext enterStage(StageDesign design) {
        enter(0, "stageDesign", design, "mapNum", 1);
        PopupView popup = (PopupView) menu().activePopupScene.current;
        popup.items.get(popup.items.size() - 1).performClick();
        frames(2);
        return battle;
    }

    /** A stage design as the config gives one, with extra keys. */
    public static StageDesign design(String extraJson) throws Exception {
        JSONObject json = new JSONObject("{stageNum:1,distance:1240,delay:3000,enemyMax:3,char_start:1,char_end:2,char_last:3}");
        JSONObject extra = new JSONObject(extraJson);
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, extra.get(key));
        }
        return new StageDesign(json);
    }

    /** Lets the battle screen's running timers (start popups, finish delay) come due, and run. */
    public void elapseTimers() {
        for (TimedAnimation timer : new ArrayList<>(battle.timers)) timer.duration = 0;
        frames(2);
    }

    /**
     * Stops the program's own threads (the loading screens' animators, the tick loop) as the
     * activity's end does, so none outlives the test; then the server.
     */
    public void stop() {
        if (controller != null) {
            for (LoadingScreen screen : new LoadingScreen[] {renderer.loadingScreen, renderer.loadingScreenRef, menu().soundManager}) {
                if (screen != null && screen.animationThread != null) screen.animationThread.running = false;
            }
            if (controller.billingController.loopThread != null) controller.billingController.loopThread.running = false;
        }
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
        for (Intent intent; (intent = shadow.getNextStartedActivity()) != null
                || (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.println("activity: " + (intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")));
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null) return;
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
        return controller.inputController;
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
                case "drag": {
                    String[] xy = arg.split("\\s+");
                    drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]),
                            xy.length > 4 ? Long.parseLong(xy[4]) : 0);
                    break;
                }
                case "press":
                    press(arg.trim());
                    break;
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
        tap(activity.getWindow().getDecorView(), x, y);
    }

    /** A touch down and up at X Y of the window. */
    private void tap(View window, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        frames(2);
        window.dispatchTouchEvent(up);
        frames(10);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        drag(x1, y1, x2, y2, 0);
    }

    /**
     * A finger put down at X1 Y1, held there for hold ms of real time (the game times a long press
     * by the wall clock) with frames running, moved in ten steps to X2 Y2, and lifted there.
     */
    public void drag(float x1, float y1, float x2, float y2, long hold) {
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        frames(1);
        for (long held = System.currentTimeMillis() + hold; System.currentTimeMillis() < held; ) frames(1);
        if (hold > 0) frames(1);   // a frame that sees the hold's time passed
        for (int step = 1; step <= 10; step++) {
            float x = x1 + (x2 - x1) * step / 10, y = y1 + (y2 - y1) * step / 10;
            window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            frames(1);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        frames(10);
    }

    /** The open dialog's button labelled LABEL, tapped at its centre as a finger does. */
    public void press(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : DIALOG_BUTTONS) {
            Button button = dialog != null && dialog.isShowing() ? dialog.getButton(which) : null;
            if (button == null || !button.isShown() || !label.contentEquals(button.getText())) continue;
            int[] at = new int[2];
            button.getLocationInWindow(at);
            tap(dialog.getWindow().getDecorView(), at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
            return;
        }
        out.println("no dialog button " + label);
    }

    public void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(10);
    }

    public void text(String value) {
        View focused = focusedEditText(activity.getWindow().getDecorView());
        if (focused != null) {
            ((EditText) focused).setText(value);
        } else {
            out.println("no EditText has the focus");
        }
        frames(2);
    }

    /** The EditText that has the focus in the view tree (Robolectric's window has none to ask). */
    private static EditText focusedEditText(View view) {
        if (view instanceof EditText && view.isFocused()) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = focusedEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The current screen, the open popup, and the texts their TextBlocks hold. */
    public void show() {
        MenuScene menu = menu();
        GameScreen screen = menu.currentScene;
        out.println("screen: " + (screen == null ? "none" : screen.getClass().getName() + " (" + screen.screenName + ")"));
        if (activity.isFinishing()) out.println("game ended: the activity is finishing");
        if (screen != null) {
            printTexts(screen.allViews);
            // Rows a screen draws itself (the mailbox's mails): its touchable views outside allViews, with their rows' texts.
            Set<Sprite> rows = new LinkedHashSet<>();
            for (Sprite view : new ArrayList<>(screen.touchableViews)) {
                while (view.parent != null) view = view.parent;
                if (!screen.allViews.contains(view)) rows.add(view);
            }
            // Lists it draws itself (the settings' cards, the quests' tiles): its scroll lists outside allViews.
            for (Field field : screen.getClass().getFields()) {
                Object list = ScrollLayout.class.isAssignableFrom(field.getType()) ? get(field, screen) : null;
                if (list != null && ((Sprite) list).visible && !screen.allViews.contains(list)) rows.add((Sprite) list);
            }
            printTexts(new ArrayList<>(rows));
        }
        printViews(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            out.print("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            for (int which : DIALOG_BUTTONS) if (dialog.getButton(which).isShown()) out.print(" [" + dialog.getButton(which).getText() + "]");
            out.println();
        }
        if (menu.sceneHolder.current != null && menu.sceneHolder.current.label != null) {
            out.println("message: " + menu.sceneHolder.current.label.text);
        }
        if (menu.activePopupScene != null && menu.activePopupScene.current != null) {
            out.println("popup: " + menu.activePopupScene.current.getClass().getName());
            printTexts(menu.activePopupScene.allViews);
            printTexts(menu.activePopupScene.current.children);
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            return null;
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
