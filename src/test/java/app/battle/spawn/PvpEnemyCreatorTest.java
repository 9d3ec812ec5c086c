package app.battle.spawn;

import zennodex.mobile.eldorado.GameSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import app.controller.MainController;
import app.battle.unit.BattleUnit;
import app.data.GameData;
import app.game.battle.BattleStage;
import app.game.core.scene.field.StageContext;
import app.game.field.hud.CharacterCard;
import app.login.UserInfo;
import app.stats.StatCalculator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PvP: the enemy AI plays the opponent's team on a mineral budget that refills and can be raised, and its meteor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = zennodex.mobile.cpx.CPXApplication.class)
public class PvpEnemyCreatorTest {
    private final GameSession game = new GameSession();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void enemyAiSpendsItsBudget() throws Exception {
        game.signIn("tester@example.com");
        // PvpRankingScene.fetchPvpUser: the server picks another player, whose record becomes the opponent
        MainController controller = game.activity.glSurfaceView.controller;
        controller.serverController.registerAccount("rival@example.com");
        ContentValues form = controller.serverController.newValues();
        form.put("HOST_ID", GameData.instance.getHostId());
        form.put("LEVEL", GameData.instance.wallet.getLevel());
        UserInfo rival = new UserInfo(controller);
        rival.restoreState(controller.serverController.request("PvP/get_user_info_for_pvp.php", form));
        StageContext battle = game.enter(2, "pvpUser", rival, "mapNum", 1, "accScore", "-");
        game.elapseTimers();
        BattleStage field = battle.battleField;
        PvpEnemyCreator ai = (PvpEnemyCreator) field.spawner;

        // The budget's cap, refill and raise steps come from the opponent's own upgrades.
        assertEquals((int) StatCalculator.calcMaxHp(rival), ai.pool);
        assertEquals(StatCalculator.calcAttack(rival), ai.regen, 0.001f);
        assertEquals(ai.pool / 10, ai.spent);
        assertEquals(ai.pool / 10, ai.stepCost);

        // With the field full (slot cap) a call only refills, never past the cap; raises end after 7.
        int enemies = field.enemyUnits.size();
        ai.slots = enemies - 1;
        ai.multiplier = 8;
        ai.budget = ai.pool - ai.regen / 2;
        ai.spawn();
        assertEquals(ai.pool, ai.budget, 0.001f);
        assertEquals(enemies, field.enemyUnits.size());

        // Below the cap a full field buys a raise: the pool grows by a step, the next raise costs a step more.
        ai.multiplier = 1;
        long pool = ai.pool;
        long price = ai.spent;
        ai.budget = price - ai.regen;
        ai.spawn();
        assertEquals(pool + ai.stepCost, ai.pool);
        assertEquals(price + ai.stepCost, ai.spent);
        assertEquals(2, ai.multiplier);
        assertEquals(0f, ai.budget, 0.001f);
        // A raise it cannot pay leaves everything as it was.
        ai.budget = ai.spent - ai.regen - 1;
        ai.spawn();
        assertEquals(2, ai.multiplier);
        assertEquals(ai.spent - 1, ai.budget, 0.001f);

        // With room on the field the cheapest ready candidate spawns for its mineral cost once the budget holds it.
        ai.slots = 10;
        ai.pool = Math.max(ai.pool, ai.maxCost) * 10;
        EnemyCandidate first = ai.queue.get(0);
        for (EnemyCandidate candidate : ai.queue) if (candidate.candidate.baseAttack < first.candidate.baseAttack) first = candidate;
        long cost = first.candidate.baseAttack;
        for (EnemyCandidate candidate : ai.queue) candidate.timer = candidate.cost;
        ai.budget = cost - 1 - ai.regen;
        ai.spawn();
        assertEquals(enemies, field.enemyUnits.size());
        ai.budget = cost - ai.regen;
        ai.spawn();
        assertEquals(enemies + 1, field.enemyUnits.size());
        assertEquals(0f, ai.budget, 0.001f);
        assertEquals(0f, first.timer, 0.001f);

        // A special character already out is not sent again, and its price stays in the budget.
        for (EnemyCandidate candidate : ai.queue) candidate.timer = 0;
        first.candidate.unitData.isSpecialChar = true;
        try {
            first.timer = first.cost;
            ai.budget = cost - ai.regen;
            ai.spawn();
            assertEquals(enemies + 1, field.enemyUnits.size());
            assertEquals(cost, ai.budget, 0.001f);
        } finally {
            first.candidate.unitData.isSpecialChar = false;
        }

        // An opponent's meteor character, once out, drops the enemy meteor: every player unit takes its power.
        CharacterCard card = battle.bottomBar.unitButtons.get(0);
        battle.bottomBar.mineralButton.currentMinerals = card.mineral;
        assertTrue(card.tryDeploy(card));
        BattleUnit ally = field.playerUnits.get(field.playerUnits.size() - 1);
        ally.currentHp = ally.maxHp = battle.meteorServerCost * 3;
        first.candidate.unitData.hasMeteorAbility = true;
        try {
            first.timer = first.cost;
            ai.budget = cost - ai.regen;
            ai.spawn();
            assertEquals(enemies + 2, field.enemyUnits.size());
        } finally {
            first.candidate.unitData.hasMeteorAbility = false;
        }
        game.frames(2);
        assertTrue(battle.meteorServerCost > 0);
        assertEquals(battle.meteorServerCost * 2, ally.currentHp);
    }
}
