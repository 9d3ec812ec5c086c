/*
 * Builds the character card shown on level-up: a star badge, level and name labels, a hidden bonus
 * stat grid and, once bindCharacter runs, an AllyUnit sprite plus a hidden EXP arrow. The
 * constructor lays out the fixed children. bindCharacter fills them from a Unit, picks a display
 * scale by unit number and places the unit sprite from its CharacterData. checkHold then steps the
 * bound unit.
 */
package app.battle.ui;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.unit.CharSpriteLoader;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.dungeon.popup.StatGridPanel;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class CharLevelUpPanel extends Sprite {
    public Unit charData;
    public BattleUnit unit;
    public Sprite arrow;
    public Sprite star;
    public TextBlock levelText;
    public TextBlock nameText;
    public StatGridPanel bonusBox;

    /**
     * The bonus grid is centred by offsetting half its 189 width from the panel's half width, and
     * it starts hidden.
     */
    public CharLevelUpPanel(String str, float f, float f2, int i, int i2, MainController mainController) {
        super(str, f, f2, i, i2, mainController);
        CharSpriteLoader spriteLoader = mainController.inputController.hud;
        this.star = new Sprite(26.0f, 28.0f, 91, 20, mainController);
        addChild(this.star);
        this.levelText = new TextBlock(61.0f, 112.0f, 81, 17, mainController);
        this.levelText.setStroke(3, -16777216);
        this.levelText.setTextColor(-1);
        addChild(this.levelText);
        this.nameText = new TextBlock(20.0f, 130.0f, 163, 17, mainController);
        this.nameText.setStroke(3, -16777216);
        this.nameText.setTextColor(-1);
        addChild(this.nameText);
        StatGridPanel statGridPanel = new StatGridPanel("gr_chlevelupbox.png", this.halfWidthPx - 94.5f, 50.0f, 189, 72, mainController);
        this.bonusBox = statGridPanel;
        statGridPanel.visible = false;
        insertChild(statGridPanel);
    }

    // The lobby steps its team cards every frame (MainScene.onShow adds them to updatableViews).
    @Override
    public void checkHold() {
        super.checkHold();
        // unit stays null until bindCharacter has run, so an unbound card only runs the base hold
        // check.
        if (this.unit != null) {
            this.unit.update();
        }
    }

    /**
     * Reads the unit's star count, level, name and code, so charData2 and its unitData must be
     * set; each call creates and inserts a new unit sprite and arrow.
     */
    public void bindCharacter(Unit charData2) {
        float scale = 1;
        this.charData = charData2;
        // display scale per unit number
        switch (charData2.unitNumber) {
            case 36:
            case 42:
                scale = 0.8f;
                break;
            case 47:
            case 48:
            case 75:
                scale = 1.1f;
                break;
            case 49:
                scale = 0.8f;
                break;
            case 50:
                scale = 0.7f;
                break;
            default:
                switch (charData2.unitNumber) {
                    case 63:
                    case 64:
                    case 65:
                        scale = 0.8f;
                        break;
                    case 66:
                    case 67:
                    case 68:
                        scale = 1.0f;
                        break;
                    default:
                        switch (charData2.unitNumber) {
                            case 82:
                            case 84:
                            case 85:
                            case 87:
                            case 88:
                            case 89:
                            case 93:
                                scale = 0.8f;
                                break;
                            case 83:
                            case 92:
                            case 94:
                                scale = 1.0f;
                                break;
                            case 86:
                            case 90:
                            case 91:
                            case 95:
                                scale = 0.9f;
                                break;
                            default:
                                scale = 1.3f;
                                break;
                        }
                }
        }
        // The badge texture is looked up by name, so DataTable.textureIds needs an entry
        // mm_chstar<star>.png for the unit's star count.
        this.star.setTextureId(DataTable.textureIds.get("mm_chstar" + charData2.unitData.star + ".png").intValue());
        // Star counts that isStageOver7 accepts get a badge scaled by 1.3, whose width is then
        // narrowed by 12 units.
        if (GameConfig.isStageOver7(charData2.unitData.star)) {
            this.star.setScale(1.3f);
            Sprite starSprite = this.star;
            starSprite.setWidthScale(starSprite.widthUnits - 12.0f);
        }
        this.nameText.setTextFitted(charData2.unitData.getDisplayName(), 14, true);
        this.levelText.setTextFitted(new StringBuilder("Lv.").append(charData2.getLevel()).toString(), 14, true);
        String str = "ally_" + charData2.unitCode;
        // characterById must hold unitCode.
        CharacterData characterData = GameConfig.characterById.get(Integer.valueOf(charData2.unitCode));
        // Centres the sprite horizontally and lifts it by its height so its base sits near y 31,
        // each shifted by the character's centre gaps; a panel 200 wide, a sprite 80 wide and gap
        // 5 give x = 100 - 40 + 5 = 65.
        this.unit = new AllyUnit(str, (float) ((this.widthPx / 2) - (characterData.width / 2) + characterData.centerGapX), (float) (31 - characterData.height + characterData.centerGapY), characterData.width, characterData.height, this.engine);
        this.unit.setScale3(scale, this.unit.pivotCenterX, this.unit.pivotCenterY);
        // Both checks lead to state 8, so a character passing either one starts in that state.
        if (CharacterManager.isSpecialAlly(characterData)) {
            this.unit.setState(8);
        } else if (CharacterManager.isAllyInPool76(characterData.fileName)) {
            this.unit.setState(8);
        }
        insertChild(this.unit);
        // The arrow carries an EXP label, starts hidden, pivots about its centre and gets
        // StarAnimConfig as its animator.
        this.arrow = new Sprite("gr_arroweffect.png", 130.0f, -80.0f, 55, 76, this.engine);
        TextBlock textBlock = new TextBlock(-10.0f, 20.0f, 77, 25, this.engine);
        textBlock.setTextColorRgb(103, 43, 14);
        textBlock.setTextFitted("EXP", 18, true);
        this.arrow.insertChild(textBlock);
        this.arrow.setVisible(false);
        Sprite arrowSprite = this.arrow;
        arrowSprite.setPivot(arrowSprite.pivotCenterX, arrowSprite.pivotCenterY);
        StarAnimConfig astvAnimConfig = new StarAnimConfig(this);
        this.arrow.attachAnimator(astvAnimConfig);
        insertChild(this.arrow);
    }
}
