package app.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.battle.ui.PlayerStatusBar;
import app.config.GameConfig;
import app.controller.notice.NoticeInfo;
import app.data.GameData;
import app.login.UserInfo;
import app.popup.PopupBox;
import app.quest.QuestItemButton;
import app.quest.QuestMissionPanel;
import app.quest.QuestScene;
import app.popup.exit.ExitPopup;
import app.popup.payback.PaybackPopup;
import app.popup.specialgoods.SpecialGoodsPopup;
import app.scene.sprite.NoticePopup;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.stats.StatCalculator;
import app.text.TextBlock;
import zennodex.mobile.eldorado.GameSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * The lobby's jobs as a player meets them: its buttons tapped at their places or reached with the
 * D-pad and the back key's exit dialog, the status bar, the ruby for an ad, the notices, the
 * special goods and payback popups. Each test signs in on its own stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class LobbyJobsTest {
    private GameSession game;
    private UserInfo user;
    private JSONObject account;

    /** Signs in and goes to the lobby. */
    private MainScene start() throws Exception {
        game = new GameSession().signIn("lobby@example.com");
        user = GameData.instance;
        account = game.server.accounts.get(user.getId());
        return lobby();
    }

    private MainScene lobby() {
        game.toLobby();
        assertSame(game.menu().mainScene, game.menu().currentScene);
        game.frames(2);
        return game.menu().mainScene;
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("gameServerData");
        if (game != null) game.stop();
    }

    /** A finger's tap at the view's centre (the screen is 1280x720, as the design). */
    private void tapAt(Sprite view) {
        float x = view.getWorldX() + view.width / 2, y = view.getWorldY() + view.height / 2;
        long now = SystemClock.uptimeMillis();
        View window = game.activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        game.frames(1);
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        game.frames(3);
    }

    private boolean reaches(GameScreen screen) {
        for (int i = 0; i < 200 && game.menu().currentScene != screen; i++) game.frames(1);
        game.frames(5);   // and stays there
        return game.menu().currentScene == screen;
    }

    private PopupView popup() {
        MenuScene menu = game.menu();
        return menu.activePopupScene == null ? null : menu.activePopupScene.current;
    }

    private MainScene backToLobby() {
        MenuScene menu = game.menu();
        if (menu.currentScene == menu.mainScene) {   // the lobby is built again when it is entered again
            menu.transitionScene(menu.currentScene, menu.dailyView, null);
            assertTrue(reaches(menu.dailyView));
        }
        menu.transitionScene(menu.currentScene, menu.mainScene, new ExtraData());
        assertTrue(reaches(menu.mainScene));
        return menu.mainScene;
    }

    @Test
    public void menuButtonsAndKeysOpenTheirScreens() throws Exception {
        MainScene lobby = start();
        MenuScene menu = game.menu();
        tapAt(lobby.teamButton);
        assertTrue("team", reaches(menu.teamView));
        lobby = backToLobby();
        tapAt(lobby.drawButton);
        assertTrue("draw", reaches(menu.rewardView));
        lobby = backToLobby();
        tapAt(lobby.shopButton);
        assertTrue("shop", reaches(menu.profileView));
        lobby = backToLobby();
        tapAt(lobby.questButton);
        assertTrue("quest", reaches(menu.promoView));
        lobby = backToLobby();
        tapAt(lobby.settingButton);
        assertTrue("settings", reaches(menu.dailyView));
        lobby = backToLobby();

        // Mail: an empty mailbox only says so; with mail the mailbox opens, and back leaves it.
        tapAt(lobby.mailButton);
        assertSame(lobby, menu.currentScene);
        assertEquals(lobby.resources.getString(zennodex.mobile.eldorado.R.string.mail_is_empty), lastMessage());
        game.controller.serverController.sendReward("GOLD", "500", "gift");
        tapAt(lobby.mailButton);
        assertTrue("mail", reaches(menu.inboxView));
        assertEquals(1, menu.inboxView.rows.size());
        game.key(KeyEvent.KEYCODE_BACK);
        assertTrue(reaches(menu.mainScene));
        lobby = menu.mainScene;

        // The D-pad: focus starts on start; up reaches the menu row, right moves along it, the centre confirms.
        assertSame(lobby.gameStartButton, lobby.focusedView);
        game.key(KeyEvent.KEYCODE_DPAD_UP);
        assertSame(lobby.teamButton, lobby.focusedView);
        game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(lobby.upButton, lobby.focusedView);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("upgrade", reaches(menu.cardView));
        lobby = backToLobby();

        // Back asks before leaving: no keeps the lobby.
        game.key(KeyEvent.KEYCODE_BACK);
        assertTrue(popup() instanceof ExitPopup);
        tapAt(popup().buttons.get(0));
        game.frames(10);
        assertNull(popup());

        // Start: the world map at the player's furthest stage.
        tapAt(lobby.gameStartButton);
        assertTrue("map", reaches(menu.mainView));
        assertEquals(StatCalculator.getMaxRank(user), menu.mainView.params.data.get("mapNum"));

        // Back in the lobby, back and yes end the game.
        backToLobby();
        game.key(KeyEvent.KEYCODE_BACK);
        assertFalse(game.activity.isFinishing());
        tapAt(popup().buttons.get(2));
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void statusBarShowsThePlayerAndTheRubyAdPaysUpToTheCap() throws Exception {
        MainScene lobby = start();
        PlayerStatusBar bar = lobby.statusBar;
        assertEquals(user.nickName, bar.levelText.text);
        assertEquals("" + user.wallet.getLevel(), bar.levelLabel.text);
        assertEquals(String.format("%,d", user.wallet.getGold()), bar.goldLabel.text);
        assertEquals(String.format("%,d", user.wallet.getRuby()), bar.rubyLabel.text);
        assertEquals(String.format("%,d", user.wallet.getBp()), bar.showBp.text);
        assertEquals(String.format("%,d", user.wallet.getCloud()), bar.cloudLabel.text);
        assertEquals("ID : " + user.getIdNumber() + " / v" + GameConfig.versionName + " / " + GameConfig.marketName, versionLine(lobby));

        // The ruby button: the rewarded ad of type 7 (played to its end by the AdPopcorn stand-in) pays 10 ruby,
        // on the server too; the view is counted and the button goes.
        // Back in the lobby the button is there again; each ad is counted in "Ads today", and the day's fifth still pays.
        assertEquals("Ads today: 0 / 5", lobby.adCountBox.text);
        long ruby = user.wallet.getRuby();
        for (int ad = 1; ad <= GameConfig.maxAdCount; ad++) {
            assertTrue(lobby.adRubyView.visible);
            tapAt(lobby.adRubyView);
            for (int i = 0; i < 200 && !bar.rubyLabel.text.equals(String.format("%,d", ruby + 10)); i++) game.frames(1);
            assertFalse(lobby.adRubyView.visible);
            ruby += 10;
            assertEquals(ruby, user.wallet.getRuby());
            assertEquals(ruby, Long.parseLong(account.getString("wallet").split(",")[2]));
            assertEquals(String.format("%,d", ruby), bar.rubyLabel.text);
            assertEquals(ad, account.getJSONObject("adViews").getInt("7"));
            assertEquals(lobby.resources.getString(zennodex.mobile.eldorado.R.string.ad_reward_ruby).replace("$n", "10"), lastMessage());
            lobby = backToLobby();
            bar = lobby.statusBar;
            assertEquals("Ads today: " + ad + " / 5", lobby.adCountBox.text);
        }

        // At the day's cap no ad is shown: the limit is told and nothing is paid.
        account.getJSONObject("adViews").put("7", 0);
        lobby = backToLobby();
        assertTrue(lobby.adRubyView.visible);
        tapAt(lobby.adRubyView);
        assertEquals(ruby, user.wallet.getRuby());
        assertEquals(lobby.resources.getString(zennodex.mobile.eldorado.R.string.pass_ad_no_longer_ad).replace("$n", "" + GameConfig.maxAdCount),
                lastMessage());
    }

    /** The newest message the game put up. */
    private String lastMessage() {
        ArrayList<PopupBox> queue = game.menu().sceneHolder.queue;
        return queue.get(queue.size() - 1).label.text;
    }

    /** The lobby's version line. */
    private static String versionLine(MainScene lobby) {
        for (Sprite view : lobby.allViews) {
            if (view instanceof TextBlock && ((TextBlock) view).text != null && ((TextBlock) view).text.startsWith("ID : ")) {
                return ((TextBlock) view).text;
            }
        }
        return null;
    }

    @Test
    public void noticesCanBeHiddenForGood() throws Exception {
        // The stand-in server's data file runs one notice.
        Path data = Files.createTempFile("game-server", ".json");
        Files.writeString(data, "{notices: [{id: n1, type: SIMPLE, imageKo: a.png, imageEn: a.png, imageVi: a.png}]}");
        System.setProperty("gameServerData", data.toString());
        start();
        MenuScene menu = game.menu();
        assertTrue(popup() instanceof NoticePopup);
        NoticePopup notice = (NoticePopup) popup();
        assertEquals("n1", notice.notice.id);
        assertEquals("[1/1]", notice.periodText.text);
        // "Don't show again" ticked, then OK: the id is kept in notice_noMore.dat and the notice closes.
        tapAt(notice.checkBox);
        tapAt(notice.okButton2);
        game.frames(10);
        assertEquals("n1,", game.controller.keyRecorder.read("notice_noMore.dat"));
        assertNull(popup());

        // Next time the lobby shows, the hidden notice is skipped and another one shows.
        for (String id : new String[] {"n1", "n2"}) {
            NoticePopup next = new NoticePopup(238.0F, 80.0F, 804, 459, game.controller);
            next.setNotice(new NoticeInfo(new JSONObject().put("id", id).put("type", "SIMPLE").put("imageKo", "a.png").put("imageEn", "a.png").put("imageVi", "a.png")));
            menu.noticePopups.add(next);
        }
        backToLobby();
        assertTrue(popup() instanceof NoticePopup);
        assertEquals("n2", ((NoticePopup) popup()).notice.id);
        assertEquals(1, menu.popupScene.popups.size());
    }

    @Test
    public void theServersBannerShowsInTheLobby() throws Exception {
        Path data = Files.createTempFile("game-server", ".json");
        Files.writeString(data, "{banners: [{bannerId: event, imageDefault: banner.png, imageLocalized: banner.png}]}");
        System.setProperty("gameServerData", data.toString());
        MainScene lobby = start();
        BannerView banner = null;
        for (Sprite view : lobby.allViews) if (view instanceof BannerView) banner = (BannerView) view;
        assertEquals("event", banner.bannerData.bannerId);
        assertTrue(banner.visible);
        assertTrue(banner.currentTextureId >= 0);   // its image came from the server
        assertEquals(1065, banner.getWorldX(), 0);
    }

    @Test
    public void mailIsListedAndPaidOnlyWithinItsDates() throws Exception {
        MainScene lobby = start();
        account.getJSONArray("mail").put("7||Old gift||RUBY||100||2025-01-01 00:00:00||2025-02-01 00:00:00")
                .put("8||New gift||RUBY||30||2026-01-01 00:00:00||2099-12-31 23:59:59");
        long ruby = user.wallet.getRuby();
        tapAt(lobby.mailButton);
        assertTrue(reaches(game.menu().inboxView));
        ArrayList<app.mailbox.MailRewardItem> rows = game.menu().inboxView.rows;
        assertEquals(1, rows.size());
        assertEquals("New gift", rows.get(0).subtitleLabel.text);
        assertTrue(rows.get(0).remainLabel.text, rows.get(0).remainLabel.text.matches("\\d+ days left"));
        tapAt(rows.get(0).rewardButton);
        assertEquals("Ruby 30 x received!", lastMessage());
        assertEquals(ruby + 30, user.wallet.getRuby());
        assertEquals(1, account.getJSONArray("mail").length());   // the expired one is kept, unpaid
        assertTrue(account.getJSONArray("mail").getString(0).startsWith("7||"));
    }

    @Test
    public void aQuestShowsItsProgress() throws Exception {
        MainScene lobby = start();
        GameConfig.questInitDay = "NONE";   // not the weekly reset window
        game.controller.eventController.addProgress(10, 0);   // the first quest's first mission reached
        tapAt(lobby.questButton);
        QuestScene quests = game.menu().promoView;
        assertTrue(reaches(quests));
        QuestItemButton item = (QuestItemButton) quests.questList.children2.get(0);
        assertEquals("Missions: 3 x", item.countText.text);
        assertEquals("Complete: 0 x", item.completeText.text);
        assertEquals("Achieved: 1 x", item.arriveText.text);
        tapAt(item);
        assertEquals("Current: " + item.quest.progress, quests.rewardHint.text);
        tapAt((QuestMissionPanel) quests.rewardList.children2.get(0));
        assertEquals("Gold 100 Ruby 5 x Reward received!", lastMessage());
    }

    @Test
    public void theCheatStagePromptClosesOnInputThatIsNoNumber() throws Exception {
        MainScene lobby = start();
        ArrayList<String> tiles = new ArrayList<>(user.tiles.tokens);
        GameConfig.cheatEnabled = true;   // as a listed version or a test server sets it
        new ShowCheatStagePopupAction(lobby).reset();   // the cloud banner's tap
        game.frames(2);
        assertTrue(lobby.cheatStageInput.getVisibility() == View.VISIBLE);
        tapAt(lobby.cheatStagePopup.okButton);   // the field left empty
        game.frames(5);
        assertNull(lobby.cheatStagePopup);
        assertTrue(lobby.cheatStageInput.getVisibility() == View.GONE);
        assertEquals(tiles, user.tiles.tokens);
    }

    @Test
    public void specialGoodsAndPaybackOpenTheirPopups() throws Exception {
        // The special goods go on sale for 3 days at the account's first lobby; the payback event
        // runs (and no stamp event, whose banner would cover its coin).
        MainScene lobby = start();
        assertTrue(lobby.specialGoodsView != null && lobby.ralveRenButton != null);
        game.server.config.remove("stampEvent");
        lobby = backToLobby();
        tapAt(lobby.specialGoodsView);
        assertTrue(popup() instanceof SpecialGoodsPopup);
        assertEquals("Ends in 2 days 23 hours", ((SpecialGoodsPopup) popup()).descriptionLabel.text);
        assertEquals("Special Package", GameConfig.specialGoods.itemName);
        game.key(KeyEvent.KEYCODE_BACK);
        game.frames(10);
        tapAt(lobby.ralveRenButton);
        assertTrue(popup() instanceof PaybackPopup);
    }
}
