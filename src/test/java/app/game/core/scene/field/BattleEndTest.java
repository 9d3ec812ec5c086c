package app.game.core.scene.field;

import zennodex.mobile.eldorado.GameSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.battle.ui.MenuScene;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.boss.BossEnterListener;
import app.boss.BossScene;
import app.data.GameData;
import app.dungeon.DungeonDayInfo;
import app.dungeon.DungeonStep;
import app.game.battle.BattleStage;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import game.ranking.RankingRow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How battles end: a home at 0 HP, the world boss's result, the time attack's score, a dungeon mission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = zennodex.mobile.cpx.CPXApplication.class, qualifiers = GameSession.SCREEN)
public class BattleEndTest {
    private final GameSession game = new GameSession();

    @After
    public void stop() {
        game.stop();
    }

    /** Runs frames until the battle's finish timer is set, lets it come due, and checks the result screen shows. */
    private void finish(StageContext battle) {
        for (int i = 0; i < 600 && battle.timers.isEmpty(); i++) game.frames(1);
        game.elapseTimers();
        game.frames(3);
        assertSame(game.menu().lobbyScene, game.menu().currentScene);
    }

    @Test
    public void battlesEndWithTheirResults() throws Exception {
        game.signIn("tester@example.com");

        // Stage: the enemy home at 0 HP stops the battle and, 2 s later, shows the result as a win.
        StageContext battle = game.enterStage();
        BattleStage field = battle.battleField;
        field.enemyHome.applyDamage(field.enemyHome.currentHp, false, null);
        finish(battle);
        assertTrue(field.stageEnded);
        assertEquals(Boolean.TRUE, battle.stateData.data.get("win"));
        assertEquals(0, battle.stateData.data.get("gameMode"));
        // ...and the player's home at 0 HP is a loss.
        battle = game.enterStage();
        battle.battleField.playerHome.applyDamage(battle.battleField.playerHome.currentHp, false, null);
        finish(battle);
        assertEquals(Boolean.FALSE, battle.stateData.data.get("win"));

        // World boss: the boss starts at the boss's HP left; beating it sends the damage dealt to the server.
        long bossHp = CharacterData.bossHps.get(0) / 2;
        battle = game.enter(3, "bossNum", 1, "bossHp", bossHp, "distance", 1240);
        game.elapseTimers();
        field = battle.battleField;
        field.spawner.spawn();
        BattleUnit boss = field.enemyUnits.get(field.enemyUnits.size() - 1);
        assertEquals(bossHp, boss.currentHp);
        boss.applyDamage(1000, false, null);   // a hit that leaves the boss standing takes its damage once
        assertEquals(bossHp - 1000, boss.currentHp);
        boss.applyDamage(boss.currentHp, false, null);
        finish(battle);
        assertEquals(bossHp, battle.stateData.data.get("damage"));
        JSONObject account = null;
        for (JSONObject a : game.server.accounts.values()) if ("tester@example.com".equals(a.optString("email"))) account = a;
        assertEquals(bossHp, account.getLong("bossDamage"));

        // Time attack: the boss does not fall, its damage adds up, and when the time is up the score is damage / 1000.
        battle = game.enter(6, "distance", 1240);
        game.elapseTimers();
        field = battle.battleField;
        field.spawner.spawn();
        boss = field.enemyUnits.get(field.enemyUnits.size() - 1);
        long hp = boss.currentHp;
        boss.applyHit(1_500_000, false, false, true, null, true);
        boss.applyHit(845_678, false, false, true, null, true);
        assertEquals(hp, boss.currentHp);
        assertEquals(2_345_678L, battle.getDamage());
        battle.cloudSecondsLeft = 1;
        battle.lastCloudTick = 0;
        finish(battle);
        assertEquals(2_345L, battle.stateData.data.get("score"));
        assertEquals(2_345_678L, battle.stateData.data.get("damage"));

        // Daily dungeon, enemy-count mission: each enemy removed counts down; at 0 the enemy home falls, a win.
        DungeonStep step = new DungeonStep(new JSONObject("{stageNum:20,distance:1400,delay:2500,enemyMax:8,charArr:[1,2],"
                + "baseStage:20,meteorMapNum:1,ticketNum:1,ticketNumNoPass:2,itemRewardGrade:[0,2],itemRewardProb:[70,30],enemyTargetCount:2}"));
        battle = game.enter(5, "stageDesign", step, "dungeonDayNum", 1, "dayInfo", new DungeonDayInfo("0:1:0"));
        PopupView popup = (PopupView) game.menu().activePopupScene.current;
        popup.buttons.get(popup.buttons.size() - 1).performClick();
        game.frames(3);
        assertTrue(battle.isRunning);
        field = battle.battleField;
        assertEquals(2, battle.enemyCount);
        for (int left = 2; left > 0; left--) {
            assertTrue(!field.enemyHome.dead);
            int count = field.enemyUnits.size();
            for (int i = 0; i < 100000 && field.enemyUnits.size() == count; i++) field.spawner.spawn();
            field.removeUnit(field.enemyUnits.get(field.enemyUnits.size() - 1));
            assertEquals(left - 1, battle.enemyCount);
        }
        assertTrue(field.enemyHome.dead);
        finish(battle);
        assertEquals(Boolean.TRUE, battle.stateData.data.get("win"));

        // Daily dungeon, time mission: holding out until the clock runs down brings the enemy home down, a win.
        step = new DungeonStep(new JSONObject("{stageNum:20,distance:1400,delay:2500,enemyMax:8,charArr:[1,2],"
                + "baseStage:20,meteorMapNum:1,ticketNum:1,ticketNumNoPass:2,itemRewardGrade:[0,2],itemRewardProb:[70,30],timeAttackSec:2}"));
        battle = game.enter(5, "stageDesign", step, "dungeonDayNum", 1, "dayInfo", new DungeonDayInfo("1:1:0"));
        popup = (PopupView) game.menu().activePopupScene.current;
        popup.buttons.get(popup.buttons.size() - 1).performClick();
        game.frames(3);
        field = battle.battleField;
        assertTrue(battle.cloudSecondsLeft > 0 && battle.cloudSecondsLeft <= 2);
        for (int i = 0; i < 5 && battle.cloudSecondsLeft > 1; i++) {
            battle.lastCloudTick = 0; // a second has passed
            game.frames(1);
        }
        assertTrue(!field.enemyHome.dead);
        battle.lastCloudTick = 0;
        game.frames(1);
        assertEquals(0, battle.cloudSecondsLeft);
        assertTrue(field.enemyHome.dead);
        finish(battle);
        assertEquals(Boolean.TRUE, battle.stateData.data.get("win"));
    }

    /** The world map's boss button: the boss screen with its board. */
    private BossScene openBoss() {
        MenuScene menu = game.menu();
        menu.transitionScene(menu.currentScene, menu.mainView, menu.stateData);
        for (int i = 0; i < 100 && menu.currentScene != menu.mainView; i++) game.frames(1);
        menu.mainView.bossButton.clickAction.reset();
        for (int i = 0; i < 100 && menu.currentScene != menu.unitView; i++) game.frames(1);
        assertSame(menu.unitView, menu.currentScene);
        return menu.unitView;
    }

    @Test
    public void aWorldBossBattleLostByTheHomeEndsInItsResultAndOnTheBoard() throws Exception {
        game.signIn("tester@example.com").toLobby();
        for (int stage = 1; stage <= 41; stage++) GameData.instance.setTile(stage, stage == 41 ? "T" : "A");   // the boss is open
        BossScene boss = openBoss();
        long full = CharacterData.bossHps.get(0);
        assertEquals(full, boss.getBossHp());
        for (Sprite view : boss.touchableViews) if (view.clickAction instanceof BossEnterListener) view.clickAction.reset();   // Start
        for (int i = 0; i < 100 && game.menu().currentScene != game.menu().mapView; i++) game.frames(1);
        StageContext battle = game.battle = game.menu().mapView;
        game.elapseTimers();
        BattleStage field = battle.battleField;
        field.spawner.spawn();
        field.enemyUnits.get(field.enemyUnits.size() - 1).applyDamage(1_000_000, false, null);
        field.playerHome.applyDamage(field.playerHome.currentHp, false, null);
        game.frames(60);                                   // the home's fall plays out
        finish(battle);
        assertEquals(1_000_000L, battle.stateData.data.get("damage"));

        // The result's OK opens the board: it ranks the damage as a share of the boss's HP under the player's
        // name, and the boss has that much less left.
        game.frames(20);                                   // touches come back after the switch
        game.tap(640, 665);
        for (int i = 0; i < 100 && game.menu().currentScene != boss; i++) game.frames(1);
        assertSame(boss, game.menu().currentScene);
        assertEquals(String.format("%.4f", 100.0 * 1_000_000 / full) + "%", boss.rankingItems.get(0).scoreCell.text);
        assertEquals(RankingRow.maskName(GameData.instance.nickName, GameData.instance.getId()), boss.rankingItems.get(0).nameCell.text);
        assertEquals(full - 1_000_000, boss.getBossHp());
    }
}
