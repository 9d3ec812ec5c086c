package app.team.card;

import static org.junit.Assert.*;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.cache.gear.Unit;
import app.cache.preset.CharPreset;
import app.config.GameConfig;
import app.data.GameData;
import app.dragon.temple.PersuadeScreen;
import app.gacha.event.GachaCard;
import app.gacha.event.GachaScene;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The team's and items' jobs as a player does them from the lobby, by tapping: the team screen
 * (deck in and out, presets A/B/C, drag and drop, sell mode, evolution), the character gacha (free
 * timed draw, paid draw) and level-up, the item gacha and the item list (equip, unequip, lock, sell,
 * category tabs), the draws and the temple's dragon kept after a new sign-in.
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

    /** Frames until the screen shows, and some more until it takes input. */
    private void waitFor(GameScreen screen) {
        for (int i = 0; i < 100 && game.menu().currentScene != screen; i++) game.frames(1);
        assertSame(screen, game.menu().currentScene);
        game.frames(30);
    }

    /** A finger's tap at the view's centre. */
    private void press(Sprite view) {
        game.tap(view.getWorldX() + view.width / 2, view.getWorldY() + view.height / 2);
    }

    /** The lobby's Team button. */
    private TeamScreen openTeam() {
        MenuScene menu = game.menu();
        press(menu.mainScene.teamButton);
        waitFor(menu.teamView);
        return menu.teamView;
    }

    /** The lobby's Draw button, then the character gacha's card titled title. */
    private GachaCard openGacha(String title) {
        press(game.menu().mainScene.drawButton);
        waitFor(game.menu().rewardView);
        return gachaCard(title);
    }

    /** The character gacha's card titled title. */
    private GachaCard gachaCard(String title) {
        for (Object card : game.menu().rewardView.cardList.children2) if (((GachaCard) card).item.title.equals(title)) return (GachaCard) card;
        throw new AssertionError("no card " + title);
    }

    /** A draw on the character gacha's card, confirmed, and its result's OK. */
    private void draw(GachaCard card) {
        GachaScene gacha = game.menu().rewardView;
        press(card);
        press(gacha.confirmPopup.okButton);
        for (int i = 0; i < 300 && !gacha.okButton.visible; i++) game.frames(1);
        press(gacha.okButton);
        game.frames(40);
    }

    /** The card of the unit in the grid shown now. */
    private CharacterCardView cardOf(TeamScreen team, int slot) {
        for (Object card : team.cardGrid.children2) if (((CharacterCardView) card).character.slotIndex == slot) return (CharacterCardView) card;
        throw new AssertionError("no card for slot " + slot);
    }

    /** The item list's first slot (page 1, row 1, column 1). */
    private ItemDetailView firstItemSlot(ItemListScene list) {
        return (ItemDetailView) ((StageContext) list.itemPanel.pageGrid.children2.get(0)).slots[0][0];
    }

    /** A card's menu (a tap on the card), then one of its buttons. */
    private void menuButton(TeamScreen team, CharacterCardView card, Sprite button) {
        team.teamMenu.lastActionTime = 0;   // the menu's double-tap cooldown is over
        press(card);
        press(button);
    }

    @Test
    public void theTeamScreenEditsDeckAndPresetsSellsAndEvolves() throws Exception {
        TeamScreen team = openTeam();
        CharPreset preset = team.slotData;
        assertEquals("A", preset.slot);
        assertEquals(5, team.teamList.size());

        // A team card's menu Cancel takes it out of the team: its deck slot empties, in the preset too.
        menuButton(team, cardOf(team, 5), team.teamMenu.selectButton);
        assertEquals(4, team.teamList.size());
        assertEquals("1,2,3,4,0", preset.getCurrentData());
        assertEquals(Arrays.asList(1, 2, 3, 4), preset.listA);

        // Preset B, unused, takes the current team; edited there, A keeps its own.
        press(team.tabB);
        assertEquals("a switch within the cooldown is refused", "A", preset.slot);
        team.lastRetryTime -= 10000;   // the switch cooldown has passed
        press(team.tabB);
        assertEquals("B", preset.slot);
        menuButton(team, cardOf(team, 4), team.teamMenu.selectButton);
        assertEquals(3, team.teamList.size());
        assertEquals("1,2,3,0,0", preset.getCurrentData());
        assertEquals(Arrays.asList(1, 2, 3), preset.listB);
        team.lastRetryTime -= 10000;   // the switch cooldown has passed
        press(team.tabA);
        assertEquals("A", preset.slot);
        assertEquals(4, team.teamList.size());
        assertFalse(team.teamList.contains(cardOf(team, 5).character));

        // A reserve card held for the long press's time and dragged so its ghost (50 up-left of
        // the finger) lies on the empty deck slot joins the team there.
        Sprite reserve = cardOf(team, 5), deck = team.slotPanel.slots.get(4);
        float off = 50 * GameConfig.scaleX;
        team.teamMenu.lastActionTime = 0;
        game.drag(reserve.getWorldX() + reserve.width / 2, reserve.getWorldY() + reserve.height / 2,
                deck.getWorldX() + deck.width / 2 + off, deck.getWorldY() + deck.height / 2 + off, GameConfig.longDownDelay);
        assertEquals(5, team.teamList.size());
        assertEquals("1,2,3,4,5", preset.getCurrentData());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), preset.listA);

        // A tap on the filled deck slot takes its unit out again.
        team.teamMenu.lastActionTime = 0;
        press(team.slotPanel.slots.get(4));
        assertEquals(4, team.teamList.size());
        assertEquals("1,2,3,4,0", preset.getCurrentData());

        // Sell mode: a unit out of the team is picked from its menu and sold for gold.
        long gold = user.wallet.getGold();
        Unit sold = cardOf(team, 5).character;
        menuButton(team, cardOf(team, 5), team.teamMenu.sellButton);
        assertTrue(team.sellMode);
        press(team.sellButton);
        press(team.detailPanel.okButton);
        assertEquals(4, user.slots.units.size());
        assertEquals(gold + sold.sellPrice, user.wallet.getGold());
        assertFalse(user.slots.units.contains(sold));

        // Evolution: a fully grown unit (4, whose next form 5 was sold), paid in gold, becomes
        // the next character when the popup's OK is tapped.
        Unit unit = cardOf(team, 4).character;
        unit.setMaxLevel(unit.getEvolveLevel());
        unit.setLevel(unit.getEvolveLevel());
        gold = user.wallet.getGold();
        long price = unit.sellPrice;
        menuButton(team, cardOf(team, 4), team.teamMenu.levelButton);
        press(team.detailPanel.okButton);
        assertEquals(5, unit.unitNumber);
        assertEquals(gold - price, user.wallet.getGold());
        assertTrue(account.getString("units").contains("5:1:"));
    }

    @Test
    public void theCharacterGachaDrawsUnits() throws Exception {
        MenuScene menu = game.menu();
        GachaCard ruby = openGacha("Ruby");
        GachaScene gacha = menu.rewardView;
        GachaCard free = gacha.freeCard;
        int units = user.slots.units.size();

        // The free timed draw: one unit, then the card counts down to the next one.
        press(free);
        press(gacha.confirmPopup.okButton);
        for (int i = 0; i < 300 && !gacha.okButton.visible; i++) game.frames(1);
        assertEquals(units + 1, user.slots.units.size());
        assertTrue(gacha.countdownRunning);
        assertTrue(free.freeLabel.text, free.freeLabel.text.matches("03:59:\\d\\d"));
        press(gacha.okButton);
        game.frames(40);
        DetailPanel confirm = gacha.confirmPopup;
        press(free);
        assertSame("no second free draw while the timer runs", confirm, gacha.confirmPopup);

        // The paid draw: rubies for one unit; the result's team button leads to the team.
        long rubies = user.wallet.getRuby();
        press(ruby);
        press(gacha.confirmPopup.okButton);
        for (int i = 0; i < 300 && !gacha.teamButton.visible; i++) game.frames(1);
        assertEquals(rubies - 30, user.wallet.getRuby());
        assertEquals(units + 2, user.slots.units.size());
        press(gacha.teamButton);
        waitFor(menu.teamView);
    }

    @Test
    public void drawsAreKeptAfterANewSignIn() throws Exception {
        // A character drawn for rubies and one for BP, then (the gacha's item button) an item for
        // rubies and one for BP, then Back to the lobby and at once a new sign-in: all are kept,
        // the rubies and the server's BP (read at the sign-in) spent once.
        account.put("bp", 26500);
        user = game.signInAgain().user;
        MenuScene menu = game.menu();
        GachaCard ruby = openGacha("Ruby");
        GachaScene gacha = menu.rewardView;
        long rubies = user.wallet.getRuby();
        int units = user.slots.units.size(), items = user.messages.items.size();
        draw(ruby);
        draw(gachaCard("BP"));
        press(gacha.gachaButton);
        ItemGachaScene itemGacha = menu.gachaView;
        waitFor(itemGacha);
        press((GachaCardView) itemGacha.cardList.children2.get(0));
        press(itemGacha.costPopup.okButton);
        for (int i = 0; i < 300 && !itemGacha.okButton.visible; i++) game.frames(1);
        press(itemGacha.okButton);
        // and an item drawn for BP (the BP B table, at the list's end)
        GachaCardView bpCard = null;
        for (Object card : itemGacha.cardList.children2) if (((GachaCardView) card).itemData.title.equals("BP Item B")) bpCard = (GachaCardView) card;
        game.drag(1100, 400, 300, 400);
        press(bpCard);
        press(itemGacha.costPopup.okButton);
        for (int i = 0; i < 300 && !itemGacha.okButton.visible; i++) game.frames(1);
        press(itemGacha.okButton);
        press(itemGacha.prevButton);
        waitFor(menu.mainScene);
        user = game.signInAgain().user;
        assertEquals(units + 2, user.slots.units.size());
        assertEquals(items + 2, user.messages.items.size());
        assertEquals(rubies - 60, user.wallet.getRuby());
        assertEquals(3500, user.wallet.getBp());
    }

    @Test
    public void levelUpTakesThreeMaterialsAndBackLeavesAfterIt() throws Exception {
        // Three units out of the team (the first five cards are the team), and the gold it costs.
        List<Unit> materials = new ArrayList<>();
        for (int number : new int[] {9, 10, 9}) materials.add(user.addItem(GameConfig.characterById.get(number)));
        user.storeBank(10000);
        TeamScreen team = openTeam();
        Unit unit = cardOf(team, 1).character;
        unit.setMaxLevel(40);
        menuButton(team, cardOf(team, 1), team.teamMenu.levelButton);
        LevelUpScreen levelUp = game.menu().levelUpScreen;
        waitFor(levelUp);

        // The list, centred on the screen, scrolled to its end shows the three; each takes a tap.
        game.drag(1100, 491, 300, 491);
        for (Object card : levelUp.cardList.children2) {
            CharacterCard view = (CharacterCard) card;
            if (!materials.contains(view.charData)) continue;
            float x = view.getWorldX() + view.width / 2;
            assertTrue("on screen at " + x, x > 0 && x < 1280);
            press(view);
        }
        assertEquals(3, levelUp.levelPanel.selectedUnits.size());
        press(levelUp.startButton);
        long gold = user.wallet.getGold();
        long cost = levelUp.levelPanel.totalCost;
        int level = unit.getLevel();
        press(levelUp.popup.okButton);
        assertTrue(unit.getLevel() > level);
        for (Unit material : materials) assertFalse(user.slots.units.contains(material));
        assertEquals(gold - cost, user.wallet.getGold());

        // The result's OK closes the result and goes; Back then leaves for the team.
        for (int i = 0; i < 300 && !levelUp.okButton.visible; i++) game.frames(1);
        press(levelUp.okButton);
        assertFalse(levelUp.okButton.visible);
        press(levelUp.prevButton);
        waitFor(game.menu().teamView);
    }

    @Test
    public void presetsAreKeptAfterANewSignIn() throws Exception {
        TeamScreen team = openTeam();
        team.teamMenu.lastActionTime = 0;
        press(team.slotPanel.slots.get(4));   // unit 5 out of preset A
        team.lastRetryTime -= 10000;          // the switch cooldown has passed
        press(team.tabB);
        team.teamMenu.lastActionTime = 0;
        press(team.slotPanel.slots.get(3));   // and unit 4 out of preset B
        press(team.prevButton);
        waitFor(game.menu().mainScene);
        game.signInAgain();
        team = openTeam();
        assertEquals("B", team.slotData.slot);
        assertEquals("1,2,3,0,0", team.slotData.getCurrentData());
        assertEquals("1,2,3,4,0", team.slotData.getSlotData("A"));
        assertEquals(3, team.teamList.size());
    }

    @Test
    public void theRecordsItemsAreListedAndTheirFullStorageRefusesADraw() throws Exception {
        // The record as a data file gives it: three items (a sword on unit 1), a storage of three.
        account.put("items", "21:AP:4:HP:2:1:0||11:AS:2:AD:1:-1:0||31:MR:2:SP:1:-1:1");
        String[] wallet = account.getString("wallet").split(",");
        wallet[15] = wallet[15].replaceFirst("\\d+$", "3");
        account.put("wallet", String.join(",", wallet));
        user = game.signInAgain().user;
        assertEquals(4, user.slots.getUnitById(1).skills.getItem(1).mainStat.getValue());
        TeamScreen team = openTeam();
        menuButton(team, cardOf(team, 2), team.teamMenu.itemButton);
        MenuScene menu = game.menu();
        ItemListScene list = menu.rankingView;
        waitFor(list);
        StageContext page = (StageContext) list.itemPanel.pageGrid.children2.get(0);
        for (int i = 0; i < 3; i++) assertNotNull(((ItemDetailView) page.slots[0][i]).selectedItem);
        press(list.gachaButton);
        ItemGachaScene itemGacha = menu.gachaView;
        waitFor(itemGacha);
        press((GachaCardView) itemGacha.cardList.children2.get(0));
        assertNull(itemGacha.costPopup);
        assertEquals(game.activity.getString(zennodex.mobile.eldorado.R.string.item_gacha_msg_full), menu.sceneHolder.current.label.text);
    }

    @Test
    public void theItemGachaOpensEmptyWithANoticeWhenItsTablesDoNotLoad() throws Exception {
        game.server.route("Item/get_item_gacha.php", form -> "error");
        openGacha("BP");
        MenuScene menu = game.menu();
        press(menu.rewardView.gachaButton);
        waitFor(menu.gachaView);
        assertEquals(0, menu.gachaView.cardList.children2.size());
        assertEquals(game.activity.getString(zennodex.mobile.eldorado.R.string.str_network_error_body), menu.sceneHolder.current.label.text);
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

        // The item gacha (the list's gacha button): rubies for an item, twice, which a new
        // player's storage holds.
        press(list.gachaButton);
        ItemGachaScene itemGacha = menu.gachaView;
        waitFor(itemGacha);
        long rubies = user.wallet.getRuby();
        int items = user.messages.items.size();
        GachaCardView first = (GachaCardView) itemGacha.cardList.children2.get(0);
        for (int draw = 0; draw < 2; draw++) {
            press(first);
            press(itemGacha.costPopup.okButton);
            for (int i = 0; i < 300 && !itemGacha.okButton.visible; i++) game.frames(1);
            // the result card: the main stat's value, then its name
            assertTrue(itemGacha.levelUpBox.statLabel1.text, itemGacha.levelUpBox.statLabel1.text.matches("[+-]\\d+%?"));
            assertEquals(user.messages.items.get(items + draw).mainStat.valueText, itemGacha.levelUpBox.statLabel2.text);
            press(itemGacha.okButton);
        }
        assertEquals(rubies - 60, user.wallet.getRuby());
        assertEquals(items + 2, user.messages.items.size());
        press(itemGacha.prevButton);   // back to the lobby
        waitFor(menu.mainScene);
        team = openTeam();
        menuButton(team, cardOf(team, 2), team.teamMenu.itemButton);
        waitFor(list);
        ItemDetailView slot = firstItemSlot(list);
        ItemInstance item = slot.selectedItem;

        // Equip (the item's popup, select): the save a new sign-in reads gives it back to the
        // same unit (also after the presets were reset to none), with its stats.
        press(slot);
        press(list.popup.selectButton);
        assertSame(unit, item.extra);
        assertSame(item, unit.skills.getItem(item.data.tier - 1));
        String saved = user.messages.serialize();
        assertEquals("the equip is saved", saved, account.getString("items"));
        game.controller.serverController.charPreset.reset();
        press(list.prevButton);
        waitFor(menu.teamView);
        press(menu.teamView.prevButton);
        waitFor(menu.mainScene);
        user = game.signInAgain().user;
        assertEquals(saved, user.messages.serialize());
        team = openTeam();
        unit = cardOf(team, 2).character;
        menuButton(team, cardOf(team, 2), team.teamMenu.itemButton);
        list = menu.rankingView;
        waitFor(list);
        slot = firstItemSlot(list);
        item = slot.selectedItem;
        assertSame(unit, item.extra);
        assertSame(item, unit.skills.getItem(item.data.tier - 1));

        // Unequip (select again), lock (a locked item is not sold), unlock, sell.
        press(slot);
        press(list.popup.selectButton);
        assertNull(item.extra);
        assertNull(unit.skills.getItem(item.data.tier - 1));
        press(slot);
        press(list.popup.lockButton);
        assertTrue(item.flag);
        press(slot);
        press(list.popup.sellButton);
        assertEquals(2, user.messages.items.size());
        press(slot);
        press(list.popup.lockButton);
        assertFalse(item.flag);
        long gold = user.wallet.getGold();
        press(slot);
        press(list.popup.sellButton);
        press(list.bottomBar.okButton);
        assertEquals(1, user.messages.items.size());
        assertFalse(user.messages.items.contains(item));
        assertEquals(gold + item.getSellCost(), user.wallet.getGold());
        assertEquals(user.messages.serialize(), account.getString("items"));
    }

    @Test
    public void theItemListsTabListsItsCategoryOnly() throws Exception {
        // A watch and a sword: the Sword tab lists the sword alone.
        ItemInstance sword = game.controller.purchaseController.create(2, 0);
        user.messages.addItem(game.controller.purchaseController.create(1, 0));
        user.messages.addItem(sword);
        TeamScreen team = openTeam();
        menuButton(team, cardOf(team, 1), team.teamMenu.itemButton);
        ItemListScene list = game.menu().rankingView;
        waitFor(list);
        press(list.itemPanel.tabs.get(2));   // Sword
        StageContext page = (StageContext) list.itemPanel.pageGrid.children2.get(0);
        assertSame(sword, ((ItemDetailView) page.slots[0][0]).selectedItem);
        assertNull(((ItemDetailView) page.slots[0][1]).selectedItem);
    }

    @Test
    public void theTemplesDragonIsInTheTeamAfterANewSignIn() throws Exception {
        // A gauge one short of full: the next persuasion wins the dragon (character 95).
        account.put("dragonGage", 139);
        user.gainCashWithLog(GameConfig.ralveRenCloud, "temple test");
        MenuScene menu = game.menu();
        game.tap(1189, 218);   // the lobby's Dragon Temple
        PersuadeScreen temple = menu.eventView;
        waitFor(temple);
        press(temple.persuadeButton);
        press(temple.cloudPopup.okButton);
        for (int i = 0; i < 300 && !temple.resultSuccess; i++) game.frames(1);
        game.key(4);   // Back to the lobby
        waitFor(menu.mainScene);
        game.signInAgain();
        List<Integer> units = new ArrayList<>();
        for (Unit unit : GameData.instance.slots.units) units.add(unit.unitNumber);
        assertTrue(units.toString(), units.contains(95));
    }
}
