package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.battle.ui.ExtraData;
import app.battle.ui.MenuScene;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.levelup.LevelUpScreen;
import app.scene.sprite.Sprite;
import zennodex.mobile.eldorado.GameSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Growth costs: the medal upgrade screen (UpgradeScreen: each card's cost, its sale, the
 * player-level limit and the purchase) and the level-up screen's gold cost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class UpgradeCostTest {
    GameSession f;
    UpgradeScreen screen;

    @Before
    public void setUp() throws Exception {
        f = new GameSession().login("tester01@example.com");
    }

    private void openUpgrades() {
        MenuScene menu = f.controller.inputController;
        menu.transitionScene(menu.currentScene, menu.cardView, new ExtraData());
        assertTrue(f.runUntilScreen(UpgradeScreen.class, 100));
        screen = menu.cardView;
    }

    @After
    public void tearDown() {
        f.stop();
    }

    private UpgradeCard card(int index) {
        UpgradeCard card = (UpgradeCard) screen.cardList.children2.get(index);
        assertEquals(index, card.level);
        return card;
    }

    @Test
    public void costsByCard() {
        openUpgrades();
        assertEquals("Attack", card(0).baseBar.text);   // a one-word bonus keeps its label
        // a new player: card 5 at 10, card 7 at 30, card 8 (item storage) at the default level 30, the others at 1
        assertEquals(100000, card(5).computeCost(f.controller));   // u * 10000 gold
        assertEquals(2, card(6).computeCost(f.controller));        // 1 + u ruby
        assertEquals(5, card(7).computeCost(f.controller));        // u - 25 ruby
        assertEquals(1000, card(8).computeCost(f.controller));     // 2^(u - 30) * 1000 gold
        assertEquals(2000, card(0).computeCost(f.controller));     // 1000 (u + 1) gold
        assertEquals(1, card(5).hasCost);
        assertEquals(0, card(7).hasCost);

        f.user.wallet.upgrades.setUpgradeValue(8, 45);
        card(8).setLevel(8);
        assertEquals(GameConfig.upgradeItemCostMax, card(8).computeCost(f.controller));

        GameConfig.discountEnabled = true;
        try {
            card(0).setLevel(0);
            assertEquals((long) (2000 * GameConfig.discountRate), card(0).computeCost(f.controller));
        } finally {
            GameConfig.discountEnabled = false;
        }
    }

    @Test
    public void buyingAnUpgrade() throws Exception {
        openUpgrades();
        // a card may not pass the player's level (1), but cards 7 and 8 may
        card(0).performClick();
        f.frames(20);
        assertNull(screen.popup);

        f.user.storeStock(10);
        long ruby = f.user.wallet.getRuby();
        card(7).performClick();
        f.frames(20);
        assertNotNull(screen.popup);
        screen.popup.okButton.performClick();
        f.frames(20);
        assertEquals(ruby - 5, f.user.wallet.getRuby());
        assertEquals(31, f.user.wallet.upgrades.getUpgradeValue(7));
        assertEquals("the new level is on the server at once", "1:1:1:1:1:10:1:31:30", serverUpgrades());

        // tapped as a player does: the result's OK back to the cards, a card, the popup's OK
        f.user.wallet.setLevel(10);
        f.user.storeBank(2000);
        long gold = f.user.wallet.getGold();
        press(screen.okButton);
        press(card(0));
        press(screen.popup.okButton);
        assertEquals(gold - 2000, f.user.wallet.getGold());
        assertEquals(2, f.user.wallet.upgrades.getUpgradeValue(0));
        assertEquals("2:1:1:1:1:10:1:31:30", serverUpgrades());
    }

    private void press(Sprite view) {
        f.tap(view.getWorldX() + view.width / 2, view.getWorldY() + view.height / 2);
    }

    /** The upgrade levels on the server's record of the player (the wallet's field 15). */
    private String serverUpgrades() throws Exception {
        return f.server.accounts.get(f.user.getId()).getString("wallet").split(",")[15];
    }

    @Test
    public void levelUpCost() {
        Unit target = f.user.slots.getUnitAt(0);
        f.user.slots.getUnitAt(1).setLevel(3);
        f.user.slots.getUnitAt(2).setLevel(5);
        MenuScene menu = f.controller.inputController;
        ExtraData extras = new ExtraData();
        extras.data.put("selectChar", target);
        extras.data.put("bSelect", false);
        menu.transitionScene(menu.currentScene, menu.levelUpScreen, extras);
        assertTrue(f.runUntilScreen(LevelUpScreen.class, 100));
        LevelUpScreen levelUp = menu.levelUpScreen;
        for (int i = 0; i < 2; i++) {
            levelUp.cardList.children2.get(i).performClick();
            f.frames(20);
        }
        assertEquals(2, levelUp.levelPanel.selectedUnits.size());
        // 100 per material level, then (star - 1) * charUpgradeCost1 + level * charUpgradeCost2 below 8 stars
        int star = target.unitData.star;
        assertTrue(star < 8);
        assertEquals((3 + 5) * 100 + (star - 1) * GameConfig.charUpgradeCost1 + GameConfig.charUpgradeCost2, levelUp.levelPanel.totalCost);
    }
}
