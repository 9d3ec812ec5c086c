/*
 * Runs wave (ranking) mode end to end in a GameSession: it signs in, enters mode 1 at wave 3 with
 * 100 points, then calls the WaveAdvancer's spawn directly to fill the wave. It clears the field,
 * checks the score, the record on the session's server and the next wave, then asks
 * createWaveDesign for waves past the designed list. The @After stop ends the session the test
 * started.
 */
package app.battle.spawn;

import zennodex.mobile.eldorado.GameSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.battle.unit.BattleUnit;
import app.config.GameConfig;
import app.game.battle.BattleStage;
import app.game.core.scene.field.StageContext;
import app.stage.StageDesign;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Wave (ranking) mode: a wave's enemies, the clear bonus n²·20, the record and the next waves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = zennodex.mobile.cpx.CPXApplication.class)
public class WaveAdvancerTest {
    private final GameSession game = new GameSession();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void waveClearScoresAndAdvances() throws Exception {
        game.signIn("tester@example.com");
        // RankingScreen.launchGame continuing at wave 3 with 100 points
        StageContext battle = game.enter(1, "mapNum", 100, "setWave", 3, "setScore", 100L, "scoreWave", "-");
        game.elapseTimers();
        assertTrue(battle.isRunning);
        BattleStage field = battle.battleField;
        WaveAdvancer spawner = (WaveAdvancer) field.spawner;
        // Wave n's design sits at index n·2 + 30 − 1 of stageDesignList, so wave 3 reads entry 35.
        StageDesign wave3 = GameConfig.stageDesignList.get(3 * 2 + 30 - 1);
        assertEquals(wave3.enemyMax, battle.stageDesign.enemyMax);

        // One enemy every delay + 1 calls until the wave's enemyMax, then no more.
        int calls = 0;
        while (!spawner.waveDone && calls++ < 10000) spawner.spawn();
        assertEquals(wave3.enemyMax, battle.spawnedCount);
        // enemyUnits also holds the enemy home, hence one more than the spawned count.
        assertEquals(wave3.enemyMax + 1, field.enemyUnits.size());
        // With one enemy every delay + 1 calls, enemyMax enemies take more than (enemyMax −
        // 1)·delay calls.
        assertTrue(calls > (wave3.enemyMax - 1) * battle.stageDesign.delay);
        spawner.spawn();
        assertEquals(wave3.enemyMax + 1, field.enemyUnits.size());

        // The field cleared: each kill scores rankingWaveHit·10, the clear 3²·20, and the record goes to the server.
        long score = battle.getWaveScore();
        // Iterates a copy because removeUnit changes enemyUnits; the home stays on the field.
        for (BattleUnit enemy : new ArrayList<>(field.enemyUnits)) {
            if (enemy == field.enemyHome) continue;
            score += enemy.unitData.rankingWaveHit * 10L;
            field.removeUnit(enemy);
        }
        spawner.spawn();
        game.frames(1);
        // The clear bonus for wave 3 is 3·3·20 = 180.
        score += 3 * 3 * 20;
        assertEquals(score, battle.getWaveScore());
        assertEquals(4, battle.waveNumber);
        JSONObject account = null;
        // Finds the signed-in player's account by email; if none matched, getLong below fails on
        // null.
        for (JSONObject a : game.server.accounts.values()) if ("tester@example.com".equals(a.optString("email"))) account = a;
        assertEquals(score, account.getLong("waveScore"));
        // The record is the wave just cleared, 3, while waveNumber has already moved on to 4.
        assertEquals(3, account.getInt("waveRecord"));
        assertEquals(GameConfig.stageDesignList.get(4 * 2 + 30 - 1).enemyMax, battle.stageDesign.enemyMax);
        assertEquals(0, battle.spawnedCount);

        // Past the designed waves each wave grows: enemyMax wave/2 + 10, the interval 5 shorter down to 4.
        int half = (GameConfig.stageDesignList.size() - 30) / 2;
        StageDesign last = battle.createWaveDesign(half);
        assertFalse(battle.extraWaveMode);
        assertEquals(GameConfig.stageDesignList.get(half * 2 + 29).enemyMax, last.enemyMax);
        StageDesign extra1 = battle.createWaveDesign(half + 1);
        assertTrue(battle.extraWaveMode);
        assertEquals((half + 1) / 2 + 10, extra1.enemyMax);
        // Stepping down 5 a wave from 25 gives 25, 20, 15, 10, 5, so the sixth extra wave is the
        // first held at the floor of 4.
        assertEquals(25, extra1.delay);
        assertEquals(4, battle.createWaveDesign(half + 6).delay);
        // extraWaveCount follows the last extra wave created, here the sixth.
        assertEquals(6, battle.extraWaveCount);
    }
}
