/*
 * Holds the state of the in-battle guide. The constructor consumes the bGuide entry of ExtraData
 * to set enabled, sets the eight flags from meteorEnabled to pageFlag8 to its opposite, and picks
 * the two guide units. When enabled, buildPages takes the battle field's spawner as a
 * SequenceSpawner, maxes the missile gauge and loads six hidden full-screen page sprites. The
 * FieldGuide*Action classes use pageLoader and pageIndex, so they rely on buildPages having run.
 */
package ui.fieldguide;

import app.battle.spawn.SequenceSpawner;
import app.battle.ui.ExtraData;
import app.battle.unit.EnemyUnit;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.game.core.scene.field.StageContext;
import app.game.field.hud.CharacterCard;
import app.game.field.hud.FieldScreen;
import app.game.field.hud.MissileGauge;
import app.scene.sprite.Sprite;

import org.json.JSONException;

public class FieldGuide {
    public boolean enabled;

    public MainController assets;
    public FieldScreen pageSource;

    /**
     * This is 0 by default and 1 when the guide starts enabled, and FieldGuideSetPageAction sets
     * it to 10.
     */
    public int pageIndex;


    /**
     * Set only by buildPages; the guide actions call spawnNext on it.
     */
    public SequenceSpawner pageLoader;
    /**
     * Last unit returned by pageLoader.spawnNext, stored by FieldGuideStateAction.
     */
    public EnemyUnit renderState;
    
    public Sprite page1;
    public Sprite page2;
    public Sprite page3;
    public Sprite page4;
    public Sprite page5;
    public Sprite page6;

    public boolean meteorEnabled;
    public boolean missileEnabled;
    public boolean mineralEnabled;
    public boolean mineralTickEnabled;
    public boolean missileTickEnabled;
    public boolean pageFlag6;
    public boolean pageFlag7;
    public boolean pageFlag8;
    // What the guide's current page points at, and whether it holds back other input meanwhile.
    public boolean inputLocked;
    public boolean highlightDeploy;
    public boolean highlightMineral;
    public boolean highlightUpgrade;
    public boolean highlightMissile;
    public boolean missileUsed;
    public Unit firstUnit;
    public Unit secondUnit;

    public StageContext screen;


    public FieldGuide(StageContext battleScene, ExtraData extraData) {
        this.screen = battleScene;
        this.assets = battleScene.gameContext;
        // The key is removed after reading, so the flag is consumed once, and an absent key leaves
        // enabled false. The value must be a Boolean, or the cast throws.
        if (extraData.data.containsKey("bGuide")) {
            this.enabled = ((Boolean) extraData.data.get("bGuide")).booleanValue();
            extraData.data.remove("bGuide");
        }
        // With the guide on, these flags start false; without it, they all start true.
        boolean pagePending = !enabled;
        meteorEnabled = pagePending;
        missileEnabled = pagePending;
        mineralEnabled = pagePending;
        mineralTickEnabled = pagePending;
        missileTickEnabled = pagePending;
        pageFlag6 = pagePending;
        pageFlag7 = pagePending;
        pageFlag8 = pagePending;
        // The guide units come from the first two entries of guideCharNumArr; if either read
        // throws JSONException, both fall back to numbers 1 and 11.
        try {
            this.firstUnit = new Unit(GameConfig.guideCharNumArr.getInt(0), GameData.instance.slots);
            this.secondUnit = new Unit(GameConfig.guideCharNumArr.getInt(1), GameData.instance.slots);
        } catch (JSONException e) {
            this.firstUnit = new Unit(1, GameData.instance.slots);
            this.secondUnit = new Unit(11, GameData.instance.slots);
        }
        if (enabled) {
            pageIndex = 1;
        }
    }

    // Non-Korean builds use the English variant of the image.
    public String localizeImage(String imageName) {
        if (!GameConfig.isKorean()) {
            // String.replace swaps every occurrence, so yu_contents_1.png becomes
            // yu_contents_1_eng.png.
            return imageName.replace(".png", "_eng.png");
        }
        return imageName;
    }

    /**
     * The pages are assigned only in buildPages with the guide enabled, so that call must come
     * first.
     */
    public void hideAllPages() {
        this.page1.setVisible(false);
        this.page2.setVisible(false);
        this.page3.setVisible(false);
        this.page4.setVisible(false);
        this.page5.setVisible(false);
        this.page6.setVisible(false);
    }

    public void buildPages() {
        if (this.enabled) {
            this.pageLoader = (SequenceSpawner) this.screen.battleField.spawner;
            this.pageSource = this.screen.bottomBar;
            CharacterCard characterCard = this.pageSource.unitButtons.get(0);
            MissileGauge missileGauge = this.pageSource.missileButton;
            // The missile gauge's tick is set to its maximum charge before the pages are built.
            missileGauge.tick = missileGauge.maxCharge;
            MainController mainController = this.assets;
            String resPath = localizeImage("image/menu/4_field_guide/yu_contents_1.png");
            int texId = this.screen.loadTexture(resPath);
            // Each page repeats the same steps: a localized path, a texture loaded through the
            // screen, and a 1280x720 sprite at the origin, hidden until shown.
            Sprite sprite = new Sprite(mainController);
            sprite.initTexture(texId, 0.0f, 0.0f, 1280, 720, mainController);
            this.page1 = sprite;
            this.page1.setVisible(false);
            MainController mainController2 = this.assets;
            String resPath2 = localizeImage("image/menu/4_field_guide/yu_contents_2.png");
            int texId2 = this.screen.loadTexture(resPath2);
            Sprite sprite2 = new Sprite(mainController2);
            sprite2.initTexture(texId2, 0.0f, 0.0f, 1280, 720, mainController2);
            this.page2 = sprite2;
            this.page2.setVisible(false);
            MainController mainController3 = this.assets;
            String resPath3 = localizeImage("image/menu/4_field_guide/yu_contents_3.png");
            int texId3 = this.screen.loadTexture(resPath3);
            Sprite sprite3 = new Sprite(mainController3);
            sprite3.initTexture(texId3, 0.0f, 0.0f, 1280, 720, mainController3);
            this.page3 = sprite3;
            this.page3.setVisible(false);
            MainController mainController4 = this.assets;
            String resPath4 = localizeImage("image/menu/4_field_guide/yu_contents_4.png");
            int texId4 = this.screen.loadTexture(resPath4);
            Sprite sprite4 = new Sprite(mainController4);
            sprite4.initTexture(texId4, 0.0f, 0.0f, 1280, 720, mainController4);
            this.page4 = sprite4;
            this.page4.setVisible(false);
            MainController mainController5 = this.assets;
            String resPath5 = localizeImage("image/menu/4_field_guide/yu_contents_5.png");
            int texId5 = this.screen.loadTexture(resPath5);
            Sprite sprite5 = new Sprite(mainController5);
            sprite5.initTexture(texId5, 0.0f, 0.0f, 1280, 720, mainController5);
            this.page5 = sprite5;
            this.page5.setVisible(false);
            MainController mainController6 = this.assets;
            String resPath6 = localizeImage("image/menu/4_field_guide/yu_contents_6.png");
            int texId6 = this.screen.loadTexture(resPath6);
            Sprite sprite6 = new Sprite(mainController6);
            sprite6.initTexture(texId6, 0.0f, 0.0f, 1280, 720, mainController6);
            this.page6 = sprite6;
            this.page6.setVisible(false);
        }
    }
}
