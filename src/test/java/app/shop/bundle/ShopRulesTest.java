/*
 * Checks the shop screen's buying rules through a logged-in session f. Each test opens the
 * ShopScene, taps a product tile and runs 30 frames, then judges the outcome by the requests the
 * game sent its server, the latest toast and the wallet. tap copies f.requests and then calls
 * take(""), and openShop calls take("") once the shop has opened. bought writes earlier purchases
 * straight into the server's account record, so the caps can be reached without buying. tearDown
 * puts billing back to unpaid because the paid flag is static.
 */
package app.shop.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.battle.ui.ExtraData;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import com.android.billingclient.api.BillingClient;
import zennodex.mobile.eldorado.GameSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The shop screen's buying rules: the monthly and daily purchase caps, the monthly spending cap,
 * Play Billing answering unpaid (and, set here by code, paid), the reward-ad tile's cooldown and
 * gold for ruby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class ShopRulesTest {
    GameSession f;
    ShopScene shop;

    @Before
    public void setUp() throws Exception {
        f = new GameSession().login("tester01@example.com");
    }

    @After
    public void tearDown() {
        BillingClient.setPaidForTests(false);
        f.stop();
    }

    private void openShop() {
        MenuScene menu = f.controller.inputController;
        menu.transitionScene(menu.currentScene, menu.profileView, new ExtraData());
        // The shop field is only set once the screen has opened within 100 frames.
        assertTrue(f.runUntilScreen(ShopScene.class, 100));
        shop = menu.profileView;
        f.take("");
    }

    /** Taps a product's tile; returns the requests the game server got meanwhile. */
    private ArrayList<String> tap(String productId, ArrayList<ShopPackage> list) {
        // The tile is looked up in the page built from list, so the list must be the one the
        // product appears in. A missing tile fails with the product id as the message.
        PackageItemView tile = shop.tabPanel.findItemByKey(productId, shop.tabPanel.findPageByList(list));
        assertNotNull(productId, tile);
        tile.performClick();
        f.frames(30);
        // The requests are copied before take runs, so later taps do not change the returned list.
        ArrayList<String> sent = new ArrayList<>(f.requests);
        f.take("");
        return sent;
    }

    private static boolean sent(ArrayList<String> requests, String path) {
        // A request matches only when the path is followed by a space, so a path that is merely a
        // prefix of a longer one does not match.
        for (String r : requests) if (r.startsWith(path + " ")) return true;
        return false;
    }

    /** Records earlier purchases of productId this month on the game server. */
    private void bought(String productId, int times) throws Exception {
        JSONObject account = f.server.accounts.get(f.user.getId());
        // An existing purchases array is extended rather than replaced; put stores a newly created
        // array and leaves an existing one in place.
        JSONArray purchases = account.has("purchases") ? account.getJSONArray("purchases") : new JSONArray();
        account.put("purchases", purchases);
        for (int i = 0; i < times; i++) {
            // Each earlier purchase costs 2200 and is dated now in yyyyMMddHHmmss, so it falls in
            // the current month. Order ids differ by index.
            purchases.put(new JSONObject().put("itemId", productId).put("orderId", "GPA.earlier" + i).put("cost", 2200)
                    .put("date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        }
    }

    @Test
    public void billingAnswersUnpaid() {
        openShop();
        ArrayList<String> sent = tap("month_random_item_1", GameConfig.recommendList);
        // The monthly total is asked for before billing, so it is sent even though the payment is
        // then canceled, and no purchase is recorded.
        assertTrue(sent(sent, "get_user_pay_total_this_month.php"));
        assertEquals("Payment canceled.", ShadowToast.getTextOfLatestToast());
        assertTrue(!sent(sent, "shop/put_purchase.php"));
        // the gold tab's paid tile (its product details asked for too)
        ShadowToast.reset();
        long gold = f.user.wallet.getGold();
        assertTrue(!sent(tap("eldorado_m_gold_pack_1", GameConfig.goldList), "shop/put_purchase.php"));
        assertEquals("Payment canceled.", ShadowToast.getTextOfLatestToast());
        assertEquals(gold, f.user.wallet.getGold());
    }

    @Test
    public void goldForRubyAndItsRefusalWithTooLittleRuby() throws Exception {
        openShop();
        long ruby = f.user.wallet.getRuby(), gold = f.user.wallet.getGold();
        // eldorado_m_gold_ruby_1: 10 ruby for 10,000 gold; its panel's OK tapped at its place
        tap("eldorado_m_gold_ruby_1", GameConfig.goldList);
        Sprite ok = shop.listView.okButton;
        // Taps the panel's OK at its centre in world coordinates.
        f.tap(ok.getWorldX() + ok.width / 2, ok.getWorldY() + ok.height / 2);
        assertEquals(ruby - 10, f.user.wallet.getRuby());
        assertEquals(gold + 10000, f.user.wallet.getGold());
        // After the 10 spent, withdrawing ruby minus 15 leaves 5 rubies, below the 10 the trade
        // needs. The second attempt must therefore change neither wallet.
        f.user.withdrawFromStock(ruby - 15);
        tap("eldorado_m_gold_ruby_1", GameConfig.goldList);
        ok = shop.listView.okButton;
        f.tap(ok.getWorldX() + ok.width / 2, ok.getWorldY() + ok.height / 2);
        assertEquals(5, f.user.wallet.getRuby());
        assertEquals(gold + 10000, f.user.wallet.getGold());
    }

    @Test
    public void aPaidPurchaseGrantsAndTheDailyCapHolds() {
        openShop();
        BillingClient.setPaidForTests(true);
        long gold = f.user.wallet.getGold();
        // eldorado_m_gold_daily: 50000 gold, maxOfDay 1
        assertTrue(sent(tap("eldorado_m_gold_daily", GameConfig.packageList), "shop/put_purchase.php"));
        assertEquals(gold + 50000, f.user.wallet.getGold());
        // The second tap is stopped by the daily cap before any server request, so not even the
        // monthly total is asked for.
        ArrayList<String> again = tap("eldorado_m_gold_daily", GameConfig.packageList);
        assertTrue(!sent(again, "get_user_pay_total_this_month.php") && !sent(again, "shop/put_purchase.php"));
    }

    @Test
    public void theMonthlyCap() throws Exception {
        // month_random_item_1: maxOfMonth 3; eldorado_m_special_a: maxOfMonth 1 (BuySpecialA)
        bought("month_random_item_1", 2);
        openShop();
        assertTrue(sent(tap("month_random_item_1", GameConfig.recommendList), "get_user_pay_total_this_month.php"));
        assertTrue(sent(tap("eldorado_m_special_a", GameConfig.recommendList), "get_user_pay_total_this_month.php"));
        // A third recorded purchase reaches the cap of 3. The shop is left for the upgrade screen
        // and reopened so it reads the new count.
        bought("month_random_item_1", 1);
        MenuScene menu = f.controller.inputController;
        menu.transitionScene(shop, menu.cardView, new ExtraData());
        assertTrue(f.runUntilScreen(app.upgrade.UpgradeScreen.class, 100));
        openShop();
        // At the cap, the tap stops before asking for the monthly total.
        assertTrue(!sent(tap("month_random_item_1", GameConfig.recommendList), "get_user_pay_total_this_month.php"));
    }

    @Test
    public void theMonthlySpendingCap() throws Exception {
        // The limit is set in the server's config, and one earlier 2200 purchase is recorded, so
        // one more 2200 item exceeds it.
        f.server.config.put("monthPaymentLimit", 4000);
        bought("eldorado_m_select_char", 1);
        openShop();
        // 2200 spent this month + 2200 > 4000
        tap("month_random_item_1", GameConfig.recommendList);
        // The refusal appears as the stage controller's failDialog, with no toast.
        assertNotNull(f.controller.stageController.failDialog);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRewardAdTileCoolsDown() throws Exception {
        openShop();
        long ruby = f.user.wallet.getRuby();
        // eldorado_m_ruby_ad: 5 ruby, then 30 minutes' wait
        tap("eldorado_m_ruby_ad", GameConfig.rubyList);
        for (int i = 0; i < 100 && f.user.wallet.getRuby() == ruby; i++) f.frames(1);   // the ad plays to its end
        assertEquals(ruby + 5, f.user.wallet.getRuby());
        // A second tap within the cooldown adds no ruby, even after 60 more frames.
        tap("eldorado_m_ruby_ad", GameConfig.rubyList);
        f.frames(60);
        assertEquals(ruby + 5, f.user.wallet.getRuby());
    }
}
