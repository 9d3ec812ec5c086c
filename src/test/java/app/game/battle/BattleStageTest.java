package app.game.battle;

import zennodex.mobile.eldorado.GameSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.config.GameConfig;
import app.data.GameData;
import app.game.core.scene.field.StageContext;
import app.game.field.hud.CharacterCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The battle field of a stage: the meteor, the stage debuffs, the timed effects' end and the zoom. */
@RunWith(RobolectricTestRunner.class)
@Config(application = zennodex.mobile.cpx.CPXApplication.class)
public class BattleStageTest {
    private final GameSession game = new GameSession();

    @After
    public void stop() {
        game.stop();
    }

    /** Spawns with the stage's spawner until an enemy besides the home is on the field. */
    private static BattleUnit nextEnemy(BattleStage field) {
        int count = field.enemyUnits.size();
        for (int i = 0; i < 100000 && field.enemyUnits.size() == count; i++) field.spawner.spawn();
        return field.enemyUnits.get(field.enemyUnits.size() - 1);
    }

    @Test
    public void meteorDebuffsAndTimers() throws Exception {
        game.signIn("tester@example.com");
        StageContext battle = game.enterStage(GameSession.design("{debuff:'weaknessEnhanced,lazyEnhanced'}"));
        BattleStage field = battle.battleField;

        // The meteor's power is the server's formula for this stage and meteor upgrade.
        Map<String, String> form = new HashMap<>();
        form.put("stageNum", "1");
        form.put("mapNum", "1");
        form.put("upgradeLevel", "" + GameData.instance.wallet.upgrades.getUpgradeValue(6));
        long power = Long.parseLong(game.server.routes.get("formula/get_meteor_ap.php").answer(form));
        assertEquals(power, battle.meteorCost);

        // One meteor: it hits every enemy on the field for that power, then the button is spent.
        BattleUnit enemy = nextEnemy(field);
        enemy.currentHp = enemy.maxHp = power * 3;
        assertEquals(1, battle.meteorButton.count);
        battle.fireMeteor();
        game.frames(2);
        assertEquals(power * 2, enemy.currentHp);
        assertEquals(0, battle.meteorButton.count);
        assertFalse(battle.meteorButton.active);
        battle.fireMeteor();
        game.frames(2);
        assertEquals(power * 2, enemy.currentHp);

        // Enhanced weakness: a deployed unit starts at (100 - deBuffHealthEnhanced)% of its HP.
        // Enhanced laziness: units move (100 - deBuffMoveEnhanced)% as fast.
        CharacterCard card = battle.bottomBar.unitButtons.get(0);
        battle.bottomBar.mineralButton.currentMinerals = card.mineral;
        assertTrue(card.tryDeploy(card));
        AllyUnit ally = (AllyUnit) field.playerUnits.get(field.playerUnits.size() - 1);
        assertEquals(ally.maxHp * (100 - GameConfig.deBuffHealthEnhanced) / 100, ally.currentHp);
        assertEquals(ally.unitData.moveSpeed * (100 - GameConfig.deBuffMoveEnhanced) / 100, ally.unitData.getMoveSpeedFor(ally.unitData2));

        // A curse freezes the enemies for its duration in frames, then its end task lifts it.
        BattleUnit walker = nextEnemy(field);
        game.frames(3);
        field.curseActive = true;
        field.curseTimer = 0;
        field.curseDuration = 4;
        float x = walker.widthUnits;
        game.frames(2);
        assertTrue(field.curseActive);
        assertEquals(x, walker.widthUnits, 0.001f);
        game.frames(4);
        assertFalse(field.curseActive);
        assertEquals(0, field.curseDuration);
        game.frames(5);
        assertTrue("the enemy walks again", walker.widthUnits != x);
    }

    @Test
    public void zoomInAndOutThenDeploy() throws Exception {
        game.signIn("tester@example.com");
        StageContext battle = game.enterStage(GameSession.design("{distance:1400}"));   // a wide field has the zoom
        BattleStage field = battle.battleField;
        field.scrolling = true;   // a press while the field scrolls does nothing
        game.key(19);
        assertFalse(battle.zoomButton.zoomedIn);
        field.scrolling = false;
        game.key(19);
        assertTrue(battle.zoomButton.zoomedIn);
        game.key(19);
        assertFalse(battle.zoomButton.zoomedIn);
        int units = field.playerUnits.size();
        battle.bottomBar.mineralButton.currentMinerals = battle.bottomBar.mineralButton.maxMinerals;
        game.key(8);
        assertEquals(units + 1, field.playerUnits.size());
    }
}
