package app;

import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.login.UserInfo;
import gameserver.GameServer;
import zennodex.mobile.eldorado.GameSession;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * For the tests: the program started as its host does (GameSession: the stand-in game server,
 * MainActivity, the GL thread's first frames), its config fetched through GameData.connect as the
 * start does, and a new account signed in by the login scene (SyncLoginScene.loginWithEmail). Every
 * request the game sends is recorded ("path form").
 */
public class PlayerFixture {
    public final GameSession session = new GameSession(new PrintStream(OutputStream.nullOutputStream()));
    public final List<String> requests = new ArrayList<>();
    public GameServer server;
    public MainController game;
    public UserInfo user;

    public static PlayerFixture start() throws Exception {
        PlayerFixture f = new PlayerFixture();
        f.session.start();
        f.server = f.session.server;
        for (Map.Entry<String, GameServer.Route> entry : f.server.routes.entrySet()) {
            final String path = entry.getKey();
            final GameServer.Route route = entry.getValue();
            entry.setValue(form -> {
                synchronized (f.requests) {
                    f.requests.add(path + " " + form);
                }
                return route.answer(form);
            });
        }
        // GameConfig keeps the first test's URL within a sandbox: point every copy at this server.
        String url = System.getProperty("gameServerUrl");
        GameConfig.serverUrl = GameConfig.baseUrl = GameConfig.apiPath = GameConfig.serverPath = GameConfig.serverDir = url;
        GameConfig.rewardServerUrl = GameConfig.itemServerUrl = GameConfig.SERVER_URL = GameConfig.resourceUrl = GameConfig.syncUrl = url;
        for (int i = 0; i < 300 && !MainController.initDone; i++) f.session.frames(1);
        f.game = f.session.activity.glSurfaceView.controller;
        f.game.serverController.connect();
        // a new account, as the login scene makes and loads it
        f.game.inputController.shopView.loginWithEmail("tester01@example.com");
        f.user = GameData.instance;
        return f;
    }

    public void stop() {
        session.stop();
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
}
