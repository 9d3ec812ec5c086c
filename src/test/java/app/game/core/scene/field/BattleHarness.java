package app.game.core.scene.field;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import app.anim.base.TimedAnimation;
import app.battle.ui.ExtraData;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.gl.MainGLRenderer;
import app.login2.SyncLoginScene;
import app.scene.sprite.PopupView;
import app.stage.StageDesign;
import gameserver.GameServer;
import zennodex.mobile.eldorado.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSigningInfo;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

/**
 * Brings the game up as its host does (the stand-in game server on 127.0.0.1, MainActivity, the
 * GL thread's frames), signs a new player in through the sign-in screen (its mobile button runs
 * SyncLoginScene.loginWithEmail) and enters a battle through MenuScene.transitionScene with the
 * extras the mode screens put. Not a test: the battle tests share it.
 */
public class BattleHarness {
    public GameServer server;
    public MainActivity activity;
    public MainGLRenderer renderer;
    public StageContext battle;

    public void start() throws Exception {
        // a phone's media player plays the sound assets
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = new GameServer();
        // the signer of the installed package, and its hash as the game server knows it
        byte[] certificate = {1, 2};
        Field apkHash = Class.forName("gameserver.CoreRoutes").getDeclaredField("apkHash");
        apkHash.setAccessible(true);
        apkHash.set(null, Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(certificate)));
        String url = server.start(0);
        GameConfig.serverUrl = GameConfig.baseUrl = GameConfig.apiPath = GameConfig.serverPath = GameConfig.serverDir
                = GameConfig.rewardServerUrl = GameConfig.itemServerUrl = GameConfig.SERVER_URL = GameConfig.resourceUrl = url;
        GameConfig.serverUrls = new ArrayList<>(Arrays.asList(url, url));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signing)).setSignatures(new Signature[] {new Signature(certificate)});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;
        renderer = activity.glSurfaceView.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        renderer.frameLimited = false;
        frames(60);
        // as the Google sign-in's success does (LoginHandler.firebaseAuthWithGoogle)
        activity.glSurfaceView.controller.userController.signedIn = true;
        activity.glSurfaceView.controller.userController.loginWithEmail("tester@example.com");
        for (int i = 0; i < 300 && !(menu().currentScene instanceof SyncLoginScene); i++) frames(1);
        ((SyncLoginScene) menu().currentScene).loginWithEmail("tester@example.com");
        frames(5);
    }

    public void stop() {
        if (server != null) server.stop();
    }

    /** One frame each: the UI thread's due work, then the GL thread's frame. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            renderer.onDrawFrame(null);
        }
    }

    public MenuScene menu() {
        return activity.glSurfaceView.controller.inputController;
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
        for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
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
}
