package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentValues;

import app.config.GameConfig;
import app.error.ContextualException;
import app.error.MessageException;
import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The game-server transport every request goes through, and the start's connect. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    private GameServer server;
    private String url;
    private final GameData data = new GameData(null);

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        url = server.start(0);
        GameConfig.serverUrl = url;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void postSendsTheFormAndReturnsTheReplyText() throws Exception {
        server.route("echo.php", form -> form.get("name") + "/" + form.get("note") + "/" + form.size());
        ContentValues values = new ContentValues();
        values.put("name", "엘도라도 a&b=c");
        values.put("note", 7);
        assertEquals("엘도라도 a&b=c/7/2", data.post(url + "echo.php", values));
    }

    @Test
    public void failuresAndNon200RepliesThrow() throws Exception {
        server.route("broken.php", form -> {
            throw new IllegalStateException("down");
        });
        server.route("refuses.php", form -> "error: no user");
        expectFailure(() -> data.post(url + "broken.php", new ContentValues()));          // HTTP 500
        expectFailure(() -> data.post(url + "no_such_request.php", new ContentValues())); // HTTP 404
        expectFailure(() -> data.request("refuses.php", data.newValues()));              // 200, but an error reply
        server.stop();
        expectFailure(() -> data.post(url + "echo.php", new ContentValues()));            // nothing listening
    }

    @Test
    public void connectEndsTheStartWhileTheServerIsMaintained() throws Exception {
        JSONObject checking = server.config.getJSONObject("bServerChecking");
        checking.put("flag", true);
        GameConfig.locale = Locale.KOREA;   // the start sets the player's locale first
        try {
            data.connect();
            fail("maintenance must end the start");
        } catch (MessageException e) {
            String[] parts = e.getMessage().split("\\|");
            // The renderer shows fields 1 and 2 as the dialog's title and body.
            assertEquals(3, parts.length);
            assertEquals(checking.getString("KR"), parts[1] + "|" + parts[2]);
        }
    }

    private interface Call {
        Object run() throws Exception;
    }

    private static void expectFailure(Call call) throws Exception {
        try {
            call.run();
            fail("expected ContextualException");
        } catch (ContextualException expected) {
            // the caller shows the network error
        }
    }
}
