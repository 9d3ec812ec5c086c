package app.cheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.cloudgarden.CloudGardenScene;
import app.config.GameConfig;
import app.data.GameData;
import app.dragon.temple.PersuadeScreen;
import app.game.core.scene.field.StageContext;
import app.game.ui.PopupOpener;
import app.login.UserInfo;
import app.name.AutoPlayDialog;
import app.medal.MedalScreen;
import app.scene.sprite.Sprite;
import app.stage.MedalShowAction;
import app.stage.StageButton;
import app.stage.StageDesign;
import app.stage.StageMapScreen;
import app.story.Story281Scene;
import app.synopsis.SynopsisScreen;
import app.anim.base.TimedAnimation;
import app.game.core.scene.field.StageContext;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The world map's jobs: its mode buttons, stage select and its auto-play toggle, entering a stage, a milestone story,
 * the daily dungeon, the cloud garden (its ranking, its battle and its winnings) and the dragon temple.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class MapJobsTest {
    private GameSession game;
    private UserInfo user;
    private JSONObject account;
    private MenuScene menu;

    @Before
    public void toLobby() throws Exception {
        game = new GameSession().signIn("player@example.com").toLobby();
        user = GameData.instance;
        account = game.server.accounts.get(user.getId());
        menu = game.menu();
    }

    @After
    public void stop() {
        game.stop();
    }

    private void waitFor(GameScreen screen) {
        for (int i = 0; i < 100 && menu.currentScene != screen; i++) game.frames(1);
        assertSame(screen, menu.currentScene);
        game.frames(2);
    }

    /** The lobby's Start button's way onto the world map. */
    private MapScreen openMap() {
        menu.transitionScene(menu.currentScene, menu.mainView, menu.stateData);
        waitFor(menu.mainView);
        return menu.mainView;
    }

    /** The world map's marker of the map, then its stage select. */
    private StageMapScreen openStages(int marker) {
        openMap().stageMarkers.get(marker).clickAction.reset();
        waitFor(menu.stageView);
        return menu.stageView;
    }

    /** Frames until the screen shows, and some more until it takes taps (its buttons come in). */
    private void reach(GameScreen screen) {
        waitFor(screen);
        game.frames(30);
    }

    private void press(Sprite view) {
        game.tap(view.getWorldX() + view.width / 2, view.getWorldY() + view.height / 2);
    }

    /**
     * A long-played player: the record on the server gets a grown team of unit (level 30), stages
     * 1-70 cleared and the cloud pieces, and the next sign-in (the login scene's own login) reads
     * it, up to the lobby.
     */
    private void playerWith(int unit, long cloud) throws Exception {
        StringBuilder units = new StringBuilder(), medals = new StringBuilder();
        for (int slot = 1; slot <= 5; slot++) units.append(slot == 1 ? "" : ",").append(unit).append(":30:30:0:0:").append(slot);
        for (int stage = 1; stage <= 70; stage++) medals.append("A,");
        account.put("units", units.toString()).put("medals", medals.append("T")).put("cloud", cloud);
        menu.shopView.loginWithEmail("player@example.com");
        for (int i = 0; i < 100 && !(menu.currentScene instanceof SynopsisScreen); i++) game.frames(1);
        game.toLobby();
        user = GameData.instance;
        game.frames(30);
    }

    /** Presses each unit card of the battle, a round at a time, until the screen leaves it or done says so. */
    private void fight(StageContext battle, BooleanSupplier done) {
        for (int round = 0; round < 30 && menu.currentScene == battle && !done.getAsBoolean(); round++) {
            for (Sprite card : new ArrayList<>(battle.bottomBar.unitButtons)) press(card);
            game.frames(100);
        }
    }

    @Test
    public void theDailyDungeonsBattleEndsInItsResultWithItsReward() throws Exception {
        // Today's step lets this team in (Thursday takes 3-5 stars, Monday 1-3 and Wednesday none of the day's pool).
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        playerWith(day == Calendar.THURSDAY ? 4 : 9, 0);
        press(menu.mainScene.gameStartButton);
        reach(menu.mainView);
        press(menu.mainView.dungeonButton);
        reach(menu.settingsView);
        press(menu.settingsView.easyButton);
        StageContext battle = menu.mapView;
        reach(battle);
        PopupView start = menu.activePopupScene.current;
        press(start.buttons.get(start.buttons.size() - 1));   // Start
        fight(battle, () -> false);
        reach(menu.lobbyScene);
        assertEquals(true, battle.stateData.data.get("win"));
        // The mailbox holds the step's item and the stamp event's first day, whose reward the event lists.
        JSONArray mail = account.getJSONArray("mail");
        assertEquals(2, mail.length());
        assertTrue(mail.getString(0), mail.getString(0).matches("\\d+\\|\\|Stamp event day 1\\|\\|GOLD\\|\\|1000\\|\\|.*"));
        assertTrue(mail.getString(1), mail.getString(1).contains("||ITEM||"));
    }

    @Test
    public void cloudGardenWinningsPayTheTemple() throws Exception {
        playerWith(9, GameConfig.ralveRenCloud - 1);
        press(menu.mainScene.gameStartButton);
        reach(menu.mainView);
        press(menu.mainView.cloudGardenButton);
        reach(menu.skillView);
        game.tap(641, 658);   // the garden's Start
        StageContext battle = menu.mapView;
        reach(battle);
        fight(battle, () -> battle.getDamage() >= 100_000);   // a score of 100: one piece
        // The garden's minute is up, and the finish's wall-clock delay has passed.
        battle.cloudSecondsLeft = 1;
        for (int i = 0; i < 300 && menu.currentScene == battle; i++) {
            for (TimedAnimation timer : battle.timers) timer.duration = 0;
            game.frames(1);
        }
        reach(menu.lobbyScene);
        long cloud = account.getLong("cloud");
        assertTrue("garden winnings on the record: " + cloud, cloud >= GameConfig.ralveRenCloud);

        // The next sign-in has them; the temple takes its price from them.
        playerWith(9, cloud);
        assertEquals(cloud, user.wallet.getCloud());
        game.tap(1189, 218);   // the lobby's Dragon Temple
        PersuadeScreen temple = menu.eventView;
        reach(temple);
        press(temple.persuadeButton);
        press(temple.cloudPopup.okButton);
        assertEquals(cloud - GameConfig.ralveRenCloud, user.wallet.getCloud());
        assertEquals(cloud - GameConfig.ralveRenCloud, account.getLong("cloud"));
    }

    private StageButton button(StageMapScreen stages, int stageNum) {
        for (Object view : stages.allViews) {
            if (view instanceof StageButton && ((StageButton) view).stageInfo.stageNum == stageNum) return (StageButton) view;
        }
        throw new AssertionError("no button for stage " + stageNum);
    }

    @Test
    public void theMapsModeButtonsOpenTheirScreens() {
        for (int stage = 1; stage <= 201; stage++) user.setTile(stage, stage == 201 ? "T" : "A");   // far enough for boss and garden
        MapScreen map = openMap();
        map.dungeonButton.clickAction.reset();
        waitFor(menu.settingsView);
        map = openMap();
        assertTrue(map.touchableViews.contains(map.bossButton));
        map.bossButton.clickAction.reset();
        waitFor(menu.unitView);
        assertTrue(map.bossHpCount > 0);
        assertEquals(map.bossHpCount, menu.unitView.bossHpCheck);   // the boss fetched, its HP shown
        map = openMap();
        assertTrue(map.touchableViews.contains(map.cloudGardenButton));
        map.cloudGardenButton.clickAction.reset();
        waitFor(menu.skillView);
        map = openMap();
        new ClearSceneAction(map).reset();   // the Hard button
        waitFor(menu.trophyView);
        // The lobby's temple icon.
        new PopupOpener(menu.mainScene).reset();
        waitFor(menu.eventView);
    }

    @Test
    public void theCloudGardenPagesItsRankingAndStartsItsBattleForRuby() throws Exception {
        // The data file's ranking: 23 players' garden scores, pages of 10, 10 and 3.
        JSONObject rankers = new JSONObject();
        for (int i = 1; i <= 23; i++) rankers.put("ranker" + i, new JSONObject().put("nick", "Ranker" + i).put("cloudScore", 1000L * i));
        game.server.load(new JSONObject().put("accounts", rankers));
        account.put("cloudTickets", new JSONObject().put("date", new SimpleDateFormat("yyyyMMdd").format(new Date())).put("count", 0));
        for (int stage = 1; stage <= 201; stage++) user.setTile(stage, stage == 201 ? "T" : "A");
        MapScreen map = openMap();
        map.cloudGardenButton.clickAction.reset();
        CloudGardenScene garden = menu.skillView;
        waitFor(garden);
        assertEquals(3, garden.pageCount);
        assertEquals("Ranker23", garden.rows.get(0).nameLabel.text);
        game.tap(1208, 215);   // up on the first page: it stays
        assertEquals(1, garden.currentPage);
        for (int i = 0; i < 3; i++) game.tap(1208, 529);   // down past the last page: it stops there
        assertEquals(3, garden.currentPage);
        assertEquals("3", garden.pageNumText.text);
        assertEquals("", garden.rows.get(3).nameLabel.text);   // the last page's rows without an entry are cleared
        game.tap(1208, 215);
        assertEquals(2, garden.currentPage);
        assertFalse(garden.rows.get(3).nameLabel.text.isEmpty());
        game.frames(150);                       // the dragon steps through all its frames
        // No ticket left today: Start offers the entry for ruby, whose OK pays it and starts the timed battle.
        long ruby = user.wallet.getRuby();
        game.tap(640, 657);
        assertSame(garden.rewardPopup, menu.activePopupScene.current);
        press(garden.rewardPopup.okButton);
        waitFor(menu.mapView);
        assertTrue(StageContext.isTimeAttackMode());
        assertEquals(ruby - GameConfig.cloudGardenRubyCost, user.wallet.getRuby());
    }

    @Test
    public void stageSelectOpensAtTheChosenMapAndTheAutoPlayToggleNeedsThePass() {
        StageMapScreen stages = openStages(1);
        assertEquals(2, stages.mapNum);
        String flag = user.wallet.autoPlaySetting;
        // Without the pass the first press offers it instead of switching.
        stages.autoPlayButton.clickAction.reset();
        assertTrue(menu.activePopupScene.current instanceof AutoPlayDialog);
        assertEquals(flag, user.wallet.autoPlaySetting);

        game.controller.userController.autoPlayEnabled = true;
        openStages(0);
        stages.autoPlayButton.clickAction.reset();
        String on = flag.equals("0") ? "1" : "0";
        assertEquals(on, user.wallet.autoPlaySetting);
        assertEquals(on.equals("1") ? "ON" : "OFF", stages.autoPlayLabel.text);
        stages.autoPlayButton.clickAction.reset();
        assertEquals(flag, user.wallet.autoPlaySetting);
    }

    @Test
    public void theMedalsOpenFromStageSelectPageAndGoBack() {
        StageMapScreen stages = openStages(0);
        game.frames(15);   // touches come back half a second after a screen opens
        Sprite medalButton = null;
        for (Sprite view : stages.allViews) if (view.clickAction instanceof MedalShowAction) medalButton = view;
        game.tap(medalButton.getWorldX() + medalButton.width / 2, medalButton.getWorldY() + medalButton.height / 2);
        MedalScreen medals = menu.chatView;
        waitFor(medals);
        game.frames(30);
        assertSame(medals, menu.currentScene);   // it stays open
        float first = medals.medalList.firstChild().localX;
        game.drag(900, 400, 300, 400);
        game.frames(30);
        assertTrue(medals.medalList.firstChild().localX <= first - 600);   // the next maps' pages slide in
        game.key(KeyEvent.KEYCODE_BACK);
        waitFor(stages);
    }

    @Test
    public void enteringAStageChecksItsLimitThenStartsTheBattle() {
        StageMapScreen stages = openStages(0);
        StageButton first = button(stages, 1);
        int limit = GameConfig.stageLimit;
        GameConfig.stageLimit = 0;              // no stage open yet: a message, no battle
        first.clickAction.reset();
        game.frames(3);
        GameConfig.stageLimit = limit;
        assertSame(stages, menu.currentScene);
        assertEquals(null, stages.stateData.data.get("gameMode"));

        first.clickAction.reset();
        waitFor(menu.mapView);
        assertEquals(0, stages.stateData.data.get("gameMode"));
        assertSame(first.stageInfo, stages.stateData.data.get("stageDesign"));
    }

    @Test
    public void stage281OpensItsStoryWhichEntersTheStage() {
        for (int stage = 1; stage <= 281; stage++) user.setTile(stage, stage == 281 ? "T" : "A");
        int eightStars = GameConfig.stageChaosCharHave;
        GameConfig.stageChaosCharHave = 0;      // map 15's 8-star check passed
        StageMapScreen stages = openStages(14);
        StageButton button = button(stages, 281);
        assertEquals(281, button.stageInfo.stageNum);
        button.clickAction.reset();
        Story281Scene story = menu.battleMenu;
        waitFor(story);
        for (int page = 0; page < 20 && menu.currentScene == story; page++) {
            story.nextButton.clickAction.reset();
            game.frames(3);
        }
        waitFor(menu.mapView);
        GameConfig.stageChaosCharHave = eightStars;
        assertEquals(281, ((StageDesign) stages.stateData.data.get("stageDesign")).stageNum);
    }

    @Test
    public void theDragonTempleSpendsCloudAndAFullGaugeWinsTheDragon() throws Exception {
        account.put("dragonGage", 139);
        account.put("cloud", GameConfig.ralveRenCloud + 5);
        user.wallet.setCloud(GameConfig.ralveRenCloud + 5);
        new PopupOpener(menu.mainScene).reset();
        PersuadeScreen temple = menu.eventView;
        waitFor(temple);
        int units = user.slots.units.size();
        temple.persuadeButton.clickAction.reset();
        temple.cloudPopup.okButton.clickAction.reset();
        assertEquals(5, user.wallet.getCloud());
        assertEquals(5, account.getLong("cloud"));
        for (int i = 0; i < 600 && !temple.resultPop.visible; i++) game.frames(1);
        assertTrue(temple.resultSuccess);
        assertEquals(units + 1, user.slots.units.size());
        assertEquals(95, Integer.parseInt(user.slots.units.get(units).unitCode));
        assertEquals(0, account.optInt("dragonGage"));
        game.frames(60);                        // the success frames play

        // Not enough cloud: nothing is spent and no request is made.
        account.put("dragonGage", 50);
        temple.persuadeButton.clickAction.reset();
        temple.cloudPopup.okButton.clickAction.reset();
        assertEquals(5, user.wallet.getCloud());
        assertEquals(50, account.optInt("dragonGage"));
    }

    @Test
    public void aFailedPersuasionPlaysTheDragonsFailFrames() throws Exception {
        account.put("dragonGage", 0);           // an empty gauge cannot win
        account.put("cloud", GameConfig.ralveRenCloud);
        user.wallet.setCloud(GameConfig.ralveRenCloud);
        new PopupOpener(menu.mainScene).reset();
        PersuadeScreen temple = menu.eventView;
        waitFor(temple);
        temple.persuadeButton.clickAction.reset();
        temple.cloudPopup.okButton.clickAction.reset();
        for (int i = 0; i < 600 && !temple.resultPop.visible; i++) game.frames(1);
        assertTrue(temple.resultPop.visible);
        assertFalse(temple.resultSuccess);
        game.frames(60);
        assertSame(temple, menu.currentScene);
    }
}
