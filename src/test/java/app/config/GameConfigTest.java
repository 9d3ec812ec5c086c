package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.dungeon.DungeonStep;
import app.dungeon.DungeonStepList;
import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** GameConfig.loadConfig on the config the game server serves at connect. */
@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {
    @Test
    public void theServersConfigLoadsWhole() throws Exception {
        JSONObject config = new GameServer().config;
        GameConfig.locale = Locale.KOREA;   // set by the start before connect
        GameConfig.stageDesignList = null;
        GameConfig.dungeonStepLists = null;
        GameConfig.debugMode = true;
        GameConfig.loadConfig(config);

        // A key missing or of the wrong type stops the load there: the last key must be read.
        assertEquals(config.getBoolean("debugMode"), GameConfig.debugMode);

        // Stage designs, stage 1 first: the stage map finds stage n at index n - 1.
        JSONArray stages = config.getJSONArray("stageDesignList");
        assertEquals(stages.length(), GameConfig.stageDesignList.size());
        for (int i = 0; i < stages.length(); i++) {
            assertEquals(i + 1, GameConfig.stageDesignList.get(i).stageNum);
            assertEquals(stages.getJSONObject(i).getInt("enemyMax"), GameConfig.stageDesignList.get(i).enemyMax);
        }

        // The dungeon: one step list a day from Monday, the steps easy to hard.
        JSONArray days = config.getJSONArray("dungeonStepLists");
        assertEquals(days.length(), GameConfig.dungeonStepLists.size());
        DungeonStepList tuesday = GameConfig.dungeonStepLists.get(1);
        assertEquals(2, tuesday.dayNumber);
        DungeonStep hard = tuesday.steps.get(2);
        JSONObject row = days.getJSONArray(1).getJSONObject(2);
        assertEquals(1, hard.dayIndex);
        assertEquals(2, hard.stepIndex);
        assertEquals("화요일던전(어려움)", hard.getTitle());
        // The ticket costs come back through the tamper check (a mismatch would end the app).
        assertEquals(row.getInt("ticketNum"), hard.getTicketCost(true, null));
        assertEquals(row.getInt("ticketNumNoPass"), hard.getTicketCost(false, null));
        assertArrayEquals(new int[] {row.getJSONArray("itemRewardGrade").getInt(0), row.getJSONArray("itemRewardGrade").getInt(1)},
                hard.itemRewardGrades);

        // The prices kept with their tamper-check copies read back as configured.
        assertEquals(config.getLong("nameChangeRuby"), GameConfig.verifyNameChangeRuby(null));
        assertEquals(config.getLong("nameChangeRubySkb"), GameConfig.verifyNameChangeRubySkb(null));
        assertEquals(config.getLong("dungeonTicketRuby"), GameConfig.verifyDungeonTicketRuby(null));
        assertNotNull(GameConfig.guideStage);
    }
}
