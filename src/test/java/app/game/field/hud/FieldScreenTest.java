package app.game.field.hud;

import zennodex.mobile.eldorado.GameSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.battle.BattleStage;
import app.game.core.scene.field.StageContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bottom bar of a stage battle: deploying units, the mineral upgrade and the missile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = zennodex.mobile.cpx.CPXApplication.class)
public class FieldScreenTest {
    private final GameSession game = new GameSession();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void bottomBarRules() throws Exception {
        game.signIn("tester@example.com");
        StageContext battle = game.enterStage();
        FieldScreen bar = battle.bottomBar;
        BattleStage field = battle.battleField;
        MineralGauge minerals = bar.mineralButton;
        CharacterCard card = bar.unitButtons.get(0);
        int units = field.playerUnits.size();

        // A unit costs its card's minerals: one short is refused, the exact amount deploys it.
        assertTrue(card.mineral > 0);
        minerals.currentMinerals = card.mineral - 1;
        assertFalse(card.tryDeploy(card));
        assertEquals(units, field.playerUnits.size());
        minerals.currentMinerals = card.mineral;
        assertTrue(card.tryDeploy(card));
        assertEquals(units + 1, field.playerUnits.size());
        assertEquals(0f, minerals.currentMinerals, 0.001f);

        // The card then waits for its gauge: no deploy until it has filled.
        minerals.currentMinerals = minerals.maxMinerals;
        assertFalse(card.tryDeploy(card));
        int refills = 0;
        while (card.animating && refills++ < 10000) card.checkHold();
        assertTrue(refills > 1);
        assertTrue(card.tryDeploy(card));
        assertEquals(units + 2, field.playerUnits.size());

        // At the unit cap (live units besides the home) another card is refused and costs nothing.
        CharacterCard other = bar.unitButtons.get(1);
        bar.maxCharCount = 2;
        float before = minerals.currentMinerals = minerals.maxMinerals;
        assertFalse(other.tryDeploy(other));
        assertEquals(units + 2, field.playerUnits.size());
        assertEquals(before, minerals.currentMinerals, 0.001f);

        // Minerals regenerate up to the cap.
        minerals.currentMinerals = minerals.maxMinerals - 0.01f;
        minerals.checkHold();
        assertEquals(minerals.maxMinerals, minerals.currentMinerals, 0.001f);

        // Upgrades: each raises the cap and the next cost by a tenth of the first cap, and they stop at level 8.
        int increment = minerals.maxMinerals / 10;
        assertEquals(increment, minerals.levelCost);
        minerals.currentMinerals = increment - 1;
        assertFalse(minerals.levelUp());
        for (int level = 1; level < 8; level++) {
            int cap = minerals.maxMinerals;
            int cost = minerals.levelCost;
            minerals.currentMinerals = cost;
            assertTrue(minerals.levelUp());
            assertEquals(cap + increment, minerals.maxMinerals);
            assertEquals(cost + increment, minerals.levelCost);
            assertEquals(0f, minerals.currentMinerals, 0.001f);
        }
        assertEquals(8, minerals.level);
        minerals.currentMinerals = minerals.maxMinerals;
        assertFalse(minerals.levelUp());

        // The missile starts charging; once charged it fires the home's shot, then charges again.
        MissileGauge missile = bar.missileButton;
        assertFalse(missile.fire());
        for (int tick = 0; tick <= missile.maxCharge; tick++) missile.updateCharge();
        assertTrue(missile.fire());
        assertFalse(missile.fire());
        boolean shot = false;
        for (int frame = 0; frame < 200 && !shot; frame++) {
            game.frames(1);
            for (int i = 0; i < field.skillSprites.size(); i++) shot |= field.skillSprites.get(i).owner == field.playerHome;
        }
        assertTrue("the home fires its missile", shot);
    }
}
