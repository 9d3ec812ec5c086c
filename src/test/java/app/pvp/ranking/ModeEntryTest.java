/*
 * Checks entering the world map's ranked modes through a signed-in session. openMap signs in,
 * keeps the player's UserInfo and the server's account record, and opens the MapScreen that every
 * test starts from. open moves the menu to a screen, and waitFor asserts the screen became current
 * within 100 frames. stored reads or rewrites one field of the server's comma-separated wallet
 * string, so tests set gold or rubies on the server before paying and read them after.
 * PvpEnterAction, ContinuePopupAction and RubyConfirmAction are built and fired directly rather
 * than through their buttons.
 */
package app.pvp.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.cheat.MapScreen;
import app.config.GameConfig;
import app.data.GameData;
import app.login.UserInfo;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.team.card.DetailPanel;
import game.ranking.ContinuePopupAction;
import game.ranking.RankingScreen;
import game.ranking.RubyConfirmAction;
import zennodex.mobile.eldorado.GameSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Entering the world map's ranked modes: PvP (tickets, else gold) and the wave ranking (a continue for rubies). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class ModeEntryTest {
    private GameSession game;
    private UserInfo user;
    private JSONObject account;
    private MapScreen map;

    @Before
    public void openMap() throws Exception {
        game = new GameSession().signIn("player@example.com").toLobby();
        user = GameData.instance;
        account = game.server.accounts.get(user.getId());
        map = game.menu().mainView;
        open(map);
    }

    @After
    public void stop() {
        game.stop();
    }

    private void open(GameScreen screen) {
        MenuScene menu = game.menu();
        // The menu's existing stateData is passed along, so data already set in it survives the
        // move.
        menu.transitionScene(menu.currentScene, screen, menu.stateData);
        waitFor(screen);
    }

    private void waitFor(GameScreen screen) {
        // assertSame fails the test if 100 frames pass without the screen becoming current.
        for (int i = 0; i < 100 && game.menu().currentScene != screen; i++) game.frames(1);
        assertSame(screen, game.menu().currentScene);
    }

    /** The wallet field (1 gold, 2 ruby) of the server's record, set when value is not null. */
    private long stored(int field, Long value) throws Exception {
        // Writing joins the fields back with commas, so all the other wallet fields keep their
        // values.
        String[] wallet = account.getString("wallet").split(",");
        if (value != null) {
            wallet[field] = String.valueOf(value);
            account.put("wallet", String.join(",", wallet));
        }
        return Long.parseLong(wallet[field]);
    }

    /** The texts of the views and their children. */
    private static List<String> texts(List<Sprite> views) {
        List<String> found = new ArrayList<>();
        // Invisible sprites are walked too, so text on a hidden popup is still found.
        for (Sprite view : views) {
            if (view instanceof TextBlock && ((TextBlock) view).text != null) found.add(((TextBlock) view).text);
            found.addAll(texts(view.children));
        }
        return found;
    }

    @Test
    public void pvpTakesATicketElseGold() throws Exception {
        game.controller.serverController.registerAccount("rival@example.com");   // an opponent
        map.openPathScene(map);
        PvpRankingScene pvp = game.menu().missionView;
        waitFor(pvp);

        // extraValue holds the PvP tickets, and one entry uses one.
        int tickets = user.wallet.extraValue;
        new PvpEnterAction(pvp, pvp.self).reset();
        assertEquals(tickets - 1, user.wallet.extraValue);
        // The entry leaves gameMode 2 and an opponent under pvpUser in the board's stateData.
        assertEquals(2, pvp.stateData.data.get("gameMode"));
        assertNotNull(pvp.stateData.data.get("pvpUser"));

        // No ticket left (and no pass): the entry is paid with gold on the popup's OK.
        user.wallet.extraValue = 0;
        // pvpUser is removed so the next assertion proves the gold entry sets it again.
        pvp.stateData.data.remove("pvpUser");
        // Server gold is set to the entry cost plus 5, so the entry can be paid and exactly 5
        // remain.
        long gold = stored(1, GameConfig.pvpCost + 5);
        new PvpEnterAction(pvp, pvp.self).reset();
        // pvpInputHandler holds the gold-payment popup; it stays null if the entry did not ask for
        // gold.
        DetailPanel pay = pvp.pvpInputHandler;
        assertNotNull("the gold entry popup", pay);
        pay.okButton.clickAction.reset();
        assertEquals(gold - GameConfig.pvpCost, stored(1, null));
        assertNotNull(pvp.stateData.data.get("pvpUser"));

        // With no ticket the board offers an ad for as many tickets as its refill gives.
        open(map);
        map.openPathScene(map);
        waitFor(pvp);
        assertTrue(texts(pvp.allViews).contains("Watch an ad for " + GameConfig.pvpDailyCnt + " tickets"));
        pvp.adRewardButton.clickAction.reset();
        // The ad reward arrives over frames, so up to 200 frames are run until tickets appear.
        for (int i = 0; i < 200 && user.wallet.extraValue == 0; i++) game.frames(1);
        assertEquals(GameConfig.pvpDailyCnt, user.wallet.extraValue);
    }

    /** The battle's pause button, then the exit popup's OK, tapped as a player taps them. */
    private void leaveThroughPause() {
        // The session is pointed at the menu's mapView as the running battle before its timers are
        // run.
        game.battle = game.menu().mapView;
        game.elapseTimers();          // the start popup's count-down
        game.tap(1220, 666);
        PopupView popup = game.menu().activePopupScene.current;
        // Taps the OK at its centre in world coordinates: left edge plus half the width, top plus
        // half the height.
        game.tap(popup.okButton.getWorldX() + popup.okButton.width / 2, popup.okButton.getWorldY() + popup.okButton.height / 2);
    }

    @Test
    public void aRankedBattleLeftThroughPauseReturnsToItsBoard() throws Exception {
        map.openRankingScene(map);
        RankingScreen ranking = game.menu().itemView;
        waitFor(ranking);
        ranking.launchGame(false);
        waitFor(game.menu().mapView);
        leaveThroughPause();
        waitFor(ranking);
        // A non-null top50Data shows the board holds its rows after returning from the battle.
        assertNotNull(ranking.top50Data);

        game.controller.serverController.registerAccount("rival@example.com");
        map.openPathScene(ranking);
        PvpRankingScene pvp = game.menu().missionView;
        waitFor(pvp);
        new PvpEnterAction(pvp, pvp.self).reset();
        waitFor(game.menu().mapView);
        leaveThroughPause();
        waitFor(pvp);
        // The PvP board likewise holds its list after returning from its battle.
        assertNotNull(pvp.listData);
    }

    @Test
    public void theWaveRankingContinuesFromTheBestWaveForRubies() throws Exception {
        // Best wave and score are set on the server record that the ranking reads.
        account.put("bestWave", 25).put("bestScore", 9000);
        map.openRankingScene(map);
        RankingScreen ranking = game.menu().itemView;
        waitFor(ranking);

        new ContinuePopupAction(ranking, ranking.self).reset();
        assertEquals(25, ranking.myWave);
        // The popup tells the wave, the share of the score kept and the ruby price.
        long kept = 9000L * GameConfig.rankingContinueScorePercent / 100;
        assertTrue(texts(ranking.popup.children).contains("Continue from wave 25?"));
        // kept is 9000 times the percent, divided by 100, in long arithmetic. For example, 50
        // percent gives 4500, and the multiply comes first so integer division truncates only
        // once.
        assertEquals("Your score carries over at " + GameConfig.rankingContinueScorePercent + "%: " + kept + " points.", ranking.popup.messageText.text);
        assertEquals("Cost", ranking.popup.button.text);
        assertEquals("2", ranking.popup.priceLabel.text);
        RubyConfirmAction pay = new RubyConfirmAction(ranking, game.controller);
        stored(2, 1L);                       // waves 21-30 cost 2 rubies
        pay.reset();
        // One ruby is below the price of 2, so nothing is taken and setWave stays unset.
        assertEquals(1, stored(2, null));
        assertEquals(null, ranking.stateData.data.get("setWave"));

        // With 10 rubies the payment goes through: 10 minus the price of 2 leaves 8.
        stored(2, 10L);
        pay.reset();
        assertEquals(8, stored(2, null));
        // gameMode 1, setWave and setScore together make the next battle start at wave 25 with the
        // kept score.
        assertEquals(1, ranking.stateData.data.get("gameMode"));
        assertEquals(25, ranking.stateData.data.get("setWave"));
        assertEquals(kept, ((Number) ranking.stateData.data.get("setScore")).longValue());
    }
}
