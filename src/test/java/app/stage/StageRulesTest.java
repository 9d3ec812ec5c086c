/*
 * Robolectric tests that sign a player in against the session's built-in server and check stage
 * rules: the daily run limit, the reward formulas, daily-dungeon entry paid in tickets and then
 * rubies, and what a finished battle's result screen writes to the player and to the server
 * record. Each test gets a fresh session from signIn and stops it in stop. The tests compare the
 * in-memory player (user) with the server's JSON record (account) to show what the next login
 * would load. The static StageContext.gameMode is shared state: rewardFormulas and finish set it
 * before any reward is computed.
 */
package app.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.battle.ui.ExtraData;
import app.cheat.ItemSnapshot;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.data.GameData;
import app.cache.gear.Unit;
import app.battle.unit.CharacterManager;
import app.dungeon.DungeonDayInfo;
import app.dungeon.DungeonScreen;
import app.dungeon.DungeonStep;
import app.dungeon.RubyDungeonPopup;
import app.dungeon.popup.StageResultScene;
import app.game.core.scene.field.StageContext;
import app.login.UserInfo;
import app.stats.StatCalculator;
import zennodex.mobile.eldorado.GameSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A stage's entry check, its reward formulas and the result screen's rules after a battle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class StageRulesTest {
    /**
     * The session under test; it drives frames, taps and scene changes.
     */
    private GameSession game;
    /**
     * Read from GameData.instance only after signIn, which supplies the signed-in player.
     */
    private UserInfo user;
    /**
     * The server-side record, keyed by the player's id; asserting on it checks what was saved, not
     * just what is shown.
     */
    private JSONObject account;

    @Before
    public void signIn() throws Exception {
        game = new GameSession().signIn("player@example.com");
        user = GameData.instance;
        account = game.server.accounts.get(user.getId());
    }

    @After
    public void stop() {
        // Runs after each test, whether it passed or failed.
        game.stop();
    }

    @Test
    public void aRunCountStageAllowsFiveRunsADay() {
        // runCountStageList holds 1-based stage numbers, hence the -1 when indexing
        // stageDesignList; the first five checks pass and the sixth is refused.
        StageDesign limited = GameConfig.stageDesignList.get(GameConfig.runCountStageList.get(0) - 1);
        for (int run = 0; run < 5; run++) assertTrue(limited.checkRunCount(game.controller));
        assertFalse(limited.checkRunCount(game.controller));
        // Other stages are never counted.
        StageDesign open = GameConfig.stageDesignList.get(0);
        // Six checks on the first design, one more than the limit, all pass.
        for (int run = 0; run < 6; run++) assertTrue(open.checkRunCount(game.controller));
    }

    @Test
    public void rewardFormulas() {
        // The formulas read this static mode, so it must be set first. At stage 10 the base is 300
        // + 30 * 10 = 600, so a win pays 1200 and a loss 600 / 5 = 120.
        StageContext.gameMode = 0;   // stage mode: a win doubles the gold, a loss keeps a fifth
        assertEquals(2 * (300 + 30 * 10), StatCalculator.calcStageGold(10, true));
        assertEquals((300 + 30 * 10) / 5, StatCalculator.calcStageGold(10, false));
        assertEquals(2 * 330, StatCalculator.calcStageGold(0, true));
        assertEquals(10, StatCalculator.calcStageUnitExp(1));
        assertEquals(9640, StatCalculator.calcStageUnitExp(25));
        // A loss gives no user experience; the 0 delta is needed for the floating-point
        // assertEquals.
        assertEquals(9 * GameConfig.userExpMul, StatCalculator.calcStageExp(true, 10), 0);
        assertEquals(0, StatCalculator.calcStageExp(false, 10), 0);
        // In mode 3 the same stage-10 win pays 600, not 1200.
        StageContext.gameMode = 3;   // the world boss: no unit experience, plain gold
        assertEquals(0, StatCalculator.calcStageUnitExp(25));
        assertEquals(300 + 30 * 10, StatCalculator.calcStageGold(10, true));
    }

    /** From the lobby to the daily dungeon's screen. */
    private DungeonScreen openDungeon() {
        game.toLobby();
        MenuScene menu = game.menu();
        DungeonScreen dungeon = menu.settingsView;
        // Starts the transition, then polls up to 100 frames; assertSame fails if the screen never
        // becomes current.
        menu.transitionScene(menu.currentScene, dungeon, menu.stateData);
        for (int i = 0; i < 100 && menu.currentScene != dungeon; i++) game.frames(1);
        assertSame(dungeon, menu.currentScene);
        return dungeon;
    }

    @Test
    public void theDungeonTakesTicketsThenRubiesForTheShortfall() throws Exception {
        DungeonScreen dungeon = openDungeon();
        MenuScene menu = game.menu();
        GameData server = game.controller.serverController;
        DungeonStep hard = GameConfig.dungeonStepLists.get(1).steps.get(2);   // Tuesday's: no roster check
        int cost = hard.getTicketCost(true, game.controller);
        int tickets = server.getTicketCount();
        // Precondition: enough tickets for one entry but not two, so the second try goes down the
        // shortfall path.
        assertTrue(tickets >= cost && tickets < 2 * cost);

        dungeon.tryEnter(hard);
        assertEquals(tickets - cost, server.getTicketCount());
        // A gameMode of 5 in the screen's state data marks a completed entry.
        assertEquals(5, dungeon.stateData.data.get("gameMode"));

        // Too few tickets left: the shortfall is offered for rubies at the configured rate.
        dungeon.stateData.data.remove("gameMode");
        long ruby = user.wallet.getRuby();
        dungeon.tryEnter(hard);
        // Still null: the entry waits on the ruby popup.
        assertEquals(null, dungeon.stateData.data.get("gameMode"));
        ((RubyDungeonPopup) menu.activePopupScene.current).okButton.clickAction.reset();
        // For example, cost 3 with 5 tickets leaves 2 after the first entry, so 1 ticket is bought
        // with rubies and the count ends at 0.
        long shortfall = cost - (tickets - cost);
        assertEquals(ruby - shortfall * GameConfig.verifyDungeonTicketRuby(game.controller), user.wallet.getRuby());
        assertEquals(0, server.getTicketCount());
        assertEquals(5, dungeon.stateData.data.get("gameMode"));
    }

    @Test
    public void theDungeonsCharacterDayTakesOnlyARosterFromItsPool() throws Exception {
        DungeonScreen dungeon = openDungeon();
        dungeon.selectedDay = new DungeonDayInfo("2:1:0");   // Wednesday's pool: character 1's line
        DungeonStep step = GameConfig.dungeonStepLists.get(2).steps.get(0);
        dungeon.tryEnter(step);
        assertEquals(null, dungeon.stateData.data.get("gameMode"));   // a unit outside the pool
        // Keeps only the roster units in character 1's pool; the next check ensures some remain,
        // so the retry tests the pool rule and not an empty roster.
        user.slots.units.removeIf(unit -> !CharacterManager.isInPool(1, unit.unitData.number));
        assertFalse(user.slots.units.isEmpty());
        dungeon.tryEnter(step);
        assertEquals(5, dungeon.stateData.data.get("gameMode"));
    }

    @Test
    public void aFirstClearRanksTheStageOpensTheNextAndPaysGold() throws Exception {
        game.toLobby();
        // The tile count is the number of the next stage the player has not yet cleared.
        int stage = user.getTileCount();            // the player's own (next) stage
        long gold = user.wallet.getGold();
        Unit unit = user.slots.units.get(0);         // in the party (no preset saved)
        long exp = unit.exp;
        StageResultScene result = finish(stage, true, 30);
        // Every unit of the party gets the stage's whole unit experience.
        assertEquals(exp + StatCalculator.calcStageUnitExp(stage) * game.controller.serverController.getRewardMultiplier(), unit.exp);
        // Tokens are 0-based, so stage n's rank is at index n - 1, and "T" at index n marks the
        // stage just opened.
        String rank = user.tiles.tokens.get(stage - 1);
        assertTrue(rank, rank.matches("[ABCD]"));
        assertEquals("T", user.tiles.tokens.get(stage));
        assertEquals(stage + 1, user.getTileCount());
        // The paid gold is the result's goldRateA times the win formula.
        long earned = result.goldRateA * StatCalculator.calcStageGold(stage, true);
        assertEquals(gold + earned, user.wallet.getGold());
        // Field 1 of the comma-separated wallet string holds gold.
        assertEquals(gold + earned, Long.parseLong(account.getString("wallet").split(",")[1]));

        // A slow replay (only C or D possible) keeps the better rank already held.
        user.setTile(stage, "A");
        finish(stage, true, 700);
        assertEquals("A", user.tiles.tokens.get(stage - 1));
        assertEquals(stage + 1, user.getTileCount());
    }

    @Test
    public void aStageWinIsSavedAndTheLobbyShowsTheResultsExperience() throws Exception {
        game.toLobby();
        StageContext battle = game.enterStage();
        // Damage equal to the enemy home's current HP ends the battle; the loop waits for the end
        // timers to be queued, and elapseTimers runs them at once.
        battle.battleField.enemyHome.applyDamage(battle.battleField.enemyHome.currentHp, false, null);
        for (int i = 0; i < 600 && battle.timers.isEmpty(); i++) game.frames(1);
        game.elapseTimers();
        game.frames(3);
        MenuScene menu = game.menu();
        StageResultScene result = menu.lobbyScene;
        assertSame(result, menu.currentScene);
        // The save is checked only after the level gauge's animation stops.
        for (int i = 0; i < 600 && result.levelTimerRunning; i++) game.frames(1);
        // The record the next login loads holds the clear, the level and the experience.
        assertEquals(2, user.getTileCount());
        assertEquals(user.tiles.serialize(), account.getString("medals"));
        String[] wallet = account.getString("wallet").split(",");
        // Wallet fields 8 and 9 hold the level and the rating.
        assertEquals(user.wallet.getLevel(), Integer.parseInt(wallet[8]));
        assertEquals(user.wallet.rating, Float.parseFloat(wallet[9]), 0.001f);
        // The lobby's bar shows the share of the level the result's gauge ended on.
        menu.transitionScene(menu.currentScene, menu.mainScene, menu.stateData);
        for (int i = 0; i < 100 && menu.currentScene != menu.mainScene; i++) game.frames(1);
        assertEquals(result.gaugePercentLabel.text, menu.mainScene.statusBar.expText.text);
    }

    @Test
    public void aFirstHardClearOfEveryTwentiethStageFindsItsJewel() throws Exception {
        game.toLobby();
        account.put("hardInfo", "20|0,0,0,0,0,0,0,0,0,0");   // the next hard stage is 20
        long gold = user.wallet.getGold();
        ExtraData hard = new ExtraData();
        hard.data.put("hardTryNum", 20);
        hard.data.put("hardInfo", new ItemSnapshot(account.getString("hardInfo")));
        // Mode 4 with stage 20 and the hard data, as a hard battle would pass it.
        StageResultScene result = finish(4, 20, true, 90, hard);
        // The next hard stage opens; stage 20's jewel (slot 0) drops at hardStoneProb[0] = 100%.
        assertEquals(100, (int) GameConfig.hardStoneProb.get(0));
        // The next hard stage becomes 21, and slot 0's count goes from 0 to 1.
        assertEquals("21|1,0,0,0,0,0,0,0,0,0", account.getString("hardInfo"));
        // A hard clear multiplies the stage gold by hardGoldMul as well.
        long earned = result.goldRateA * StatCalculator.calcStageGold(20, true) * (long) GameConfig.hardGoldMul;
        assertEquals(gold + earned, user.wallet.getGold());
    }

    private StageResultScene finish(int stage, boolean win, int seconds) {
        // A plain stage battle in mode 0 with no extra data.
        return finish(0, stage, win, seconds, new ExtraData());
    }

    /** Ends a battle of stage in gameMode as the battle screen does (StageContext.finishGame), and shows its result. */
    private StageResultScene finish(int mode, int stage, boolean win, int seconds, ExtraData data) {
        // The static mode and the data's gameMode are both set to mode.
        StageContext.gameMode = mode;
        MenuScene menu = game.menu();
        data.data.put("win", win);
        data.data.put("stageDesign", GameConfig.stageDesignList.get(stage - 1));
        data.data.put("gameMode", mode);
        // Twenty stages per map: stage 20 gives map 1 and stage 21 gives map 2.
        data.data.put("mapNum", (stage - 1) / 20 + 1);
        long now = System.currentTimeMillis();
        // The 1000L keeps the product a long, so large second counts cannot overflow int.
        data.data.put("startTime", now - seconds * 1000L);
        data.data.put("endTime", now);
        StageResultScene result = menu.lobbyScene;
        menu.transitionScene(menu.currentScene, result, data);
        // Three frames let the transition finish before the scene is checked.
        game.frames(3);
        assertSame(result, menu.currentScene);
        return result;
    }
}
