package app.team.card;

import static org.junit.Assert.*;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.cache.gear.Unit;
import app.cache.preset.CharPreset;
import app.data.GameData;
import app.gacha.event.GachaCard;
import app.gacha.event.GachaScene;
import app.game.ui.OpenHomeAction;
import app.game.ui.OpenItemAction;
import app.item.gacha.GachaCardView;
import app.item.gacha.ItemGachaScene;
import app.item.model.ItemInstance;
import app.levelup.CharacterCard;
import app.levelup.LevelUpScreen;
import app.login.UserInfo;
import app.scene.sprite.Sprite;
import game.item.list.ItemDetailView;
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

import java.util.Arrays;

/**
 * The team's and items' jobs as a player does them from the lobby: the team screen (deck in and
 * out, presets A/B/C, drag and drop, sell mode, evolution), the character gacha (free timed draw,
 * paid draw) and level-up, the item gacha and the item list (equip, unequip, lock, sell).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class TeamJobsTest {
    private GameSession game;
    private UserInfo user;
    private JSONObject account;

    @Before
    public void toLobby() throws Exception {
        game = new GameSession().signIn("player@example.com").toLobby();
        user = GameData.instance;
        account = game.server.accounts.get(user.getId());
    }

    @After
    public void stop() {
        game.stop();
    }

    private void waitFor(GameScreen screen) {
        for (int i = 0; i < 100 && game.menu().currentScene != screen; i++) game.frames(1);
        assertSame(screen, game.menu().currentScene);
    }

    private TeamScreen openTeam() {
        MenuScene menu = game.menu();
        new OpenHomeAction(menu.mainScene, menu.currentScene).reset();
        waitFor(menu.teamView);
        return menu.teamView;
    }

    private CharacterCardView cardOf(TeamScreen team, int slot) {
        for (CharacterCardView card : team.cardViews) if (card.character.slotIndex == slot) return card;
        throw new AssertionError("no card for slot " + slot);
    }

    /** The item list's first slot (page 1, row 1, column 1). */
    private ItemDetailView firstItemSlot(ItemListScene list) {
        return (ItemDetailView) ((StageContext) list.itemPanel.pageGrid.children2.get(0)).slots[0][0];
    }

    /** A card's menu (a tap on the card), then one of its buttons. */
    private void menuButton(TeamScreen team, CharacterCardView card, Sprite button) {
        team.teamMenu.lastActionTime = 0;   // the menu's double-tap cooldown is over
        card.clickAction.reset();
        button.clickAction.reset();
    }

    @Test
    public void theTeamScreenEditsDeckAndPresetsSellsAndEvolves() throws Exception {
        TeamScreen team = openTeam();
        CharPreset preset = team.slotData;
        assertEquals("A", preset.slot);
        assertEquals(5, team.teamList.size());

        // A deck card tapped leaves the team: its deck slot empties, in the preset too.
        team.slotPanel.slots.get(4).clickAction.reset();
        assertEquals(4, team.teamList.size());
        assertEquals("1,2,3,4,0", preset.getCurrentData());
        assertEquals(Arrays.asList(1, 2, 3, 4), preset.listA);

        // Preset B, unused, takes the current team; edited there, A keeps its own.
        team.tabB.clickAction.reset();
        assertEquals("a switch within the cooldown is refused", "A", preset.slot);
        team.lastRetryTime -= 10000;   // the switch cooldown has passed
        team.tabB.clickAction.reset();
        assertEquals("B", preset.slot);
        menuButton(team, cardOf(team, 4), team.teamMenu.selectButton);
        assertEquals(3, team.teamList.size());
        assertEquals("1,2,3,0,0", preset.getCurrentData());
        assertEquals(Arrays.asList(1, 2, 3), preset.listB);
        team.lastRetryTime -= 10000;   // the switch cooldown has passed
        team.tabA.clickAction.reset();
        assertEquals("A", preset.slot);
        assertEquals(4, team.teamList.size());
        assertFalse(team.teamList.contains(cardOf(team, 5).character));

        // A reserve card dragged onto the empty deck slot joins the team there.
        Sprite drag = new Sprite(game.controller);
        drag.userData.put("param", cardOf(team, 5));
        Sprite deck = team.slotPanel.slots.get(4);
        drag.pivotCenterX = deck.getWorldX() + deck.width / 2;
        drag.pivotCenterY = deck.getWorldY() + deck.height / 2;
        team.teamMenu.lastActionTime = 0;
        team.slotPanel.idleAction.params.put("dragView", drag);
        team.slotPanel.idleAction.reset();
        assertEquals(5, team.teamList.size());
        assertEquals("1,2,3,4,5", preset.getCurrentData());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), preset.listA);

        // Sell mode: a unit out of the team is picked from its menu and sold for gold.
        menuButton(team, cardOf(team, 5), team.teamMenu.selectButton);
        long gold = user.wallet.getGold();
        Unit sold = cardOf(team, 5).character;
        menuButton(team, cardOf(team, 5), team.teamMenu.sellButton);
        assertTrue(team.sellMode);
        team.sellButton.clickAction.reset();
        team.detailPanel.okButton.clickAction.reset();
        assertEquals(4, user.slots.units.size());
        assertEquals(gold + sold.sellPrice, user.wallet.getGold());
        assertFalse(user.slots.units.contains(sold));

        // Evolution: a fully grown unit (4, whose next form 5 was sold), paid in gold, becomes
        // the next character.
        Unit unit = cardOf(team, 4).character;
        unit.setMaxLevel(unit.getEvolveLevel());
        unit.setLevel(unit.getEvolveLevel());
        gold = user.wallet.getGold();
        long price = unit.sellPrice;
        menuButton(team, cardOf(team, 4), team.teamMenu.levelButton);
        team.detailPanel.button.clickAction.reset();
        game.frames(5);
        assertEquals(5, unit.unitNumber);
        assertEquals(gold - price, user.wallet.getGold());
        assertTrue(account.getString("units").contains("5:1:"));
    }

    @Test
    public void theCharacterGachaDrawsAUnitThatLevelsAnother() throws Exception {
        MenuScene menu = game.menu();
        GachaScene gacha = menu.rewardView;
        new OpenItemAction(menu.mainScene, menu.currentScene).reset();
        waitFor(gacha);
        GachaCard free = gacha.freeCard, ruby = null;
        for (Object card : gacha.cardList.children2) if (((GachaCard) card).item.title.equals("Ruby")) ruby = (GachaCard) card;
        int units = user.slots.units.size();

        // The free timed draw: one unit, then the card counts down to the next one.
        free.clickAction.reset();
        gacha.confirmPopup.okButton.clickAction.reset();
        for (int i = 0; i < 300 && !gacha.okButton.visible; i++) game.frames(1);
        assertEquals(units + 1, user.slots.units.size());
        assertTrue(gacha.countdownRunning);
        assertTrue(free.freeLabel.text, free.freeLabel.text.matches("03:59:\\d\\d"));
        gacha.okButton.clickAction.reset();
        game.frames(40);
        DetailPanel confirm = gacha.confirmPopup;
        free.clickAction.reset();
        assertSame("no second free draw while the timer runs", confirm, gacha.confirmPopup);

        // The paid draw: rubies for one unit.
        long rubies = user.wallet.getRuby();
        ruby.clickAction.reset();
        gacha.confirmPopup.okButton.clickAction.reset();
        for (int i = 0; i < 300 && !gacha.teamButton.visible; i++) game.frames(1);
        assertEquals(rubies - 30, user.wallet.getRuby());
        assertEquals(units + 2, user.slots.units.size());

        // The drawn unit, in no preset, is the level-up material of unit 1 (the result's team
        // button, the card menu's level button).
        Unit material = user.slots.units.get(user.slots.units.size() - 1);
        gacha.teamButton.clickAction.reset();
        TeamScreen team = menu.teamView;
        waitFor(team);
        Unit unit = cardOf(team, 1).character;
        menuButton(team, cardOf(team, 1), team.teamMenu.levelButton);
        LevelUpScreen levelUp = game.menu().levelUpScreen;
        waitFor(levelUp);
        for (Object card : levelUp.cardList.children2) {
            if (((CharacterCard) card).charData == material) ((CharacterCard) card).clickAction.reset();
        }
        levelUp.startButton.clickAction.reset();
        long gold = user.wallet.getGold();
        long cost = levelUp.levelPanel.totalCost;
        int level = unit.getLevel();
        levelUp.popup.okButton.clickAction.reset();
        game.frames(5);
        assertTrue(unit.getLevel() > level);
        assertFalse(user.slots.units.contains(material));
        assertEquals(gold - cost, user.wallet.getGold());
    }

    @Test
    public void itemsAreDrawnEquippedUnequippedLockedAndSold() throws Exception {
        MenuScene menu = game.menu();
        TeamScreen team = openTeam();
        Unit unit = cardOf(team, 2).character;
        menuButton(team, cardOf(team, 2), team.teamMenu.itemButton);
        ItemListScene list = menu.rankingView;
        waitFor(list);
        assertSame(unit, list.charData);

        // The item gacha (the list's gacha button): rubies for one item.
        list.gachaButton.clickAction.reset();
        ItemGachaScene itemGacha = menu.gachaView;
        waitFor(itemGacha);
        long rubies = user.wallet.getRuby();
        int items = user.messages.items.size();
        GachaCardView first = (GachaCardView) itemGacha.cardList.children2.get(0);
        first.clickAction.reset();
        itemGacha.costPopup.okButton.clickAction.reset();
        for (int i = 0; i < 200 && !itemGacha.okButton.visible; i++) game.frames(1);
        assertEquals(rubies - 30, user.wallet.getRuby());
        assertEquals(items + 1, user.messages.items.size());
        // the result card: the main stat's value, then its name
        assertTrue(itemGacha.levelUpBox.statLabel1.text, itemGacha.levelUpBox.statLabel1.text.matches("[+-]\\d+%?"));
        assertEquals(user.messages.items.get(items).mainStat.valueText, itemGacha.levelUpBox.statLabel2.text);
        itemGacha.prevButton.clickAction.reset();   // back to the lobby
        game.frames(3);
        team = openTeam();
        menuButton(team, cardOf(team, 2), team.teamMenu.itemButton);
        waitFor(list);
        ItemInstance item = user.messages.items.get(0);
        ItemDetailView slot = firstItemSlot(list);
        assertSame(item, slot.selectedItem);

        // Equip (the item's popup, select), then the save the next sign-in reads gives it back to
        // the same unit (also after the presets were reset to none).
        slot.clickAction.reset();
        list.popup.selectButton.clickAction.reset();
        assertSame(unit, item.extra);
        assertSame(item, unit.skills.getItem(item.data.tier - 1));
        String saved = user.messages.serialize();
        game.controller.serverController.charPreset.reset();
        user.messages.load(saved);
        assertSame(unit, user.messages.items.get(0).extra);
        item = user.messages.items.get(0);
        list.itemPanel.refreshItems(0, unit);
        slot = firstItemSlot(list);

        // Unequip (select again), lock (a locked item is not sold), unlock, sell.
        slot.clickAction.reset();
        list.popup.selectButton.clickAction.reset();
        assertNull(item.extra);
        assertNull(unit.skills.getItem(item.data.tier - 1));
        slot.clickAction.reset();
        list.popup.lockButton.clickAction.reset();
        assertTrue(item.flag);
        slot.clickAction.reset();
        list.popup.sellButton.clickAction.reset();
        assertEquals(1, user.messages.items.size());
        slot.clickAction.reset();
        list.popup.lockButton.clickAction.reset();
        assertFalse(item.flag);
        long gold = user.wallet.getGold();
        slot.clickAction.reset();
        list.popup.sellButton.clickAction.reset();
        list.bottomBar.okButton.clickAction.reset();
        assertEquals(0, user.messages.items.size());
        assertEquals(gold + item.getSellCost(), user.wallet.getGold());
        assertEquals("empty", account.getString("items"));
    }
}
