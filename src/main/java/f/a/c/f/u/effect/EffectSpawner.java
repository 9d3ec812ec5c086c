/*
 * Creates the battle's animated effects for skill sprites and applies what some of them do:
 * pulling units toward a skill owner, healing units or a home tower, and adding bonus score. Every
 * effect goes both into the effects list and at the end of the scene's children. adjustSpeed later
 * reads the slow effects in that list to halve unit speed by position. When a skill has both a
 * main effect and a slow effect, the slow one is added only through the main effect's onFinish
 * animation, so the two play in sequence.
 */
package f.a.c.f.u.effect;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;
import app.game.tower.special.AttackTower;
import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharSpriteLoader;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.unit.EnemyUnit;

import java.util.ArrayList;

public class EffectSpawner {
    public MainController controller;
    public BattleStage scene;
    public CharSpriteLoader parentNode;
    /**
     * Every effect passed to addEffect, in insertion order; adjustSpeed scans it for slow effects.
     */
    public ArrayList<AnimatedEffect> effects;

    public EffectSpawner(BattleStage parentScene) {
        this.scene = parentScene;
        this.controller = parentScene.engine;
        this.parentNode = parentScene.game.hud;
        this.effects = new ArrayList<>();
    }

    public void addEffect(AnimatedEffect child) {
        if (child == null) {
            return;
        }
        this.effects.add(child);
        Sprite parentNode = this.scene;
        // Inserting at index size appends the effect after all existing children, and parent is
        // set first so the child already points at the scene when it joins the list.
        int i = parentNode.children.size();
        child.parent = parentNode;
        parentNode.children.add(i, child);
    }

    /** Takes a skill sprite that has done its work off the stage. */
    public void remove(EnemySprite sprite) {
        this.scene.skillSprites.remove(sprite);
        this.scene.children.remove(sprite);
        this.scene.drawOrder.remove(sprite);
    }

    // Halves the value for a unit standing inside a slow effect of the opposing side.
    public float adjustSpeed(BattleUnit unit, float speed) {
        // Units matched by isAllyInPool76, giant or boss units, and locked units are never slowed.
        if (CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
            return speed;
        }
        if (CharacterManager.isGiantUnit(unit.unitData) || CharacterManager.isBossUnit(unit.unitData)) {
            return speed;
        }
        if (CharacterManager.isLocked(unit.unitData)) {
            return speed;
        }
        // Each overlapping slow effect from the other side halves the speed again, so 100 under
        // two such effects comes out as 25.
        for (int i = 0; i < this.effects.size(); i++) {
            AnimatedEffect effect = this.effects.get(i);
            if (effect instanceof MirroredEffect) {
                MirroredEffect mirrored = (MirroredEffect) effect;
                BattleUnit or = mirrored.source.owner;
                // Only the owner's class is compared: an ally under an ally's slow effect, or an
                // enemy under an enemy's, is skipped.
                boolean sameAlly = or instanceof AllyUnit && unit instanceof AllyUnit;
                boolean sameEnemy = or instanceof EnemyUnit && unit instanceof EnemyUnit;
                if (!sameAlly && !sameEnemy) {
                    float defX = unit.screenX;
                    // The unit's screenX must lie between the effect's widthUnits and innerX, ends
                    // included; with 100 and 180, screenX 180 is slowed and 181 is not.
                    boolean inside = effect.widthUnits <= defX && defX <= effect.innerX;
                    if (inside) {
                        speed /= 2.0F;
                    }
                }
            }
        }
        return speed;
    }

    public void spawnEffect(EnemySprite skill) {
        AnimatedEffect e = null;
        TowerStats tower = skill.config;
        int yOff = tower.effectY;
        int xOff = tower.effectX;
        EffectData data = null;
        if (tower.effectId != null) {
            if (!tower.effectId.isEmpty()) {
                // The id comes from the EffectData, and the string switch maps it to a kind number
                // that picks a branch below; unknown ids go to the default branch.
                data = GameConfig.effectDataMap.get(skill.config.effectId);
                String id = data.effectId;
                int kind;
                switch (id) {
                    case "echo_1":
                        kind = 0;
                        break;
                    case "gold_1":
                        kind = 1;
                        break;
                    case "lucy_1":
                        kind = 2;
                        break;
                    case "tower_missile":
                        kind = 3;
                        break;
                    case "bebee_4":
                        kind = 4;
                        break;
                    default:
                        kind = -1;
                        break;
                }
                float ex;
                ArrayList<BattleUnit> units;
                switch (kind) {
                    case 0:
                        // Each other non-skill unit on the owner's side, except those matched by
                        // isAllyInPool76, gets its widthScale set to the owner's screenX minus the
                        // unit's xOffset; an owner at 300 and an xOffset of 40 give 260.
                        BattleUnit owner = skill.owner;
                        units = owner instanceof AllyUnit ? this.scene.playerUnits : this.scene.enemyUnits;

                        for (int n = 0; n < units.size(); n++) {
                            BattleUnit unit = units.get(n);
                            if (!unit.isSkillUnit() && unit != skill.owner) {
                                if (!CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
                                    int ownerX = skill.owner.screenX;
                                    unit.setWidthScale(unit.xOffset * -1 + ownerX);
                                }
                            }
                        }
                        // Rotated skills put the effect's right edge xOff to the left of
                        // skill.innerX, so innerX 200, xOff 10 and a frame 40 wide give x 150;
                        // otherwise x is skill.widthUnits plus xOff. Cases 1 and 3 and the default
                        // branch use the same rule.
                        if (skill.isRotated()) {
                            ex = skill.innerX - (float) xOff - (float) data.frameWidth;
                        } else {
                            ex = skill.widthUnits + (float) xOff;
                        }

                        e = new AnimatedEffect(skill, ex, skill.heightUnits + (float) yOff, data.frameWidth, data.frameHeight, this.parentNode);
                        this.addEffect(e);
                        break;
                    case 1:
                        if (skill.isRotated()) {
                            ex = skill.innerX - (float) xOff - (float) data.frameWidth;
                        } else {
                            ex = skill.widthUnits + (float) xOff;
                        }

                        // A LoopingEffect repeats its frames over the skill's duration and keeps
                        // following the skill.
                        e = new LoopingEffect(skill, ex, skill.heightUnits + (float) yOff, data.frameWidth, data.frameHeight, this.parentNode);
                        this.addEffect(e);
                        break;
                    case 2:
                        // The heal is skipped while dispel is active, in PvP or time attack unless
                        // bLucyGingerOverHeal is set, and when the healer has no data or lacks
                        // hasHeal.
                        if (this.scene.game.dispelActive) {
                            break;
                        }

                        if (!GameConfig.bLucyGingerOverHeal && (StageContext.isPvpMode() || StageContext.isTimeAttackMode())) {
                            break;
                        }

                        if (skill.owner.unitData == null || !skill.owner.unitData.hasHeal) {
                            break;
                        }

                        BattleUnit healer = skill.owner;
                        int luckyLv;
                        // The level comes from unitData2 for an ally healer and from unitData3 for
                        // an enemy healer, and the healed units are on the healer's own side.
                        if (healer instanceof AllyUnit) {
                            units = this.scene.playerUnits;
                            luckyLv = ((AllyUnit) healer).unitData2.getLevel();
                        } else {
                            units = this.scene.enemyUnits;
                            luckyLv = ((EnemyUnit) healer).unitData3.getLevel();
                        }

                        for (int n = 0; n < units.size(); n++) {
                            BattleUnit unit = units.get(n);
                            // Units with hasHeal, units without data and skill units are left out;
                            // every other unit on the healer's side gets an effect and a heal.
                            if (unit.unitData != null && !unit.unitData.hasHeal && !unit.isSkillUnit()) {
                                if (skill.isRotated()) {
                                    ex = unit.innerX - unit.unitData.hpBarX - skill.config.effectX - data.frameWidth;
                                } else {
                                    ex = unit.widthUnits + unit.unitData.hpBarX + skill.config.effectX;
                                }

                                // The effect sits above the unit's HP bar: its y is the unit's
                                // heightUnits plus hpBarY minus the frame height.
                                e = new TargetEffect(skill, unit, ex, unit.heightUnits + unit.unitData.hpBarY - (float) data.frameHeight, data.frameWidth, data.frameHeight, this.parentNode);
                                this.addEffect(e);

                                // Heal percentage grows with the healer's level.
                                int heal;
                                // Only exact levels match, so level 92 falls to the default 10
                                // percent.
                                switch (luckyLv) {
                                    case 85:
                                        heal = 20;
                                        break;
                                    case 90:
                                        heal = 30;
                                        break;
                                    case 95:
                                        heal = 40;
                                        break;
                                    case 100:
                                        heal = 50;
                                        break;
                                    case 105:
                                        heal = 55;
                                        break;
                                    case 110:
                                        heal = 60;
                                        break;
                                    default:
                                        heal = 10;
                                }

                                // With maxHp 5000 at level 90 the heal is 5000 * 30 / 100 = 1500.
                                long fullHeal = unit.maxHp * heal / 100L;
                                // For units matched by isFixedAlly the heal is cut so that HP ends
                                // at no more than twice maxHp: at maxHp 5000 and currentHp 9000
                                // the cap is 10000, so 1000 is added, and the over-heal flag
                                // passed on is bLucyGingerOverHeal.
                                if (CharacterManager.isFixedAlly(unit.unitData.fileName)) {
                                    long ch = unit.maxHp * 2L;
                                    long overheal = fullHeal;
                                    if ((long) unit.currentHp + fullHeal > ch) {
                                        overheal = ch - (long) unit.currentHp;
                                    }

                                    unit.addHp(overheal, GameConfig.bLucyGingerOverHeal);
                                } else {
                                    unit.addHp(fullHeal, false);
                                }
                            }
                        }
                        break;
                    case 3:
                        String missileKey = tower.effectId;
                        // The texture key switches to "null_missile" when the target's data has
                        // nullMissile and the skill is active, but the frame size still comes from
                        // the original effect's data.
                        if (skill.target.unitData.nullMissile && skill.isActive) {
                            missileKey = "null_missile";
                        }

                        if (skill.isRotated()) {
                            ex = skill.innerX - (float) xOff - (float) data.frameWidth;
                        } else {
                            ex = skill.widthUnits + (float) xOff;
                        }

                        e = new AnimatedEffect(missileKey, ex, skill.heightUnits + (float) yOff, data.frameWidth, data.frameHeight, this.parentNode);
                        // The string-key constructor does not take a skill, so source and owner
                        // are filled in here.
                        e.source = skill;
                        e.owner = skill.owner;
                        this.addEffect(e);
                        break;
                    case 4:
                        BattleUnit target = skill.target;
                        if (skill.isRotated()) {
                            // Here x is taken from the target's HP bar offset plus the config
                            // effectX, while y comes from the skill plus yOff.
                            ex = target.innerX - target.unitData.hpBarX - skill.config.effectX;
                        } else {
                            ex = target.widthUnits + target.unitData.hpBarX + skill.config.effectX;
                        }

                        e = new TargetEffect(skill, skill.target, ex, skill.heightUnits + (float) yOff, data.frameWidth, data.frameHeight, this.parentNode);
                        this.addEffect(e);
                        break;
                    default:
                        if (skill.isRotated()) {
                            ex = skill.innerX - (float) xOff - (float) data.frameWidth;
                        } else {
                            ex = skill.widthUnits + (float) xOff;
                        }

                        e = new AnimatedEffect(skill, ex, skill.heightUnits + (float) yOff, data.frameWidth, data.frameHeight, this.parentNode);
                        this.addEffect(e);
                        TowerStats stats = skill.config;
                        // Bonus score is awarded only when the skill's config has a nonzero
                        // bonusScore and bonus mode is on; the long cast drops any fraction, and
                        // the label shows the running count, such as " x 3".
                        if (stats != null && stats.bonusScore != 0.0 && StageContext.isBonusEnabled()) {
                            this.scene.game.setScore(this.scene.game.getScore() + (long) skill.config.bonusScore);
                            this.scene.bonusCount++;
                            TextBlock bonusLabel = this.scene.game.bonusLabel;
                            bonusLabel.setTextFitted(" x " + this.scene.bonusCount, 15, true);
                        }
                        break;
                }
            }
        }

        // The slow effect is built whenever slowId is non-null, with its own offsets slowX and
        // slowY and the same mirrored placement rule using its own frame width.
        if (tower.slowId != null) {
            EffectData tempData = GameConfig.effectDataMap.get(tower.slowId);
            float effectX = tower.slowX;
            float effectY = tower.slowY;
            float xPos = 0.0F;
            if (skill.isRotated()) {
                xPos = skill.innerX - effectX - (float) tempData.frameWidth;
            } else {
                xPos = skill.widthUnits + effectX;
            }

            MirroredEffect slowEffect = new MirroredEffect(skill, tower.slowId, xPos, skill.heightUnits + effectY, tempData.frameWidth, tempData.frameHeight, this.parentNode);
            // The MirroredEffect constructor sets source only after the base constructor has run,
            // so rotation is applied here.
            if (skill.isRotated()) {
                slowEffect.setRotated(true);
            }

            // With no main effect there is nothing to fire onFinish, so the slow effect is added
            // straight away.
            if (tower.effectId == null || tower.effectId.isEmpty()) {
                this.addEffect(slowEffect);
            } else {
                // The slow effect is added once the main effect has finished.
                AnimationBase anim = new AnimationBase(this.scene.game) {
                    @Override
                    public void reset() {
                        AnimatedEffect mf = (AnimatedEffect) params.get("slowEffect");
                        addEffect(mf);
                    }
                };
                anim.params.put("slowEffect", slowEffect);
                // This replaces any onFinish already on the main effect; the callback reaches the
                // slow effect through the params map.
                e.onFinish = anim;
            }
        }
    }

    public void spawnJeyEffect(EnemySprite skill) {
        AnimatedEffect e = null;
        TowerStats tower = skill.config;
        int yOff = tower.effectY;
        int xOff = tower.effectX;
        // The Jey effect always uses the "jey_7" frame data, while its x still uses the skill's
        // config effectX.
        EffectData data = GameConfig.effectDataMap.get("jey_7");
        BattleUnit u = skill.owner;
        boolean isAlly = u instanceof AllyUnit;
        AttackTower ownHome = isAlly ? this.scene.playerHome : this.scene.enemyHome;
        boolean maxLv = isAlly ? ((AllyUnit) u).unitData2.getLevel() == ((AllyUnit) u).unitData2.getMaxLevel() : ((EnemyUnit) u).unitData3.getLevel() == ((EnemyUnit) u).unitData3.getMaxLevel();
        CharacterData unit = isAlly ? ((AllyUnit) u).unitData2.unitData : ((EnemyUnit) u).unitData3.unitData;
        // When the owner's data has towerHealMaxLevel set, the tower heal and its effect happen
        // only at max level.
        if (u.unitData.towerHealMaxLevel && !maxLv) {
            return;
        }
        float xPos;
        if (skill.isRotated()) {
            // The effect is anchored to the owner's own home tower by its HP bar offset, with y at
            // the tower's heightUnits.
            xPos = ownHome.innerX - ownHome.unitData.hpBarX - skill.config.effectX - data.frameWidth;
        } else {
            xPos = ownHome.widthUnits + ownHome.unitData.hpBarX + skill.config.effectX;
        }

        e = new TargetEffect(skill, "jey_7", ownHome, xPos, ownHome.heightUnits, data.frameWidth, data.frameHeight, this.parentNode);
        this.addEffect(e);
        // Without character data the percent is 0, so the effect still shows but heals nothing; a
        // tower with maxHp 20000 and a heal of 15 percent gets 3000.
        int tempHp = unit != null ? unit.towerHealPercent : 0;
        long van = ownHome.maxHp * tempHp / 100L;
        ownHome.addHp(van, false);
    }
}
