/*
 * Drives an item combine through the game's own screens and checks its outcome in the inventory,
 * the gold and the server-side pity record. Each test first fixes the grade's success rate or
 * server state, then calls combine(), which taps through the item list and combine screen and
 * returns the item numbers left. The pity counters live in the session server's account JSON,
 * which pity() exposes for reading and presetting.
 */
package app.item.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.battle.ui.ExtraData;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;
import game.item.list.ItemListScene;
import game.item.list.StageContext;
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

/** Item combine (ItemCombineScreen), tapped from the item list: the rate roll, the pity (insurance) and the event grades. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class ItemCombineTest {
    GameSession f;

    @Before
    public void setUp() throws Exception {
        f = new GameSession().login("tester01@example.com");
    }

    @After
    public void tearDown() {
        f.stop();
    }

    /**
     * Taps the sprite's centre in world coordinates; a sprite at worldX 100 with width 50 is
     * tapped at x 125.
     */
    private void press(Sprite view) {
        f.tap(view.getWorldX() + view.width / 2, view.getWorldY() + view.height / 2);
    }

    /**
     * Four grade-C swords combined as a player does from the item list: the first one's popup
     * Level button opens the combine screen, a tap on each of the other three makes them its
     * materials, then Combine and the cost popup's OK pay and combine.
     */
    private List<Integer> combine() throws Exception {
        // Tier 2, grade index 3 gives item number 24, grade C, as ItemRulesTest asserts, so all
        // four items are identical.
        for (int i = 0; i < 4; i++) f.user.messages.addItem(f.controller.purchaseController.create(2, 3));
        MenuScene menu = f.controller.inputController;
        ExtraData list = new ExtraData();
        // The list is opened for the first slot's unit, passed under the charData key.
        list.data.put("charData", f.user.slots.getUnitAt(0));
        menu.transitionScene(menu.currentScene, menu.rankingView, list);
        assertTrue(f.runUntilScreen(ItemListScene.class, 100));
        f.frames(30);
        ItemListScene items = menu.rankingView;
        // The first cell of the first page holds the item that gets upgraded; the other three
        // become its materials.
        press(((StageContext) items.itemPanel.pageGrid.children2.get(0)).slots[0][0]);
        press(items.popup.levelUpButton);
        assertTrue(f.runUntilScreen(ItemCombineScreen.class, 100));
        f.frames(30);
        ItemCombineScreen screen = menu.friendView;
        for (int i = 0; i < 3; i++) press(screen.slotList.children2.get(i));
        f.user.storeBank(GameConfig.itemUpCost.get(3));
        // Gold is read only after the cost is stored, so the later check measures just the
        // combine's charge.
        long gold = f.user.wallet.getGold();
        press(screen.combineButton);
        press(screen.costPopup.okButton);
        f.frames(20);
        assertEquals(gold - GameConfig.itemUpCost.get(3), f.user.wallet.getGold());
        List<Integer> left = new ArrayList<>();
        // One item remains either way: 24 if the roll failed and only the materials were used, 25
        // if it rose a grade.
        for (ItemInstance item : f.user.messages.items) left.add(item.data.itemNum);
        return left;
    }

    private JSONObject pity() throws Exception {
        // Returns the live JSON object, so a put here presets the server state that the combine
        // then reads.
        JSONObject account = f.server.accounts.computeIfAbsent(f.user.getId(), id -> new JSONObject());
        if (!account.has("itemInsure")) account.put("itemInsure", new JSONObject());
        return account.getJSONObject("itemInsure");
    }

    @Test
    public void aFailedRollKeepsTheItemUsesTheMaterialsAndAddsPity() throws Exception {
        // Index 3 is grade C's entry; a rate of 0 forces the roll to fail.
        GameConfig.itemUpProb.set(3, 0);
        assertEquals(List.of(24), combine());
        assertEquals(1, pity().getInt("C"));
    }

    @Test
    public void aWonRollGivesTheNextGrade() throws Exception {
        GameConfig.itemUpProb.set(3, 100);
        assertEquals(List.of(25), combine());
        assertEquals(0, pity().optInt("C"));
    }

    @Test
    public void fullPitySucceedsAndResetsIt() throws Exception {
        GameConfig.itemUpProb.set(3, 0);
        // A counter already at the grade's maximum makes the combine succeed even with a zero
        // rate.
        pity().put("C", GameConfig.itemInsureMax.get(3));
        assertEquals(List.of(25), combine());
        assertEquals(0, pity().getInt("C"));
        // Success from full pity also sends exactly one reset request to the server.
        assertEquals(1, f.take("Item/init_item_insure.php").size());
    }

    @Test
    public void anEventGradeAlwaysSucceeds() throws Exception {
        GameConfig.itemUpProb.set(3, 0);
        // Listing C among the event grades overrides the zero rate.
        f.server.config.put("itemUpEvent", "C,B");
        assertEquals(List.of(25), combine());
        // No pity is added, whether the C key is absent or stays at 0.
        assertFalse(pity().has("C") && pity().getInt("C") > 0);
    }
}
