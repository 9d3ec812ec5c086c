/*
 * Checks the item rules that ItemGenerator and related classes take from GameConfig: which item
 * number, grade and tier a tier and grade index produce, the ranges of main and sub values, stat
 * texts, sell prices, upgrade costs and the item gacha's grade draw. Generation is random, so the
 * generator tests repeat 40 times and test ranges or sets rather than single values. The
 * sell-price test also checks that a changed sellCost field is reported with a hack log, finishes
 * the activity and kills the process.
 */
package app.item.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import app.battle.ui.ExtraData;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.item.gacha.GachaCardView;
import app.item.gacha.ItemGachaScene;
import zennodex.mobile.eldorado.GameSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Items as ItemGenerator makes them from the config: numbers, values, texts, prices and costs; the
 * item gacha's grades.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class ItemRulesTest {
    GameSession f;

    @Before
    public void setUp() throws Exception {
        f = new GameSession().login("tester01@example.com");
    }

    @After
    public void tearDown() {
        f.stop();
    }

    @Test
    public void madeItemsFollowTheTables() {
        ItemGenerator generator = f.controller.purchaseController;
        // Forty draws give the random main and sub stats many chances to fall outside their
        // tables.
        for (int i = 0; i < 40; i++) {
            ItemInstance item = generator.create(2, 3);
            assertEquals(24, item.data.itemNum);
            assertEquals("C", item.data.grade);
            assertEquals(2, item.data.tier);
            // A negative index would mean the main value matches no entry of its base values.
            assertTrue("main value from baseVal", item.findValueIndex() >= 0);
            // Grade index 3 picks the sub stat's range for grade C; both bounds are inclusive.
            long[] range = GameConfig.optionSubs.get(item.subStat.type).ranges.get(3);
            long sub = item.subStat.getValue();
            assertTrue("sub value in its grade's range", sub >= range[0] && sub <= range[1]);
            // S items never get the last two sub stats (PS, SP)
            ItemInstance s = generator.create(1, 6);
            assertFalse(s.subStat.type, Arrays.asList("PS", "SP").contains(s.subStat.type));
        }
        // Grades chain within a tier: C's next is item 25, the number a successful combine yields.
        assertEquals(25, generator.findData(2, 3).getNext().itemNum);
        assertNull("S has no next grade", generator.findData(2, 6).getNext());
    }

    @Test
    public void itemGachaGradesAreDrawnByTheTablesWeights() {
        MenuScene menu = f.controller.inputController;
        menu.transitionScene(menu.currentScene, menu.gachaView, new ExtraData());
        assertTrue(f.runUntilScreen(ItemGachaScene.class, 100));
        // Item C: grades F, E, D, C weighing 40, 30, 20, 10
        GachaCardView itemC = (GachaCardView) menu.gachaView.cardList.children2.get(0);
        HashSet<String> grades = new HashSet<>();
        // Each roll of card 0 returns a list whose first item's grade is collected.
        for (int i = 0; i < 40; i++) grades.add(menu.gachaView.rollItems(itemC, 0).get(0).data.grade);
        // More than one grade shows the weights really vary the draw; containsAll keeps every
        // result within F to C.
        assertTrue(grades.toString(), grades.size() > 1 && List.of("F", "E", "D", "C").containsAll(grades));
    }

    @Test
    public void statTexts() {
        ItemGenerator generator = f.controller.purchaseController;
        // The sign and percent come from the stat type, not the boolean: AP and SP show a percent,
        // MR a minus sign.
        assertEquals("+5", new ItemStat("AD", 5, true, generator).text);
        assertEquals("+5", new ItemStat("AS", 5, false, generator).text);
        assertEquals("+5%", new ItemStat("AP", 5, true, generator).text);
        assertEquals("+5", new ItemStat("HP", 5, false, generator).text);
        assertEquals("-5", new ItemStat("MR", 5, true, generator).text);
        assertEquals("+5%", new ItemStat("SP", 5, false, generator).text);
    }

    @Test
    public void sellPricesByGradeAndTheirTamperCheck() {
        ItemGenerator generator = f.controller.purchaseController;
        // Sell prices by grade index 0 to 6, the last being grade S.
        long[] prices = {5000, 8750, 15000, 25000, 40000, 65000, 100000};
        for (int g = 0; g < 7; g++) assertEquals(prices[g], generator.create(3, g).getSellCost());
        // Genuine prices must not trip the tamper check.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ItemInstance item = generator.create(3, 0);
        // The stored price no longer matches the grade's price, so the next getSellCost call
        // treats it as tampering.
        item.sellCost = 999999;
        item.getSellCost();
        List<String> logs = f.take("put_log.php");
        assertTrue(logs.toString(), logs.stream().anyMatch(log -> log.contains("kind=hack") && log.contains("999999")));
        // Tampering finishes the activity and kills the process, after the hack log carrying the
        // altered value is sent.
        assertTrue(f.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void upgradeCostComesFromTheConfigAndItsSale() {
        ItemData data = f.controller.purchaseController.findData(4, 2);
        assertEquals(8000, data.getUpgradeCost());
        // With the sale on, the cost is scaled: 8000 × 0.7 = 5600.
        GameConfig.costRateEnabled = true;
        GameConfig.costRate = 0.7;
        try {
            assertEquals(5600, data.getUpgradeCost());
        } finally {
            // GameConfig is static, so the flag is turned off again even if the assertion fails.
            GameConfig.costRateEnabled = false;
        }
    }
}
