package app.login;

import app.attendance.AttendanceMenu;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.LoadingScreen;
import app.controller.MainController;
import app.game.ui.MainScene;
import app.login2.SyncLoginScene;
import app.synopsis.SynopsisScreen;
import zennodex.mobile.eldorado.GameSession;
import zennodex.mobile.eldorado.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game as its host runs it (GameSession: the stand-in game server, MainActivity, the GL
 * thread's frames) with a player signed in with Google and logged in through the account
 * screen's mobile login (SyncLoginScene), up to the first screen after it; toLobby goes on to the
 * lobby. For the tests of the jobs behind the lobby.
 */
public class SignedInGame extends GameSession {
    public MainController controller;

    public SignedInGame() {
        super(new PrintStream(new ByteArrayOutputStream()));
    }

    /** The start, up to the login overlay: the config loaded, the asset lists read, the menu built. */
    public SignedInGame startGame() throws Exception {
        start();
        // Robolectric keeps GameConfig's statics within a sandbox: point every copy of the URL here.
        String url = System.getProperty("gameServerUrl");
        GameConfig.serverUrl = GameConfig.baseUrl = GameConfig.apiPath = GameConfig.serverPath = GameConfig.serverDir
                = GameConfig.rewardServerUrl = GameConfig.itemServerUrl = GameConfig.SERVER_URL = GameConfig.resourceUrl
                = GameConfig.syncUrl = url;
        GameConfig.serverUrls = new ArrayList<>(Arrays.asList(url, url));
        controller = activity.glSurfaceView.controller;
        for (int i = 0; i < 300 && !MainController.initDone; i++) frames(1);
        return this;
    }

    public SignedInGame signIn(String email) throws Exception {
        startGame();
        // The login overlay's Google button: the sign-in stand-in answers with this e-mail.
        System.setProperty("google.signin.email", email);
        activity.findViewById(R.id.sign_in_button).performClick();
        for (int i = 0; i < 300 && !(menu().currentScene instanceof SyncLoginScene); i++) frames(1);
        ((SyncLoginScene) menu().currentScene).loginWithEmail(email);
        // The account checked, the first screen after sign-in is the synopsis (then the lobby).
        for (int i = 0; i < 600 && !(menu().currentScene instanceof SynopsisScreen || menu().currentScene instanceof MainScene); i++) {
            frames(1);
        }
        return this;
    }

    /** From the synopsis to the lobby as a player goes: the intro skipped, the day's attendance taken. */
    public SignedInGame toLobby() {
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
     * Stops the program's own threads (the loading screens' animators, the tick loop) as the
     * activity's end does, so none outlives the test; then the server.
     */
    @Override
    public void stop() {
        if (controller != null) {
            for (LoadingScreen screen : new LoadingScreen[] {renderer.loadingScreen, renderer.loadingScreenRef, menu().soundManager}) {
                if (screen != null && screen.animationThread != null) screen.animationThread.running = false;
            }
            if (controller.billingController.loopThread != null) controller.billingController.loopThread.running = false;
        }
        super.stop();
    }

    @Override
    public MenuScene menu() {
        return controller.inputController;
    }
}
