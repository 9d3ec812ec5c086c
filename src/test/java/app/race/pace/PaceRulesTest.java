package app.race.pace;

import zennodex.mobile.eldorado.GameSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.battle.unit.BattleUnit;
import app.config.GameConfig;
import app.game.battle.BattleStage;
import app.game.core.scene.field.StageContext;
import app.game.field.hud.CharacterCard;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Projectile trajectories: each weapon id's rule, for shots units fire in a stage battle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = zennodex.mobile.cpx.CPXApplication.class)
public class PaceRulesTest {
    private final GameSession game = new GameSession();

    @After
    public void stop() {
        game.stop();
    }

    /** A shot of weapon id (a weapon row as the config gives it) fired by owner at target. */
    private static EnemySprite shot(String id, String extraJson, BattleUnit owner, BattleUnit target) throws Exception {
        JSONObject json = new JSONObject("{imgCnt:4,reachCnt:2,duration:10,clashX:10,effectId:'hit_1',effectX:0,effectY:0}").put("id", id);
        JSONObject extra = new JSONObject(extraJson);
        for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, extra.get(key));
        }
        TowerStats stats = new TowerStats(json);
        stats.frameTotal = 40;
        stats.frameOffset = 40;
        GameConfig.towerStatsMap.put(id, stats);
        owner.animTable.weaponFrames.put(id, owner.animTable.weaponFrames.get("body"));
        EnemySprite sprite = owner.createSkill(id);
        sprite.target = target;
        return sprite;
    }

    @Test
    public void shotsFollowTheirWeaponsRule() throws Exception {
        game.signIn("tester@example.com");
        StageContext battle = game.enterStage();
        BattleStage field = battle.battleField;
        CharacterCard card = battle.bottomBar.unitButtons.get(0);
        battle.bottomBar.mineralButton.currentMinerals = card.mineral;
        card.tryDeploy(card);
        BattleUnit ally = field.playerUnits.get(field.playerUnits.size() - 1);
        for (int i = 0; i < 100000 && field.enemyUnits.size() < 2; i++) field.spawner.spawn();
        BattleUnit enemy = field.enemyUnits.get(field.enemyUnits.size() - 1);
        enemy.currentHp = enemy.maxHp = 1_000_000;

        // Homing (SpeedLimiter): the gap is spread over the frames left, so the shot lands on the target
        // on its last frame, and hits it there; an ally's shot never moves backwards.
        EnemySprite homing = shot("enemy_97", "{}", ally, enemy);
        assertTrue(homing.behavior instanceof SpeedLimiter);
        while (!homing.finished) homing.checkHold();
        assertEquals(enemy.screenX, homing.drawX, 1f);
        assertEquals(1_000_000 - ally.damageValue, enemy.currentHp);
        assertEquals(0f, homing.behavior.step(ally, homing), 0f);

        // Straight (LinearPace): the drop runs linearly from 0 to the ground line (y 507) on the last frame.
        EnemySprite straight = shot("skull_1", "{}", ally, enemy);
        float slope = 507f - straight.bottom;
        assertEquals(0f, straight.behavior.offsetAt(0), 0.001f);
        assertEquals(-slope, straight.behavior.offsetAt(9), 0.001f);
        assertEquals(-slope * 3 / 9, straight.behavior.offsetAt(3), 0.001f);

        // Arc (CurvePace): a parabola with its top (trackMaxHeight) at trackTopFrame.
        EnemySprite arc = shot("enemy_91", "{trackTopFrame:5,trackMaxHeight:100,trackSlope:-2}", ally, enemy);
        assertEquals(100f, arc.behavior.offsetAt(5), 0.001f);
        assertEquals(92f, arc.behavior.offsetAt(3), 0.001f);
        assertEquals(arc.behavior.offsetAt(3), arc.behavior.offsetAt(7), 0.001f);

        // Falling (LimitedPace): the drop grows with gravity·frame² and stops at the ground.
        EnemySprite falling = shot("ally_80", "{gravity:2}", ally, enemy);
        assertEquals(-32f, falling.behavior.offsetAt(4), 0.001f);
        assertEquals(-(507f - falling.heightPx - falling.baseY), falling.behavior.offsetAt(1000), 0.001f);

        // Constant speed (DirectionPace): speedX forward for allies, backward for enemies.
        EnemySprite forward = shot("mimic_1", "{speedX:7}", ally, enemy);
        assertEquals(7f, forward.behavior.step(enemy, forward), 0f);
        EnemySprite backward = shot("mimic_1", "{speedX:7}", enemy, ally);
        assertEquals(-7f, backward.behavior.step(ally, backward), 0f);

        // Jump (ToggleOffset): the whole gap on the first step, nothing after.
        EnemySprite jump = shot("enemy_92", "{}", ally, enemy);
        assertEquals(enemy.screenX - jump.drawX, jump.behavior.step(enemy, jump), 0.001f);
        assertEquals(0f, jump.behavior.step(enemy, jump), 0f);
    }
}
