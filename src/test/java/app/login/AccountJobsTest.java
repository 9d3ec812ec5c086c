package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.attendance.AttendanceMenu;
import app.attendance.RewardItem;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.data.GameData;
import app.game.ui.OpenMailAction;
import app.mailbox.MailRewardItem;
import app.mailbox.MailboxScene;
import app.name.SettingScene;
import app.quest.QuestManager;
import app.team.card.DetailPanel;
import zennodex.mobile.eldorado.GameSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The signed-in player's jobs that keep their state on the game server: mailbox, quests, rename. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class AccountJobsTest {
    private GameSession game;
    private UserInfo user;
    private JSONObject account;

    @Before
    public void signIn() throws Exception {
        game = new GameSession().signIn("player@example.com");
        user = GameData.instance;
        account = game.server.accounts.get(user.getId());
    }

    @After
    public void stop() {
        game.stop();
    }

    private void open(GameScreen screen) {
        MenuScene menu = game.menu();
        menu.transitionScene(menu.currentScene, screen, new ExtraData());
        for (int i = 0; i < 100 && menu.currentScene != screen; i++) game.frames(1);
        game.frames(2);
    }

    /** The wallet field (1 gold, 2 ruby) of the server's record. */
    private long stored(int field) throws Exception {
        return Long.parseLong(account.getString("wallet").split(",")[field]);
    }

    @Test
    public void mailIsClaimedOneByOneOrAllAtOnce() throws Exception {
        game.toLobby();
        long gold = user.wallet.getGold();
        long ruby = user.wallet.getRuby();
        GameData server = game.controller.serverController;
        server.sendReward("GOLD", "500", "gift");
        server.sendReward("RUBY", "10", "gift");
        server.sendReward("GOLD", "250", "gift");
        MailboxScene mailbox = game.menu().inboxView;
        // The lobby's mail button.
        new OpenMailAction(game.menu().mainScene, game.menu().currentScene).reset();
        for (int i = 0; i < 100 && game.menu().currentScene != mailbox; i++) game.frames(1);
        assertEquals(3, mailbox.rows.size());

        MailRewardItem rubyRow = null;
        for (MailRewardItem row : mailbox.rows) if (row.entry.type.equals("RUBY")) rubyRow = row;
        rubyRow.rewardButton.clickAction.reset();
        assertEquals(ruby + 10, user.wallet.getRuby());
        assertEquals(ruby + 10, stored(2));
        assertEquals(2, server.getMailList().size());
        assertEquals(2, mailbox.pendingRewards.size());

        mailbox.claimAllButton.clickAction.reset();
        assertEquals(gold + 750, user.wallet.getGold());
        assertEquals(gold + 750, stored(1));
        assertTrue(server.getMailList().isEmpty());
    }

    @Test
    public void theDaysAttendanceIsPaidOnce() throws Exception {
        long gold = user.wallet.getGold();
        RewardItem day1 = GameConfig.rewardLists.get(0).items.get(0);
        game.server.dailyEvents.put(new JSONObject().put("type", "ITEM").put("value", 21));
        // After sign-in the synopsis runs; skipping it checks the date: a new day opens attendance.
        game.menu().communityView.skipButton.clickAction.reset();
        AttendanceMenu attendance = game.menu().attendanceView;
        for (int i = 0; i < 100 && game.menu().currentScene != attendance; i++) game.frames(1);
        assertSame(attendance, game.menu().currentScene);
        assertEquals("TY.GOLD", day1.getType());
        attendance.confirmButton.clickAction.reset();
        attendance.confirmButton.clickAction.reset();   // a second press pays nothing
        String[] wallet = account.getString("wallet").split(",");
        assertEquals(gold + day1.getValue(), Long.parseLong(wallet[1]));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), wallet[11]);   // the day taken
        assertEquals("1", wallet[12]);                                                   // days attended
        JSONArray mail = account.getJSONArray("mail");   // the day's event item, sent to the mailbox
        assertTrue(mail.toString(), mail.getString(mail.length() - 1).contains("||ITEM||21"));
    }

    @Test
    public void questProgressCompletesMissionsWhoseRewardsAreCollectedOnce() throws Exception {
        GameConfig.questInitDay = "NONE";   // not the weekly reset window
        QuestManager quests = game.controller.eventController;
        quests.addProgress(30, 0);
        quests.addProgress(25, 0);
        quests.addProgress(1, 10);   // the last quest the code advances (a PvP game)
        // 55 reached the first two missions (10 and 50) but not the third (100); the server keeps it.
        String saved = account.getString("quests").replaceFirst("^0\\|", "");
        assertTrue(saved.startsWith("55,1:1:0,0,0:0:0,") && saved.endsWith(",1,1:0:0"));
        long[] rewards = quests.collectRewards();
        assertEquals(100 + 200 + 100, rewards[0]);
        assertEquals(5 + 10 + 5, rewards[1]);
        assertEquals(0, quests.collectRewards()[0]);
        saved = quests.serialize().replaceFirst("^0\\|", "");
        assertTrue(saved.startsWith("55,2:2:0,0,0:0:0,") && saved.endsWith(",1,2:0:0"));
    }

    @Test
    public void renameChecksTheNameAndCharges() throws Exception {
        SettingScene settings = game.menu().dailyView;
        open(settings);
        // The name card opens the name box over the name label, where it shows and takes the taps.
        game.frames(15);
        game.tap(185, 391);
        EditText box = settings.controller.nameEdit;
        Rect shown = new Rect();
        assertTrue(box.getGlobalVisibleRect(shown));
        assertEquals(new Rect(470, 100, 804, 165), shown);
        boolean[] touched = {false};
        box.setOnTouchListener((view, event) -> {
            touched[0] = true;
            return false;
        });
        game.tap(shown.centerX(), shown.centerY());
        assertTrue(touched[0]);
        String id = user.getId();
        String other = game.controller.serverController.registerAccount("other@example.com");
        GameConfig.blockList.add("admin");

        rename(settings, "bad!name");      // a character outside Latin, digits and Hangul
        rename(settings, "superadmin");    // a banned word
        rename(settings, other);           // the other player's name (still its id)
        assertEquals(id, user.nickName);
        assertEquals(id, account.getString("nick"));

        long ruby = user.wallet.getRuby();
        rename(settings, "용사 Kim");        // free while the name is still the id; spaces dropped
        assertEquals("용사Kim", user.nickName);
        assertEquals("용사Kim", account.getString("nick"));
        assertEquals(ruby, user.wallet.getRuby());

        long price = GameConfig.verifyNameChangeRuby(game.controller);
        rename(settings, "Hero2");         // now it costs rubies, paid on OK
        assertEquals("용사Kim", user.nickName);
        ((DetailPanel) game.menu().activePopupScene.current).okButton.clickAction.reset();
        assertEquals("Hero2", account.getString("nick"));
        assertEquals(ruby - price, stored(2));

        rename(settings, "Hero3");         // too few rubies left: nothing changes
        ((DetailPanel) game.menu().activePopupScene.current).okButton.clickAction.reset();
        assertEquals("Hero2", user.nickName);
        assertEquals("Hero2", account.getString("nick"));
    }

    /** Types name into the name editor and confirms it, as the keyboard's Done does. */
    private void rename(SettingScene settings, String name) {
        EditText edit = settings.controller.nameEdit;
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        game.frames(3);
    }
}
