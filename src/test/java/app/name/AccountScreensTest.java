/*
 * Drives a signed-in GameSession under Robolectric to check the account and menu screens end to
 * end. Each test builds a session, moves the MenuScene to a screen and presses buttons by calling
 * their clickAction.reset() directly. It then advances frames and reads the player's GameData
 * wallet, the in-process game server's account records, toasts, dialogs or whether the activity is
 * finishing. All helpers share the one game field, which stop() tears down after every test along
 * with the paid-billing flag and the server-data system property, so a test that sets either
 * cannot carry it into the next. sentLogs wraps the server's log route, and serverStatic and
 * setServerStatic reach the server's static fields by reflection.
 */
package app.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.charge.ChargeScene;
import app.charge.GoldChargeButton;
import app.charge.RubyChargeItem;
import app.config.GameConfig;
import app.game.core.scene.field.StageContext;
import app.data.GameData;
import app.game.ui.MainScene;
import app.invite.copy.CopyCodeScreen;
import app.login.LoginHandler;
import app.login.UserInfo;
import app.login2.SyncLoginScene;
import app.popup.exit.ExitPopup;
import app.scene.sprite.Sprite;
import app.shop.bundle.ShopScene;
import app.synopsis.SynopsisScreen;
import app.text.TextBlock;
import com.android.billingclient.api.BillingClient;
import gameserver.GameServer;
import zennodex.mobile.eldorado.GameSession;
import zennodex.mobile.eldorado.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The account and menu screens a signed-in player opens: settings (toggles, reset), the second
 * start's auto-login, the version gate, the user block, the rankings, the data copy, the shop and
 * charge screens, the exit popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class AccountScreensTest {
    private GameSession game;

    @After
    public void stop() {
        // The billing flag and the system property are both process-wide. They are reset here
        // rather than inside each test, because a test can fail before it reaches its own cleanup.
        BillingClient.setPaidForTests(false);
        System.clearProperty("gameServerData");
        // game stays null if building the session throws, so the guard keeps teardown from masking
        // that first error.
        if (game != null) game.stop();
    }

    /**
     * Starts a transition from whatever scene is current to screen, with a fresh ExtraData. It
     * then runs single frames until the menu reports screen as current, giving up after 100
     * without asserting. The two extra frames let the new screen settle before the test touches
     * its buttons.
     */
    private void open(GameScreen screen) {
        MenuScene menu = game.menu();
        menu.transitionScene(menu.currentScene, screen, new ExtraData());
        for (int i = 0; i < 100 && menu.currentScene != screen; i++) game.frames(1);
        game.frames(2);
    }

    /** Runs frames until the current screen is screen (or of its class), at most 300. */
    private void waitFor(Class<?> screen) {
        // runUntilScreen returns false when its frame budget runs out, which fails the test here.
        // The two frames after success are the same settling step that open uses.
        assertTrue(game.runUntilScreen(screen, 300));
        game.frames(2);
    }

    /** The log lines the game sends the server from now on. */
    private List<String> sentLogs() {
        List<String> sent = new ArrayList<>();
        // The old route is captured before it is replaced, so the wrapper can delegate to it and
        // the server still answers log posts as before.
        GameServer.Route log = game.server.routes.get("put_log.php");
        // Each form's log field is recorded before the form is handed on. The list only fills from
        // this point, so callers must call sentLogs before the actions whose logs they check.
        game.server.routes.put("put_log.php", form -> {
            sent.add(form.get("log"));
            return log.answer(form);
        });
        return sent;
    }

    /** The texts of a screen's visible TextBlocks (and their children's). */
    private static List<String> texts(List<Sprite> views) {
        List<String> found = new ArrayList<>();
        // Walks the sprite tree depth first. Each level's list is copied before the loop, and an
        // invisible sprite is skipped together with all its children, so text on a hidden panel
        // never counts.
        for (Sprite view : new ArrayList<>(views)) {
            if (!view.visible) continue;
            if (view instanceof TextBlock && ((TextBlock) view).text != null) found.add(((TextBlock) view).text);
            found.addAll(texts(view.children));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T> T serverStatic(String className, String field) throws Exception {
        // Looks up a field by name on a class in the gameserver package and lifts private access.
        // The unchecked cast means a wrong T only surfaces where the caller uses the value.
        Field f = Class.forName("gameserver." + className).getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    private static void setServerStatic(String className, String field, Object value) throws Exception {
        // Writes a static field the same way. The value outlives the session, so callers that
        // change one must restore it themselves.
        Field f = Class.forName("gameserver." + className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void settingsTogglesAreKeptAndSentAndResetStartsOver() throws Exception {
        game = new GameSession().signIn("player@example.com");
        // The settings screen is reached through the menu's dailyView field.
        SettingScene settings = game.menu().dailyView;
        open(settings);
        UserInfo user = GameData.instance;
        // Log capture starts before the first toggle, so the BGM and HP lines land in sent.
        List<String> sent = sentLogs();
        // A fresh account starts with music stored as "1". Each tap of the card flips it between
        // "1" and "2", and the card's onButton is hidden while the value is "2".
        assertEquals("1", user.wallet.bgmSetting);
        settings.bgmButton.clickAction.reset();
        settings.hpButton.clickAction.reset();
        assertEquals("2", user.wallet.bgmSetting);
        assertFalse(settings.bgmButton.onButton.visible);
        assertEquals("2", user.wallet.hpSetting);
        assertTrue(sent.contains("BGM:2") && sent.contains("HP:2"));
        settings.bgmButton.clickAction.reset();
        assertEquals("1", user.wallet.bgmSetting);
        assertTrue(settings.bgmButton.onButton.visible);

        // Auto-play: without the pass it stays as it is; with it, flipped, saved on the server's record, and sent.
        String auto = user.wallet.autoPlaySetting;
        // With refresh(false) the tap below must leave the auto-play setting unchanged, which the
        // assertion after it checks.
        game.controller.userController.refresh(false);
        settings.autoPlayButton.clickAction.reset();
        game.frames(2);
        assertEquals(auto, user.wallet.autoPlaySetting);
        if (game.menu().activePopupScene != null) game.menu().resetInput();   // the pass offer closed
        game.controller.userController.refresh(true);
        settings.autoPlayButton.clickAction.reset();
        // The expected value is derived from the starting one: "0" expects "1", and any other
        // value expects "0".
        String flipped = auto.equals("0") ? "1" : "0";
        assertEquals(flipped, user.wallet.autoPlaySetting);
        JSONObject account = game.server.accounts.get(user.getId());
        // The server keeps the wallet as one comma-separated string. Field 6 carries the auto-play
        // setting, and field 1 is read as gold further down.
        assertEquals(flipped, account.getString("wallet").split(",")[6]);
        assertTrue(sent.contains("Auto:" + flipped));
        // Music off again: after a new sign-in the screen shows the kept settings, and the music
        // card's next tap turns it on.
        settings.bgmButton.clickAction.reset();
        // After the new sign-in, both user and settings are reassigned, so the assertions read the
        // objects the game now uses.
        open(game.menu().mainScene);
        user = game.signInAgain().user;
        settings = game.menu().dailyView;
        open(settings);
        assertEquals("2", user.wallet.bgmSetting);
        // HP was set to "2" earlier and never turned back, so its card still shows off after
        // signing in again.
        assertFalse(settings.hpButton.onButton.visible);
        assertFalse(settings.bgmButton.onButton.visible);
        settings.bgmButton.clickAction.reset();
        assertEquals("1", user.wallet.bgmSetting);

        // Reset: confirmed, the player's data starts over and the login runs again.
        String id = user.getId();
        // Gold is set to a value the reset must not keep, and is saved so the server record holds
        // it too. Without this save, the later inequality check would prove nothing.
        GameData.instance.wallet.setGold(999999);
        game.controller.serverController.save();
        settings.resetButton.clickAction.reset();
        // The reset button only opens a confirmation popup; nothing is wiped until its OK is
        // pressed.
        assertSame(settings.resetPopup, game.menu().activePopupScene.current);
        settings.resetPopup.okButton.clickAction.reset();
        waitFor(SynopsisScreen.class);
        // The reset keeps the account id; only the data under it starts over.
        assertEquals(id, GameData.instance.getId());
        assertNotEquals(999999, GameData.instance.wallet.getGold());
        account = game.server.accounts.get(id);
        // Field 1 of the server's wallet string is gold, so this ties the client's new gold to
        // what the server stored.
        assertEquals(GameData.instance.wallet.getGold(), Long.parseLong(account.getString("wallet").split(",")[1]));
    }

    /** Settings' auto-play card without the pass: the pass offer, bought with its Buy button. */
    private void buyTheAutoPlayPass() {
        open(game.menu().dailyView);
        game.menu().dailyView.autoPlayButton.clickAction.reset();
        assertTrue(game.menu().activePopupScene.current instanceof AutoPlayDialog);
        game.menu().activePopupScene.current.okButton.clickAction.reset();
        // Thirty frames give the billing flow time to answer and the pass to be granted or refused
        // before the caller checks.
        game.frames(30);
    }

    @Test
    public void theAutoPlayPassBoughtInSettingsPlaysAClearedStageByItself() throws Exception {
        game = new GameSession().signIn("player@example.com").toLobby();
        GameData.instance.setTile(1, "A");
        GameData.instance.setTile(2, "T");           // stage 1 cleared: a replay, not the frontier
        // Unpaid: the store cancels, no pass, and the replay is played by hand.
        buyTheAutoPlayPass();
        assertFalse(game.controller.userController.autoPlayEnabled);
        StageContext battle = game.enterStage();
        assertFalse(battle.autoPlayController.enabled);
        // No auto-play overlay object is created while auto-play is off.
        assertEquals(null, battle.autoPlayOverlay);
        // The monthly subscription (its next payment date on the server's record) holds the pass too.
        JSONObject account = game.server.accounts.get(GameData.instance.getId());
        // A far-future next payment date counts as an active subscription. It is removed again
        // right after, so the paid case below is checked without it.
        account.put("subNextDate", "2999-01-01");
        open(game.menu().mainScene);
        assertTrue(game.enter(0, "stageDesign", GameConfig.stageDesignList.get(0), "mapNum", 1).autoPlayController.enabled);
        account.remove("subNextDate");
        // Paid: the pass runs for its days (the server's purchase record), and the replay plays itself.
        BillingClient.setPaidForTests(true);
        buyTheAutoPlayPass();
        assertTrue(game.controller.userController.autoPlayEnabled);
        assertTrue(game.controller.scoreController.timed);
        // remainMs must be within one minute of the pass length converted at 86,400,000 ms per
        // day. For example, a 7-day pass expects about 604,800,000 ms.
        assertEquals(GameConfig.autoDesign.day * 86_400_000L, game.controller.scoreController.remainMs, 60_000L);
        battle = game.enter(0, "stageDesign", GameConfig.stageDesignList.get(0), "mapNum", 1);
        assertTrue(battle.autoPlayController.enabled);
    }

    @Test
    public void aSecondStartLogsInWithTheSavedMail() throws Exception {
        game = new GameSession().signIn("player@example.com");
        String id = GameData.instance.getId();
        // keyRecorder stores the mail in a file during the first sign-in, and the second session
        // finds it there.
        assertEquals("player@example.com", game.controller.keyRecorder.readString("google_mail.dat"));
        // The first session is stopped before the second is built, so the second start has only
        // stored data to go on.
        game.stop();

        game = new GameSession();
        game.startGame();
        waitFor(SyncLoginScene.class);
        // Because a saved mail exists, the sign-in button container is not shown and the
        // SyncLoginScene is offered instead.
        assertNotEquals(View.VISIBLE, game.activity.findViewById(R.id.container_google_login).getVisibility());
        // The menu keeps the SyncLoginScene in its shopView field.
        SyncLoginScene account = game.menu().shopView;
        assertEquals("player@example.com", account.email);
        account.mobileButton.clickAction.reset();
        waitFor(SynopsisScreen.class);
        // The same id shows that the second login reached the existing server account rather than
        // creating a new one.
        assertEquals(id, GameData.instance.getId());
    }

    @Test
    public void anOldBuildGetsTheUpdatePopupAndExits() throws Exception {
        // Sets the server's minimum version one above this build's version code, so the login
        // refuses the build. For example, a versionCode of "41" gives a minimum of 42.
        setServerStatic("LoginRoutes", "minVersionCode", Integer.parseInt(GameConfig.versionCode) + 1);
        try {
            game = new GameSession();
            game.startGame();
            // The mail the sign-in uses is supplied through this system property before the button
            // is clicked.
            System.setProperty("google.signin.email", "old@example.com");
            game.activity.findViewById(R.id.sign_in_button).performClick();
            // Runs up to 300 frames waiting for a popup. If none appears, activePopupScene stays
            // null and the next line fails.
            for (int i = 0; i < 300 && game.menu().activePopupScene == null; i++) game.frames(1);
            assertTrue(game.menu().activePopupScene.current instanceof LoginHandler.UpdatePopup);
            assertFalse(game.menu().currentScene instanceof SyncLoginScene);
            game.menu().activePopupScene.current.okButton.clickAction.reset();
            // Robolectric records the activities that are started, and the first one after OK must
            // carry the update URL as its data.
            Intent update = shadowOf(game.activity).getNextStartedActivity();
            assertEquals(GameConfig.updateUrl, String.valueOf(update.getData()));
            assertTrue(game.activity.isFinishing());
        } finally {
            // The static field outlives the session, so it is put back to 0 even when an assertion
            // fails.
            setServerStatic("LoginRoutes", "minVersionCode", 0);
        }
    }

    @Test
    public void aBlockedAccountIsToldWhyAndLeaves() throws Exception {
        // The stand-in server's data file holds the account and blocks its id.
        Path data = Files.createTempFile("game-server", ".json");
        // The file is relaxed JSON, with unquoted keys and single quotes, which org.json accepts.
        // The system property on the next line points the server at it.
        Files.writeString(data, "{accounts: {u900003: {email: 'blocked@example.com'}}, blocked: [u900003]}");
        System.setProperty("gameServerData", data.toString());
        game = new GameSession();
        game.startGame();
        String id = "u900003";
        System.setProperty("google.signin.email", "blocked@example.com");
        // The account reaches the login scene through the sign-in button, then logs in by email
        // with the blocked address.
        game.activity.findViewById(R.id.sign_in_button).performClick();
        waitFor(SyncLoginScene.class);
        game.menu().shopView.loginWithEmail("blocked@example.com");
        // The block is reported through a platform AlertDialog, not a game popup, so the test
        // polls Robolectric's latest-dialog record for up to 100 frames.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) game.frames(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(id + " Blocked", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("This account is blocked.", String.valueOf(shadowOf(dialog).getMessage()));
        // Twenty more frames confirm the game does not move on to the main scene while the dialog
        // is up.
        game.frames(20);
        assertFalse(game.menu().currentScene instanceof MainScene);
        // Pressing the dialog's OK is what ends the activity.
        game.press("OK");
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void theRankingBoardsShowTheServersRows() throws Exception {
        game = new GameSession().signIn("player@example.com");
        // registerAccount adds a second server account and returns its id. The fields put on it
        // give both boards a row with a nickname to look for.
        String rival = game.controller.serverController.registerAccount("rival@example.com");
        game.server.accounts.get(rival).put("nick", "Rival").put("bestScore", 9000).put("bestWave", 12).put("pvpScore", 700);
        game.toLobby();
        open(game.menu().mainView);
        game.menu().mainView.rankingButton.clickAction.reset();
        // waitFor matches by class, so the class of the menu's itemView (the score board) and
        // missionView (the PvP board) is passed.
        waitFor(game.menu().itemView.getClass());
        // texts skips invisible sprites, so the nickname must actually be shown, not just loaded.
        assertTrue(texts(game.menu().itemView.allViews).contains("Rival"));
        open(game.menu().mainView);
        game.menu().mainView.pvpButton.clickAction.reset();
        waitFor(game.menu().missionView.getClass());
        assertTrue(texts(game.menu().missionView.allViews).contains("Rival"));
    }

    @Test
    public void aCopyCodeCopiesTheTvAccountOnce() throws Exception {
        game = new GameSession().signIn("player@example.com");
        // Another player links a new TV account (its copy code is its id); this player opens the copy from the lobby.
        game.controller.serverController.registerAccount("tv@example.com");
        // The id returned by createSyncEndpoint is the TV account's id, which the server records
        // once the account is copied.
        String tv = game.controller.serverController.createSyncEndpoint("tv-7", "pw", "tv@example.com", 0).id;
        game.toLobby();
        // The lobby gets 15 frames to lay out before the tap on the copy entry.
        game.frames(15);
        game.tap(395, 58);
        CopyCodeScreen copy = game.menu().copyView;
        waitFor(CopyCodeScreen.class);
        copy.nextButton.clickAction.reset();      // the agreement not ticked: stays
        assertFalse(copy.inputPanel.visible);
        copy.checkbox.clickAction.reset();
        copy.nextButton.clickAction.reset();
        assertTrue(copy.inputPanel.visible);

        // Each outcome is reported only as a toast, so the test compares Robolectric's latest
        // toast text with the app's string resources.
        copy.copyEdit.setText("WRONG");
        copy.confirmButton.clickAction.reset();
        game.frames(2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.copy_no_user), ShadowToast.getTextOfLatestToast());
        copy.copyEdit.setText("tv-7");
        copy.confirmButton.clickAction.reset();
        game.frames(3);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.copy_complete), ShadowToast.getTextOfLatestToast());
        // copiedTvIds is a private static list in the server's LoginRoutes class, read by
        // reflection.
        List<String> copied = serverStatic("LoginRoutes", "copiedTvIds");
        assertTrue(copied.contains(tv));
        // The rebuilt lobby shows at once; the copy reopened from it refuses the same code.
        waitFor(MainScene.class);
        game.frames(15);
        // On the reopened screen the checkbox and Next steps are skipped and the code box is
        // filled directly.
        game.tap(395, 58);
        copy = game.menu().copyView;
        waitFor(CopyCodeScreen.class);
        copy.copyEdit.setText("tv-7");
        copy.confirmButton.clickAction.reset();
        game.frames(2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.copy_already), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShopsTabsTheChargeScreenAndTheExitPopupOpen() throws Exception {
        game = new GameSession().signIn("player@example.com");
        game.toLobby();
        ShopScene shop = game.menu().profileView;
        open(shop);
        // Buttons and pages are matched by index, so tab i must make pages.get(i) current and
        // visible and must list at least one product.
        assertEquals(5, shop.tabPanel.categoryButtons.size());
        for (int i = 0; i < 5; i++) {
            shop.tabPanel.categoryButtons.get(i).clickAction.reset();
            game.frames(2);
            assertSame(shop.tabPanel.pages.get(i), shop.tabPanel.currentPage);
            assertTrue(shop.tabPanel.currentPage.visible);
            assertFalse(shop.tabPanel.currentPage.limitItems.isEmpty());   // the tab's products
        }
        // The charge screen: a gold tile per gold product, a ruby tile per ruby product.
        ChargeScene charge = game.menu().guildView;
        open(charge);
        assertSame(charge, game.menu().currentScene);
        int gold = 0, ruby = 0;
        // Only the screen's top-level allViews are counted here; children are not walked.
        for (Sprite view : charge.allViews) {
            if (view instanceof GoldChargeButton) gold++;
            if (view instanceof RubyChargeItem) ruby++;
        }
        assertTrue(gold > 0 && ruby > 0);
        // Gold tiles come one each from chargeDesigns, and ruby tiles one each from
        // selectedPaymentDesigns.
        assertEquals(GameConfig.chargeDesigns.size(), gold);
        assertEquals(GameConfig.selectedPaymentDesigns.size(), ruby);

        // F12 opens the exit popup: "no" closes it, "yes" ends the game.
        game.key(142);
        // The exit popup lives in the menu's loadingBar field.
        ExitPopup exit = game.menu().loadingBar;
        assertSame(exit, game.menu().activePopupScene.current);
        // buttons.get(0) closes the popup, and buttons.get(2) ends the game.
        exit.buttons.get(0).clickAction.reset();
        game.frames(3);
        assertFalse(game.activity.isFinishing());
        // The key is pressed again because the first popup was closed.
        game.key(142);
        game.menu().loadingBar.buttons.get(2).clickAction.reset();
        assertTrue(game.activity.isFinishing());
    }
}
