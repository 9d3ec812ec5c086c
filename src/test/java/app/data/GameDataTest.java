package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.config.GameConfig;
import app.error.MessageException;
import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The start's connect: a maintained server ends the start with its message; the month's event characters load. */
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

    @Test
    public void theMonthsEventGroupLoadsWithoutAnAttackRange() throws Exception {
        server.config.put("eventCharMonthDate", new JSONArray().put("2000-01-01").put("2999-12-31"));
        server.config.getJSONObject("eventCharMonth").remove("attackRange");   // read, never used
        GameConfig.locale = Locale.US;
        data.connect();
        assertEquals(1, GameConfig.eventCharGroups.size());
    }
}
