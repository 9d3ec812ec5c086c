/*
 * A deploy card for one unit in the field HUD. setUnit builds the card's frame, face, mineral
 * cost, cooldown gauge, status, debuff, dim and gear-star children, and tryDeploy spends minerals
 * and asks the battle field to spawn the unit. After a deploy, animating is set and each checkHold
 * tick grows gaugeValue by scale until it reaches gaugeMax, with the cost hidden while the gauge
 * runs. The FieldScreen constructor wires the battle context that setUnit's gauge and debuff parts
 * need. The MainController constructor leaves battle null and adds a text overlay instead. setUnit
 * must run before tryDeploy, checkHold, setSpIcon or setDebuff, since they use the children it
 * creates.
 */
package app.game.field.hud;

import android.graphics.Color;

import app.controller.MainController;
import app.config.GameConfig;
import app.gl.DataTable;
import app.scene.sprite.RoundRectView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.stats.StatCalculator;
import app.cache.gear.GearStats;
import app.cache.gear.Unit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.item.model.ItemData;
import app.item.model.ItemInstance;
import app.stage.StageDesign;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class CharacterCard extends Sprite {
    public Unit unit;
    public String facePath = "image/menu/98_char_face/";
    public CharacterData unitInfo;
    public Sprite allyIcon;
    public Sprite dimOverlay;
    public StageContext battle;
    public FieldScreen stage;
    public Sprite statusIcon;
    /**
     * True from a successful deploy until checkHold has filled the gauge; while it is set,
     * tryDeploy refuses.
     */
    public boolean animating;
    public TextBlock overlay;
    /**
     * Card origin, subtracted from the gauge's absolute layout coordinates to turn them into
     * offsets inside the card.
     */
    public float baseY;
    public float baseX;
    public TextBlock mineralText;
    public Sprite mineralIcon;
    public ArrayList<Sprite> starIcons;
    /**
     * Mineral cost spent on each deploy, set by setUnit from the unit's computed base attack.
     */
    public long mineral;
    /**
     * Gauge progress, in the same units as gaugeMax; reset to zero when the gauge is full.
     */
    public float gaugeValue;
    public float gaugeMax;
    /**
     * Amount added to gaugeValue on each checkHold tick while animating; 1.0 by default.
     */
    public float scale;
    public BattleStage battleListener;
    public RoundRectView gaugeBack, gaugeFront;
    public Sprite debuffIcon;
    /**
     * Status icons chosen by setSpIcon, indexed by slot number minus two.
     */
    public String[] spIconNames;

    /**
     * Battle-field constructor: it takes the battle context and spawn listener from stage.scene3
     * and sets the deploy sound. overlay stays null here, which makes setUnit build the cooldown
     * gauge.
     */
    public CharacterCard(String textureName, final float x, final float y, final int width, final int height, final FieldScreen stage) {
        super(textureName, x, y, width, height, stage.engine);
        scale = 1.0f;
        baseX = 375.0f;
        baseY = 596.0f;
        spIconNames = new String[]{"co_ch60_spicon.png", "co_ch61_spicon.png", "co_ch62_spicon.png", "co_ch92_spicon.png"};
        animating = false;
        battle = stage.scene3;
        battleListener = stage.scene3.battleField;
        this.stage = stage;
        soundName = "effect_char_create_s.mp3";
    }

    /**
     * Constructor without a battle: battle, stage and battleListener stay null. The black-text
     * overlay it adds makes setUnit hide that overlay and skip the gauge.
     */
    public CharacterCard(String textureName, final float x, final float y, final int width, final int height, final MainController scn) {
        super(textureName, x, y, width, height, scn);
        scale = 1.0f;
        baseX = 375.0f;
        baseY = 596.0f;
        spIconNames = new String[]{"co_ch60_spicon.png", "co_ch61_spicon.png", "co_ch62_spicon.png", "co_ch92_spicon.png"};
        animating = false;
        overlay = new TextBlock(0.0f, 0.0f, 150, 111, scn);
        overlay.setTextColor(Color.BLACK);
        insertChild(overlay);
    }

    @Override
    public void checkHold() {
        super.checkHold();
        // Fills the gauge after a deploy; once full, the mineral cost is shown again.
        if (animating) {
            float f = gaugeValue;
            float f2 = scale;
            // Example: with gaugeMax 120 and scale 1, starting from zero, the gauge grows on 119
            // ticks and finishes on the 120th. Finishing resets the front bar to full scale for
            // the next deploy.
            if (f + f2 >= gaugeMax) {
                gaugeValue = 0.0f;
                gaugeFront.setScale(1.0f);
                mineralIcon.setVisible(true);
                mineralText.visible = true;
                gaugeBack.visible = false;
                gaugeFront.visible = false;
                animating = false;
                return;
            }
            float f3 = f + f2;
            gaugeValue = f3;
            // The front bar's width follows the fill ratio; for example, 60 of 120 gives half
            // width.
            gaugeFront.scaleFactorX = f3 / gaugeMax;
        }
    }

    public boolean tryDeploy(CharacterCard card) {
        // Because && binds tighter than ||, the card is refused when it has no unit. It is also
        // refused when the stage has both a debuff and a limit and the card's debuff icon is
        // shown.
        if (card.unit == null || battle.stageDesign.hasDebuff() && battle.stageDesign.hasLimit() && card.debuffIcon.visible) {
            return false;
        }
        if (this.unit == null) {
            return false;
        }
        // While the gauge is filling, every path returns false, with or without autoplay.
        if (animating) {
            if (battle.autoPlayController.enabled) {
                return false;
            }
        } else {
            // Counts player units minus one, minus each dead unit: five units with one dead give
            // 3, which is then compared with stage.maxCharCount.
            int size = stage.game.playerUnits.size() - 1;
            for (int i = 0; i < stage.game.playerUnits.size(); i++) {
                if (stage.game.playerUnits.get(i).dead) {
                    size--;
                }
            }
            // Shielded units skip the cap. The full-field notice puts the cap in place of $n and,
            // like the other notices here, is not shown under autoplay.
            if (size >= stage.maxCharCount && !CharacterManager.isShielded(unit.unitData)) {
                if (!battle.autoPlayController.enabled) {
                    String string = resources.getString(R.string.field_msg_char_full);
                    scene.showNoticeText(string.replace("$n", "" + stage.maxCharCount));
                }
                return false;
            } else if (card.dimOverlay.visible || stage.mineralButton.spend(mineral)) {
                // A shielded unit deploys only while its dim overlay is hidden. The deploy then
                // shows the overlay, so later attempts on that card return false without spending.
                if (!CharacterManager.isShielded(this.unit.unitData) || !card.dimOverlay.visible) {
                    if (CharacterManager.isShielded(unit.unitData)) {
                        card.dimOverlay.setVisible(true);
                    }
                    mineralIcon.setVisible(false);
                    mineralText.visible = false;
                    gaugeBack.visible = true;
                    gaugeFront.visible = true;
                    animating = true;
                    battleListener.spawnCharacter(unit);
                    return true;
                }
                return false;
            } else {
                if (!battle.autoPlayController.enabled) {
                    scene.showTimedNotice(R.string.field_msg_char_mineral);
                }
                return false;
            }
        }
        return false;
    }

    public void setSpIcon(int i, String str) {
        // Icons are set only outside time-attack and boss modes and only for slots 2 to 5;
        // anything else returns without touching statusIcon.
        if (!StageContext.isTimeAttackMode() && !StageContext.isBossMode() && 2 <= i && i <= 5) {
            // "92" uses the last icon of spIconNames
            if (str.equals("92")) {
                int length = this.spIconNames.length - 1;
                i = length + 2;
            }
        } else {
            return;
        }
        // Slot i maps to spIconNames[i - 2]; for example, slot 3 gives co_ch61_spicon.png.
        statusIcon.setTextureId(textureManager.getTextureId(facePath + this.spIconNames[i - 2]));
        statusIcon.setVisible(true);
    }

    public void setUnit(Unit unit) {
        StageDesign stageDesign2;
        this.unit = unit;
        // The lookup by unitCode must find an entry, because unitInfo's number and star choose the
        // frame below unless the stage has a debuff.
        this.unitInfo = GameConfig.characterById.get(Integer.valueOf(unit.unitCode));
        String str = "ga_unitsbt.png";
        // Frame priority: a debuff stage wins over the keyed blue frame, which wins over the frame
        // for stars where GameConfig.isAboveSeven holds.
        if (this.battle != null && (stageDesign2 = this.battle.stageDesign) != null && stageDesign2.hasDebuff()) {
            str = "ga_unitsbt_change.png";
        } else if (GameConfig.isKeyCode95(this.unitInfo.number)) {
            str = "ga_unitsbtblue.png";
        } else if (GameConfig.isAboveSeven(this.unitInfo.star)) {
            str = "ga_unitsbt8.png";
        }
        setTextureId(DataTable.textureIds.get(str).intValue());
        allyIcon = new Sprite(engine);
        allyIcon.setup(textureManager.getTextureId(facePath + "ga_ally_" + unit.unitCode + ".jpg"), 13.0f, 13.0f, 124, 71, engine);
        insertChild(allyIcon);
        // The deploy cost is what calcDamageFor gives at the unit's max level. It is written to
        // unit.baseAttack, stored in mineral and shown in mineralText.
        unit.baseAttack = StatCalculator.calcDamageFor(unit, unit.getMaxLevel());
        mineral = unit.baseAttack;
        mineralText = new TextBlock(62.0f, 84.0f, 45, 18, engine);
        mineralText.setShadowColor(Color.BLACK);
        mineralText.setTextFitted("" + mineral, 15, true);
        insertChild(mineralText);
        mineralIcon = new Sprite("ga_mineralnum.png", 43.0f, 84.0f, 14, 18, engine);
        insertChild(mineralIcon);
        // Cards from the MainController constructor only hide their overlay. Cards from the
        // battle-field constructor get the cooldown gauge, orange by default and cyan for keyed
        // units.
        if (overlay != null) {
            overlay.visible = false;
        } else {
            int rgb = Color.rgb(255, 178, 0);
            if (GameConfig.isKeyCode95(unit.unitData.number)) {
                rgb = Color.parseColor("#59fffd");
            }
            // The gauge length is the unit's calcDefense value, times the stage's debuffValue when
            // its debuff string contains limitEnhanced; for example, 100 and 1.5 give 150.
            gaugeMax = StatCalculator.calcDefense(this.unit);
            if (battle.stageDesign.hasDebuff()) {
                StageDesign stageDesign3 = battle.stageDesign;
                if (stageDesign3.hasDebuff() && stageDesign3.debuff.contains("limitEnhanced")) {
                    gaugeMax = StatCalculator.calcDefense(this.unit) * battle.stageDesign.debuffValue;
                }
            }
            gaugeValue = 0.0f;
            // Absolute layout coordinates shifted by the card origin: 390 − 375 and 684 − 596
            // place the gauge at 15, 88 inside the card.
            gaugeBack = new RoundRectView(390.0f - baseX, 684.0f - baseY, 120, 11, engine);
            gaugeBack.renderRoundRect(Color.BLACK);
            gaugeBack.visible = false;
            insertChild(gaugeBack);
            // The front bar is built from the back bar's four geometry fields, so the two overlap;
            // its scaleFactorX then sets how much of it is filled.
            gaugeFront = new RoundRectView(gaugeBack.widthUnits, gaugeBack.heightUnits, gaugeBack.widthPx, gaugeBack.heightPx, engine);
            gaugeFront.renderRoundRect(rgb);
            gaugeFront.visible = false;
            insertChild(gaugeFront);
        }
        statusIcon = new Sprite(93.0f, -12.0f, 72, 55, engine);
        statusIcon.setVisible(false);
        addChild(statusIcon);
        // The debuff icon and dim overlay are created only when a battle with a stage design is
        // present; tryDeploy and setDebuff read them.
        if (!(this.battle == null || this.battle.stageDesign == null)) {
            if (battle.stageDesign.hasDebuff()) {
                if (battle.stageDesign.hasLimit()) {
                    // With a limit, the debuff icon covers the whole 150 by 111 card; otherwise it
                    // is a small badge at the left, raised 13 units above the top.
                    debuffIcon = new Sprite(0.0f, 0.0f, 150, 111, engine);
                } else {
                    debuffIcon = new Sprite(0.0f, -13.0f, 45, 51, engine);
                }
                debuffIcon.setVisible(false);
                addChild(debuffIcon);
            }
            Sprite sprite = new Sprite("ga_unitsbt_dim.png", 0.0f, 0.0f, 150, 111, engine);
            dimOverlay = sprite;
            addDrawChild(sprite);
            dimOverlay.setVisible(false);
        }
        if (unit.hasEquippedSkill()) {
            GearStats gearStats = unit.skills;
            if (this.battle != null) {
                starIcons = new ArrayList<>();
                // Four gear-star slots in two rows, one on each side of the face; they are built
                // only inside a battle.
                Sprite sprite2 = new Sprite(16.0f, 51.0f, 14, 14, engine);
                insertChild(sprite2);
                starIcons.add(sprite2);
                Sprite sprite3 = new Sprite(120.0f, 51.0f, 14, 14, engine);
                insertChild(sprite3);
                starIcons.add(sprite3);
                Sprite sprite4 = new Sprite(16.0f, 67.0f, 14, 14, engine);
                insertChild(sprite4);
                starIcons.add(sprite4);
                Sprite sprite5 = new Sprite(120.0f, 67.0f, 14, 14, engine);
                insertChild(sprite5);
                starIcons.add(sprite5);
                for (int i = 0; i < gearStats.getSlotCount(); i++) {
                    ItemInstance item = gearStats.getItem(i);
                    if (item != null) {
                        ItemData itemData = item.data;
                        // Each equipped item lights the slot for its tier, so the tier must be 1
                        // to 4. A later item of the same tier replaces the earlier texture.
                        starIcons.get(itemData.tier - 1).setTextureId(this.battle.getTextureId(itemData.smImagePath));
                    }
                }
            }
        }
    }

    public void setDebuff(StageDesign stageDesign) {
        String str = stageDesign.debuff;
        String[] strArr = stageDesign.debuffList;
        // With several debuffs, the chain icon appears when imprisonEnhanced or limit applies;
        // otherwise the icon follows stageDesign.debuff. A list with a single entry uses that
        // entry instead.
        if (strArr != null) {
            if (strArr.length > 1) {
                if (stageDesign.hasImprisonEnhanced()) {
                    debuffIcon.setTextureId(textureManager.getTextureId(facePath + "ga_debufficon_2_chain.png"));
                    debuffIcon.setVisible(true);
                    return;
                } else if (stageDesign.hasLimit()) {
                    debuffIcon.setTextureId(textureManager.getTextureId(facePath + "ga_debufficon_2_chain.png"));
                    debuffIcon.setVisible(true);
                    return;
                }
            } else if (strArr.length == 1) {
                str = strArr[0];
            }
        }
        // Debuff names map to icons in pairs: lazy kinds to icon 3, weakness kinds to icon 4 and
        // imprison kinds to icon 1. limit maps to the chain icon.
        int c = -1;
        switch (str) {
            case "lazyEnhanced":
                c = 0;
                break;
            case "weakness":
                c = 1;
                break;
            case "imprison":
                c = 2;
                break;
            case "imprisonEnhanced":
                c = 3;
                break;
            case "lazy":
                c = 4;
                break;
            case "limit":
                c = 5;
                break;
            case "weaknessEnhanced":
                c = 6;
                break;
        }
        String iconName = "ga_debufficon_2_chain.png";
        if (c == 0 || c == 4) {
            iconName = "ga_debufficon_3.png";
        } else if (c == 1 || c == 6) {
            iconName = "ga_debufficon_4.png";
        } else if (c == 2 || c == 3) {
            iconName = "ga_debufficon_1.png";
        } else if (c != 5) {
            return;
        }
        debuffIcon.setTextureId(textureManager.getTextureId(facePath + iconName));
        debuffIcon.setVisible(true);
    }

    @Override
    public void release() {
        Sprite sprite = allyIcon;
        if (sprite != null) {
            sprite.release();
        }
        TextBlock textBlock = mineralText;
        if (textBlock != null) {
            textBlock.releaseTexture();
        }
        RoundRectView roundRectView = gaugeBack;
        if (roundRectView != null) {
            roundRectView.release();
        }
        RoundRectView roundRectView2 = gaugeFront;
        if (roundRectView2 != null) {
            roundRectView2.release();
        }
        TextBlock textBlock2 = overlay;
        if (textBlock2 != null) {
            textBlock2.releaseTexture();
        }
        Sprite sprite2 = statusIcon;
        if (sprite2 != null) {
            sprite2.release();
        }
    }
}
