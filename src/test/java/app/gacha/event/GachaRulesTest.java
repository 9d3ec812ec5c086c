/*
 * Drives the character gacha through a signed-in GameSession and its server: card prices under the
 * half-BP rate, paid draws tapped through the gacha scene, the once-more discount, the selection
 * card, the per-1000 odds pick and the lucky chance steps. Each test gets a new session in setUp
 * and stops it in tearDown. The draw helper taps a card, runs a pick action, confirms whichever
 * popup is open and returns only the units added to the player's slots. Prices sent to the server
 * are read back from the recorded price-check requests.
 */
package app.gacha.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.battle.ui.ExtraData;
import app.battle.ui.MenuScene;
import app.battle.unit.CharacterManager;
import app.config.GameConfig;
import app.cache.gear.Unit;
import zennodex.mobile.eldorado.GameSession;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The character gacha: card prices, the Premium and selection cards' draws, the per-1000 odds pick and
 * the lucky chance steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class GachaRulesTest {
    GameSession f;

    @Before
    public void setUp() throws Exception {
        // A new session for each test, so one test's purchases do not carry into the next.
        f = new GameSession().login("tester01@example.com");
    }

    @After
    public void tearDown() {
        f.stop();
    }

    @Test
    public void cardPrices() {
        // the config's cards: Free (0/0), BP 3000, Ruby 30
        GachaItemData free = GameConfig.gachaItems.get(0), bp = GameConfig.gachaItems.get(1), ruby = GameConfig.gachaItems.get(3);
        assertTrue(free.isFree(f.controller));
        assertEquals(3000, bp.finalCost);
        assertTrue(bp.usesBp(f.controller));
        assertEquals(30, ruby.finalCost);
        assertFalse(ruby.usesBp(f.controller) || ruby.isFree(f.controller));
        // the half-BP event lowers BP cards that take part in events, others keep their price
        bp.applyBpRate(0.5f, f.controller, bp);
        // 3000 × 0.5 = 1500.
        assertEquals(1500, bp.finalCost);
        bp.applyEvent = false;
        // This gives 3000 again rather than 1500 × 0.5, so the rate is worked from the card's base
        // price, not the already lowered finalCost.
        bp.applyBpRate(0.5f, f.controller, bp);
        assertEquals(3000, bp.finalCost);
        // a ruby card keeps its ruby price
        ruby.applyBpRate(0.5f, f.controller, ruby);
        assertEquals(30, ruby.finalCost);
    }

    /**
     * Switches to the reward view and runs up to 100 frames until the gacha screen is current,
     * failing otherwise.
     */
    private GachaScene openGacha() {
        MenuScene menu = f.controller.inputController;
        menu.transitionScene(menu.currentScene, menu.rewardView, new ExtraData());
        assertTrue(f.runUntilScreen(GachaScene.class, 100));
        return menu.rewardView;
    }

    /** Taps a card and its popup's OK; returns the units drawn. */
    private ArrayList<Unit> draw(GachaScene scene, int card, Runnable pick) {
        // The unit count before the draw marks where the new units start, so a refused draw
        // returns an empty list.
        int units = f.user.slots.units.size();
        ((GachaCard) scene.cardList.children2.get(card)).performClick();
        f.frames(20);
        pick.run();
        (scene.selectionPopup != null ? scene.selectionPopup : scene.confirmPopup).okButton.performClick();
        f.frames(30);
        // Copied, because subList is only a view of the slots list, which later draws keep
        // growing.
        return new ArrayList<>(f.user.slots.units.subList(units, f.user.slots.units.size()));
    }

    @Test
    public void premiumChargesItsRubyPriceAndTheServerRefusesAnother() throws Exception {
        // the Premium card (5) also gives 500 event BP, which the server adds to the account's
        f.server.config.put("gachaEventBp", new JSONArray(new int[] {0, 0, 0, 0, 0, 500, 0}));
        // 1000 BP here plus the Premium card's 500 event BP gives the 1500 checked below.
        f.user.gainCash(f.controller.serverController.makeBpEntry(1000, "test", "+1000"));
        GachaScene scene = openGacha();
        long ruby = f.user.wallet.getRuby();
        assertEquals(1, draw(scene, 5, () -> { }).size());
        assertEquals(ruby - 100, f.user.wallet.getRuby());
        assertEquals(1500, f.user.wallet.getBp());
        assertTrue(f.take("gacha/check_gacha_price.php").get(0).contains("cost=100"));
        // a price that is not the card's (the old slip's 0) is refused: nothing paid, nothing drawn
        scene.okButton.performClick();
        f.frames(30);
        ((GachaCard) scene.cardList.children2.get(5)).item.finalCost = 0;
        assertTrue(draw(scene, 5, () -> { }).isEmpty());
        assertEquals(ruby - 100, f.user.wallet.getRuby());
    }

    @Test
    public void onceMoreDrawsAgainAtATenthOff() {
        GachaScene scene = openGacha();
        long ruby = f.user.wallet.getRuby();
        assertEquals(1, draw(scene, 3, () -> { }).size());   // the 30-ruby card
        int units = f.user.slots.units.size();
        // Takes the first draw's request off, so the later take's first entry is the once-more
        // request.
        f.take("gacha/check_gacha_price.php");
        f.frames(250);   // the draw's animation ends on the result
        scene.onceMoreButton.performClick();
        f.frames(20);
        // The 30-ruby card less a tenth: 30 − 3 = 27.
        assertEquals("27", scene.confirmPopup.priceLabel.text);
        scene.confirmPopup.okButton.performClick();
        f.frames(30);
        assertEquals(units + 1, f.user.slots.units.size());
        assertEquals(ruby - 30 - 27, f.user.wallet.getRuby());
        assertTrue(f.take("gacha/check_gacha_price.php").get(0).contains("cost=27"));
    }

    @Test
    public void theSelectionCardDrawsThePickedFamily() {
        GachaScene scene = openGacha();
        GachaCard selection = (GachaCard) scene.cardList.children2.get(7);
        assertEquals("SELECTION", selection.item.title);
        // the second family (level pool 1: ally_9, ally_10)
        ArrayList<Unit> drawn = draw(scene, 7, () -> scene.selectionPopup.lastCard.performClick());
        assertEquals("echo", drawn.get(0).unitData.characterKey);
    }

    @Test
    public void oddsPickByPerThousandWeights() {
        // One weight per star tier out of 1000; all 1000 on index 3 always gives star 4, so star
        // is index + 1.
        ArrayList<Integer> onlyFour = new ArrayList<>(Arrays.asList(0, 0, 0, 1000, 0, 0, 0, 0));
        ArrayList<Integer> outsideRange = new ArrayList<>(Arrays.asList(1000, 0, 0, 0, 0, 0, 0, 0));
        // The pick is random, so it is repeated 30 times; weights of 1000 and 0 must give the same
        // result every time.
        for (int i = 0; i < 30; i++) {
            assertEquals(4, CharacterManager.createFromPool(1, 8, onlyFour).star);
            // a roll past the weights of the card's range falls to tier 0
            assertEquals(1, CharacterManager.createFromPool(3, 5, outsideRange).star);
        }
    }

    @Test
    public void aLuckyStepPaysItsThresholdAndWinsInItsRange() throws Exception {
        f.user.storeStock(1000);
        MenuScene menu = f.controller.inputController;
        menu.transitionScene(menu.currentScene, menu.rewardView, new ExtraData());
        assertTrue(f.runUntilScreen(GachaScene.class, 100));
        GachaScene scene = menu.rewardView;
        // Before any lucky draw the player is on step 1.
        assertEquals(1, scene.luckyStep.verifiedStep(f.controller));
        long ruby = f.user.wallet.getRuby();

        scene.luckyCard.performClick();
        f.frames(20);
        scene.rateInfo.okButton.performClick();
        f.frames(20);
        // steps [threshold, min, max]: [100, 50, 200], [300, 150, 600], [500, 250, 1000]
        long won = f.user.wallet.getRuby() - (ruby - 100);
        assertTrue("won " + won, won >= 50 && won <= 200);
        assertEquals(2, scene.luckyStep.verifiedStep(f.controller));
        assertEquals(300, scene.luckyStep.verifiedCost(f.controller));
        // The server's account moves to step 2 as well, not just the client.
        assertEquals(2, f.server.accounts.get(f.user.getId()).getInt("luckyStep"));
    }
}
