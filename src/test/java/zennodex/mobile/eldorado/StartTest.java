package zennodex.mobile.eldorado;

import static org.junit.Assert.assertTrue;

import app.attendance.AttendanceMenu;
import app.game.ui.MainScene;
import app.login2.SyncLoginScene;
import app.synopsis.SynopsisScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start path: sign-in with the stand-in account, the account screen's mobile button,
 * the synopsis (skipped), attendance (OK), then the lobby (MainScene).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class StartTest {
    private final GameSession session = new GameSession(System.out);

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void startReachesTheLobby() throws Exception {
        session.start();
        session.frames(60);
        session.tap(639, 359); // Sign in with Google
        assertTrue("account screen", session.runUntilScreen(SyncLoginScene.class, 300));
        session.frames(30);
        session.tap(360, 400); // Mobile
        assertTrue("synopsis", session.runUntilScreen(SynopsisScreen.class, 300));
        session.frames(30);
        session.tap(1175, 647); // Skip
        assertTrue("attendance", session.runUntilScreen(AttendanceMenu.class, 300));
        session.frames(30);
        session.tap(640, 615); // OK
        assertTrue("lobby", session.runUntilScreen(MainScene.class, 300));
    }
}
