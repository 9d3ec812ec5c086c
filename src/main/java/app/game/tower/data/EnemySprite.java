/*
 * Runs one animated attack sprite on the battle stage, from its frame sequence to the damage,
 * push-back, stop-time and follow-up effects it applies. Construction reads the raw images for
 * config.towerId from a frame table, expands them with rebuildFrames into config.duration frames,
 * and picks a PaceRule by tower id. Each checkHold call either waits out frameDelay or shows the
 * next frame; in mode 0 it also calls applyStep, which moves the sprite through the PaceRule and,
 * on the config.startEffect frame, spawns a hit effect and runs act. act picks the affected units
 * from the stage's enemy or player list and sends damage and status changes back to the
 * BattleStage.
 */
package app.game.tower.data;

import android.util.Log;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharSpriteLoader;
import app.battle.unit.CharacterManager;
import app.battle.unit.EnemyUnit;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.game.tower.special.FireDefenseTower;
import app.game.tower.special.FireTower;
import app.game.tower.special.TargetFinder;
import f.b.util.NumberUtil;
import app.race.pace.CurvePace;
import app.race.pace.DirectionPace;
import app.race.pace.LanePositions;
import app.race.pace.LimitedPace;
import app.race.pace.LinearPace;
import app.race.pace.PaceRule;
import app.race.pace.RacerSpawner;
import app.race.pace.SpeedLimiter;
import app.race.pace.ToggleOffset;
import app.race.pace.ZeroPace;
import app.scene.sprite.Sprite;
import app.stats.StatCalculator;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;
import ui.ingame.meteor.IndexedTower;

import java.util.ArrayList;

/**
 * A Sprite whose position, frame timing and hit resolution are driven by one TowerStats entry.
 * Neither constructor sets target, so it has to be assigned before playback reaches startEffect,
 * since applyStep hands it to the PaceRule and act reads it on most routes.
 */
public class EnemySprite extends Sprite {
    public BattleStage stage;
    /**
     * Set to true when frameIndex runs past frameMax in checkHold; nothing in this class clears
     * it, and the index wraps to 0, so frames keep cycling if checkHold is still called.
     */
    public boolean finished=false;
    public BattleUnit owner;
    public BattleUnit target;
    public TowerStats config;
    /**
     * Sequence currently played; setMode(0) points it at originalFrames, and any other mode keeps
     * whatever array is already here.
     */
    public int[] frames;
    /**
     * Expanded sequence built by rebuildFrames, config.duration entries long.
     */
    public int[] originalFrames;
    /**
     * Only mode 0 moves the sprite and fires the startEffect hit in checkHold.
     */
    public int mode;
    /**
     * Horizontal hit position, (int) scaleX plus offsetX, refreshed in setWidthScale;
     * splash-through damage measures units against it.
     */
    public int drawX;
    public int offsetX;
    /**
     * frameTick counts waiting calls up to frameDelay, so with frameDelay d each frame stays on
     * screen for d + 1 checkHold calls.
     */
    public int frameTick=0;
    public int frameDelay=0;
    public int frameIndex=0;
    /**
     * Last valid index, frames.length - 1, reset by setMode.
     */
    public int frameMax=0;
    /**
     * Read in act only for TargetFinder sprites hitting a nullMissile target.
     */
    public boolean isActive;
    /**
     * Frame table whose weaponFrames map supplies raw images by tower id; it is owner.animTable or
     * stage.game.hud depending on the constructor.
     */
    public CharSpriteLoader layer;
    /**
     * Vertical anchor: applyStep sets y to baseY minus the PaceRule offset for the current frame,
     * so offsets are measured from here and never accumulate.
     */
    public float baseY;
    /**
     * Chosen by initBehavior; stays null for tower ids with no case there.
     */
    public PaceRule behavior;




    /**
     * Takes stage and frame table from the owner. rebuildFrames only reads config, so it can run
     * before setup, which receives the first raw image as the starting texture; setMode(0) must
     * follow so frames and frameMax are set before the first checkHold.
     */
    public EnemySprite(TowerStats config, float x, float y, BattleUnit owner){
        super(owner.engine);
        this.owner = owner;
        this.config = config;
        this.stage = owner.battle;
        this.layer = owner.animTable;
        baseY = y;

        int[] raw = layer.weaponFrames.get(this.config.towerId);
        this.originalFrames = rebuildFrames(raw);
        setup(raw[0], x, y, this.config.frameTotal, this.config.frameOffset, this.engine);
        setMode(0);
        initBehavior();
    }

    // Intro frames cycle through the spare images, then the reach frames follow once.
    public int[] rebuildFrames(int[] raw){
        // On the test server a missing entry is logged with its tower id before the raw array is
        // read.
        if (GameConfig.isTestServer() && raw == null) {
            Log.e("View", config.towerId );
        }
        // Expects raw to hold spareImageCount spare images followed by reachCount reach images.
        int spareCount = this.config.spareImageCount;
        int [] spare = new int[spareCount];
        
        int reachCount = config.reachCount;
        int [] reach = new int[reachCount];
        for(int i = 0; i < spareCount; i++){
            spare[i] = raw[i];
        }
        
        // With reachCount 0 the reach array is empty and every output slot is filled from the
        // spare images.
        if(reachCount != 0){
            for(int i = spareCount, n=0; i < raw.length; i++,n++){
                reach[n] = raw[i];
            }
        }
        
        // Output length is config.duration, and the first duration - reachCount slots are intro.
        // Example: spare [a,b], reach [c,d,e] and duration 7 give four intro slots a,b,a,b
        // followed by c,d,e, so the result is [a,b,a,b,c,d,e].
        int introCount = config.duration - config.reachCount;
        int frameCount = config.duration;
        
        int[] result = new int[frameCount];
        int resultIdx = 0;
        for(int i=0; i<introCount; i++){
            // The modulo repeats the spare images in order; it needs spareCount above 0 whenever
            // there is at least one intro slot, because a modulo by zero throws
            // ArithmeticException.
            int repeatIdx = i % spareCount;
            result[resultIdx] = spare[repeatIdx];
            resultIdx++;
        }
        
        // Reach images are written straight after the intro, so they always close the sequence.
        int reachResultIdx = resultIdx;
        for(int i=0; i<reachCount; i++){
            result[reachResultIdx] = reach[i];
            reachResultIdx++;
        }
        return result;
    }
    /**
     * Restarts playback at the first frame. Only mode 0 swaps in originalFrames; another mode
     * reuses the current frames array, so it depends on frames having been set already, which the
     * constructors do by calling setMode(0).
     */
    public void setMode(int mode){
        if (mode == 0){
            this.frames=this.originalFrames;
        }
        this.mode=mode;
        this.frameIndex=0;
        this.frameMax = this.frames.length -1;
    }
    /**
     * Maps the tower id to the PaceRule that supplies per-frame movement and vertical offset in
     * applyStep. Ids with no case leave behavior null, while applyStep calls it on every shown
     * frame in mode 0, so a tower id played in mode 0 needs a case here.
     */
    public void initBehavior(){
        switch (this.config.towerId){
            case "skull_1":
            case "skull_2":
            case "skull_3":
            case "octopus_1":
            case "octopus_2":
                this.behavior = new LinearPace(this);
                break;
            case "dd_enemy_4":
            case "dd_enemy_5":
            case "dd_enemy_6":
            case "spear_1":
            case "spear_2":
            case "smartie_4":
            case "echo_4":
            case "echo_5":
            case "echo_6":
            case "khan_1":
            case "khan_2":
            case "khan_3":
            case "khan_4":
            case "khan_5":
            case "khan_6":
            case "khan_7":
            case "lucy_2":
            case "lucy_3":
            case "enemy_101":
            case "enemy_103":
            case "enemy_106":
            case "octo_2":
            case "ally_95":
            case "yeti_1":
            case "yeti_2":
            case "knight_1":
            case "knight_2":
            case "knight_3":
            case "bebee_1":
            case "bebee_3":
            case "bensi_1":
            case "bensi_2":
            case "bensi_4":
            case "larva_1":
            case "larva_2":
            case "larva_3":
            case "larva_4":
            case "larva_5":
            case "dd_enemy_10":
            case "dd_enemy_11":
            case "dd_enemy_12":
            case "dd_enemy_16":
            case "dd_enemy_17":
            case "dd_enemy_18":
            case "ace_1":
            case "ace_2":
            case "ace_5":
            case "ace_6":
            case "jey_3":
            case "jey_4":
            case "jey_5":
            case "jey_8":
            case "ginger_1":
            case "ginger_3":
            case "ginger_4":
            case "ginger_5":
            case "ginger_6":
            case "ginger_7":
            case "enemy_97":
            case "enemy_99":
                this.behavior = new SpeedLimiter(this);
                break;
            case "jelly_1":
                this.behavior = new LanePositions(this);
                break;
            case "ally_95_fever":
            case "boss_4":
            case "thorn_1":
            case "thorn_2":
            case "thorn_3":
            case "dino_1":
            case "dino_2":
            case "dino_3":
            case "lucy_5":
            case "meteor":
            case "enemy_100":
            case "enemy_102":
            case "enemy_104":
            case "octo_3":
            case "reaper_1":
            case "reaper_4":
            case "body_no_effect_splash":
            case "bebee_4":
            case "bebee_5":
            case "bensi_3":
            case "snow_kick":
            case "body_no_effect":
            case "body":
            case "ghost_1":
            case "ghost_2":
            case "ace_3":
            case "ace_4":
            case "can_1":
            case "can_2":
            case "dog_1":
            case "dog_2":
            case "dog_3":
            case "zombie_1":
            case "zombie_2":
            case "zombie_3":
            case "ginger_2":
            case "enemy_71":
            case "enemy_73":
            case "enemy_81":
            case "enemy_83":
            case "enemy_85":
            case "enemy_87":
            case "enemy_98":
            case "mermaid_1":
            case "mermaid_2":
            case "mermaid_3":
            case "goldWind":
                this.behavior = new ZeroPace(this);
                break;
            case "smartie_1":
            case "smartie_2":
            case "smartie_3":
            case "tower_enemy_dungeon_1":
            case "tower_enemy_dungeon_2":
            case "tower_enemy_dungeon_3":
            case "tower_enemy_dungeon_4":
            case "tower_enemy_dungeon_5":
            case "tower_enemy_dungeon_6":
            case "tower_enemy_dungeon_7":
            case "echo_1":
            case "echo_2":
            case "echo_3":
            case "tower_1":
            case "tower_2":
            case "tower_3":
            case "tower_4":
            case "tower_5":
            case "tower_6":
            case "tower_7":
            case "lucy_1":
            case "octo_1":
            case "ruby_1":
            case "ruby_2":
            case "ruby_3":
            case "ruby_4":
            case "ruby_5":
            case "ruby_6":
            case "ruby_7":
            case "bebee_2":
            case "dd_enemy_13":
            case "dd_enemy_14":
            case "dd_enemy_15":
            case "jey_1":
            case "jey_2":
            case "jey_6":
            case "turtle_1":
            case "tower_enemy_1":
            case "tower_enemy_2":
            case "tower_enemy_3":
            case "tower_enemy_4":
            case "tower_enemy_5":
            case "tower_enemy_6":
            case "tower_enemy_7":
            case "tower_enemy_8":
            case "enemy_75":
            case "enemy_82":
            case "enemy_84":
            case "enemy_86":
            case "enemy_91":
            case "enemy_93":
            case "enemy_95":
                this.behavior = new CurvePace(this);
                break;
            case "smartie_5":
            case "gold_2":
            case "gold_3":
            case "lucy_4":
            case "lucy_6":
            case "lucy_7":
            case "ruby_8":
            case "reaper_2":
            case "reaper_3":
            case "bensi_5":
            case "bensi_6":
            case "bensi_7":
            case "enemy_92":
            case "enemy_94":
            case "enemy_96":
                this.behavior = new ToggleOffset(this);
                break;
            case "boss_1":
            case "boss_2":
            case "boss_3":
            case "gold_1":
            case "jey_7":
                // act applies no damage or status effects for sprites with a RacerSpawner
                // behavior; only the TargetFinder state-7 branch can still reach them.
                this.behavior = new RacerSpawner(this);
                break;
            case "ally_76":
            case "ally_77":
            case "ally_78":
            case "ally_79":
            case "ally_80":
            case "ally_81":
            case "ally_94":
                this.behavior = new LimitedPace(this);
                break;
            case "bebee_6":
            case "bebee_7":
            case "bebee_8":
            case "mimic_1":
                this.behavior = new DirectionPace(this);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps drawX in step with the horizontal value: after the superclass call, drawX is
     * recomputed from scaleX plus offsetX. Example: scaleX 120.7 and offsetX 15 give drawX 135.
     */
    @Override
    public void setWidthScale(float value){
        super.setWidthScale(value);
        this.drawX = (int) (this.scaleX) + this.offsetX;
    }
    /**
     * Advances playback by one tick. Example with frameDelay 2: the first two calls only raise
     * frameTick to 1 and 2; the third resets it, shows frames[frameIndex], runs applyStep in mode
     * 0 and moves on. applyStep sees the index of the frame just shown because the increment comes
     * after it.
     */
    public void checkHold(){
        if(this.frameTick < this.frameDelay){
            this.frameTick++;
            return;
        }

        this.frameTick=0;
        this.setTextureId(this.frames[this.frameIndex]);
        if(this.mode == 0){
            applyStep();
        }

        // Passing frameMax marks the run finished and wraps to 0; playback is not stopped here.
        if(++this.frameIndex > this.frameMax){
            this.frameIndex=0;
            this.finished=true;
        }
    }
    /**
     * Moves the sprite for the frame just shown: the PaceRule step is added to scaleX through
     * setWidthScale, so drawX follows, while y is set absolutely from baseY and the rule's offset
     * for frameIndex.
     */
    public void applyStep(){
        float step      = this.behavior.step(this.target, this);
        float yStep     = this.behavior.offsetAt(this.frameIndex);

        this.setWidthScale(this.scaleX + step);
        this.setY(this.baseY - yStep);
        // The effect fires once, on the startEffect frame. Owner-less sprites always take the last
        // branch. Only the ally_66 branch honours dispelActive.
        if(this.frameIndex == this.config.startEffect){
            // The ally_66 roll uses abilityProb at the owner unit's max level; with prob 30, any
            // roll at or below 30 spawns the effect. act still runs after this chain whether or
            // not the roll passed.
            if(this.owner != null && this.owner.unitData.fileName.equals("ally_66")) {
                BattleUnit battleUnit = this.owner;
                Unit unit;
                if (battleUnit instanceof AllyUnit) {
                    // The levelled Unit comes from unitData2 for allies and unitData3 otherwise;
                    // the cast assumes a non-ally owner is an EnemyUnit.
                    unit = ((AllyUnit)battleUnit).unitData2;
                } else {
                    unit = ((EnemyUnit)battleUnit).unitData3;
                }

                int prob = battleUnit.unitData.abilityProb.get(unit.getMaxLevel());
                boolean hit = NumberUtil.randomInt(1, 100) <= prob;
                if (hit && !this.stage.game.dispelActive) {
                    this.stage.effectManager.spawnEffect(this);
                }
            } else if(this.owner != null && (this.owner.unitData.fileName.equals("enemy_55") || this.owner.unitData.fileName.equals("enemy_57") || this.owner.unitData.fileName.equals("enemy_59"))){
                this.stage.effectManager.spawnJeyEffect(this);
            }else {
                this.stage.effectManager.spawnEffect(this);
            }
            // the shot lands on this frame: its hit (act) comes with the hit effect
            act();
        }
    }
    @Override
    public boolean draw(float []parms){
        return super.draw(parms);
    }
    /**
     * Resolves the hit at the startEffect frame. A TargetFinder hitting an active nullMissile
     * target only puts a live target into state 7. Otherwise, unless a TargetFinder aims at a unit
     * accepted by isAllyInPool76 or the behavior is RacerSpawner, one of three routes runs:
     * specialAttack area damage, the regular route for every other tower, or a heal of the owner
     * for ginger_5 and ginger_7. The remaining cases do nothing.
     */
    public void act(){
        if (this instanceof TargetFinder && this.target.unitData.nullMissile && this.isActive) {
            if (this.target.dead) {
                return;
            }

            this.target.setState(7);
        } else if ((!(this instanceof TargetFinder) || !CharacterManager.isAllyInPool76(this.target.unitData.fileName)) && !(this.behavior instanceof RacerSpawner)) {
            int prob;
            int i;
            boolean hit;
            long dmg;
            TowerStats towerData;
            float targetStart;
            float targetEnd;
            // Area damage covers the whole opposing list: enemyUnits for an AllyUnit owner,
            // playerUnits for an EnemyUnit owner. The list entry is a plain multiplier, so owner
            // damage 200 with entry 3 sends 600; any other owner type sends an empty list with
            // multiplier 1.
            if (this.config.specialAttack) {
                ArrayList<BattleUnit> targets = new ArrayList();
                dmg = this.owner.damageValue;
                long damageMultiplier = 1L;
                if (this.owner instanceof AllyUnit) {
                    targets = this.stage.enemyUnits;
                    damageMultiplier = (long)(this.owner.unitData.specialAttackPercentList.get(((AllyUnit)this.owner).unitData2.getMaxLevel()));
                } else {
                    if (this.owner instanceof EnemyUnit) {
                        targets = this.stage.playerUnits;
                        damageMultiplier = (long)(this.owner.unitData.specialAttackPercentList.get(((EnemyUnit)this.owner).unitData3.getMaxLevel()));
                    }
                }

                this.stage.applyAreaDamage(targets, dmg * damageMultiplier, false, false, true, this);
            } else if (!this.config.towerId.equals("ginger_5") && !this.config.towerId.equals("ginger_7")) {
                ArrayList targets;
                int j;
                BattleUnit enemy;
                // hit is the back-motion flag passed to dealDamage; it is rolled from
                // backMotionProb, then cleared by dispel unless this is a TargetFinder or
                // IndexedTower, and cleared for a giant or boss target.
                hit = false;
                if (this.config.backMotion) {
                    prob = this.config.backMotionProb;
                    hit = NumberUtil.randomInt(1, 100) <= prob;
                } else {
                    hit = false;
                }

                if (!(this instanceof TargetFinder) && !(this instanceof IndexedTower) && this.stage.game.dispelActive) {
                    hit = false;
                }

                if (CharacterManager.isGiantUnit(this.target.unitData) || CharacterManager.isBossUnit(this.target.unitData)) {
                    hit = false;
                }

                // A final-boss owner hits every player unit with its plain damage, bypassing the
                // splash, range and single-target rules.
                if (CharacterManager.isFinalBoss(this.owner.unitData)) {
                    this.stage.applyAreaDamage(this.stage.playerUnits, this.owner.damageValue, false, false, true, this);
                } else {
                    // Splash-through hits every live unit on the target's side that lies past
                    // drawX: enemy-side units at or left of it that are not blocked, and
                    // player-side units at or right of it. The side is enemyUnits when the target
                    // is an EnemyUnit or FireTower, otherwise playerUnits.
                    if (this.config.splashThrough) {
                        float hitX = this.drawX;
                        if (this.target instanceof EnemyUnit || this.target instanceof FireTower) {
                            targets = this.stage.enemyUnits;
                        } else {
                            targets = this.stage.playerUnits;
                        }

                        for(j = 0; j < targets.size(); ++j) {
                            enemy = (BattleUnit)targets.get(j);
                            if (!enemy.dead && !CharacterManager.isAllyInPool76(enemy.unitData.fileName)) {
                                long rawDmg = this.owner.damageValue;
                                if (enemy.isSkillUnit()) {
                                    if (this.target != enemy) {
                                        // && binds tighter than ||, so another skill unit is
                                        // skipped when useNewTargeting is off, or when it is a
                                        // FireDefenseTower in stage, hard or dungeon mode;
                                        // FireTowers that stay get stage-scaled damage.
                                        if (!GameConfig.useNewTargeting || enemy instanceof FireDefenseTower && (StageContext.isStageMode() || StageContext.isHardMode() || StageContext.isDungeonMode())) {
                                            continue;
                                        }
                                    }

                                    rawDmg = enemy instanceof FireTower ? this.stage.scaleStageDamage(this, rawDmg) : rawDmg;
                                }

                                if (targets == this.stage.enemyUnits && enemy.screenX <= hitX) {
                                    if (!this.stage.hasBlockingEnemy(enemy, this)) {
                                        if (this.config.pushBackTargets) {
                                            // The random effect is tried before the damage for
                                            // that unit is dealt.
                                            this.stage.tryApplyRandomEffect(this, enemy);
                                        }

                                        this.stage.dealDamage(this, rawDmg, enemy, hit);
                                    }
                                } else if (targets == this.stage.playerUnits && hitX <= enemy.screenX) {
                                    if (this.config.pushBackTargets) {
                                        this.stage.tryApplyRandomEffect(this, enemy);
                                    }

                                    this.stage.dealDamage(this, rawDmg, enemy, hit);
                                }
                            }
                        }
                    } else if (this.config.range != 0) {
                        int range = this.config.range / 2;
                        if (!(this.target instanceof EnemyUnit) && !(this.target instanceof FireTower)) {
                            targets = this.stage.playerUnits;
                        } else {
                            targets = this.stage.enemyUnits;
                        }

                        targetStart = (float)(this.target.screenX - range);
                        targetEnd = (float)(this.target.screenX + range);

                        for(i = 0; i < targets.size(); ++i) {
                            enemy = (BattleUnit)targets.get(i);
                            if (!enemy.dead && !CharacterManager.isAllyInPool76(enemy.unitData.fileName)) {
                                dmg = this.owner.damageValue;
                                if (enemy.isSkillUnit()) {
                                    // A TargetFinder trims lethal damage on skill units to leave 1
                                    // HP: on every skill unit when useHpTargeting is on, otherwise
                                    // only in PvP outside stage, hard and dungeon modes, or inside
                                    // those modes only on FireTowers that are not
                                    // FireDefenseTowers. Example: HP 80 against damage 100 gives
                                    // 79.
                                    if (this instanceof TargetFinder) {
                                        if (GameConfig.useHpTargeting) {
                                            if (enemy.currentHp - dmg <= 0L) {
                                                dmg = enemy.currentHp - 1L;
                                            }
                                        } else if (!StageContext.isStageMode() && !StageContext.isHardMode() && !StageContext.isDungeonMode()) {
                                            if (StageContext.isPvpMode() && enemy.currentHp - this.owner.damageValue <= 0L) {
                                                dmg = enemy.currentHp - 1L;
                                            }
                                        } else if (!(enemy instanceof FireDefenseTower) && enemy instanceof FireTower && enemy.currentHp - this.owner.damageValue <= 0L) {
                                            dmg = enemy.currentHp - 1L;
                                        }
                                    } else if (this.target != enemy
                                            ? !GameConfig.strictTargeting || this.stage.isSpecialStage(this.owner.unitName)
                                            || enemy instanceof FireDefenseTower && (StageContext.isStageMode() || StageContext.isHardMode() || StageContext.isDungeonMode())
                                            : this.stage.isSpecialStage(this.owner.unitName)) {
                                        // Other skill units are skipped when strictTargeting is
                                        // off, when the owner is on a special stage, or for
                                        // FireDefenseTowers in stage, hard or dungeon modes; the
                                        // target itself is skipped only on a special stage.
                                        continue;
                                    }

                                    // scaleStageDamage also runs after the TargetFinder trim, so
                                    // the trimmed value is passed through it.
                                    dmg = enemy instanceof FireTower ? this.stage.scaleStageDamage(this, dmg) : dmg;
                                } else if (this.owner.unitData != null && this.owner.unitData.curHpDamage && !this.stage.game.dispelActive && !CharacterManager.isGiantUnit(enemy.unitData) && !CharacterManager.isBossUnit(enemy.unitData)) {
                                    // Damage becomes a share of the unit's current HP when that
                                    // beats the owner's damage; the divisor is 100 /
                                    // curHpDamageProb in integers. Example: prob 30 gives divisor
                                    // 3, so HP 900 yields 300 against owner damage 250. The prob
                                    // must lie in 1 to 100 to keep the divisor above 0.
                                    long divisor = (long)(100 / this.owner.unitData.curHpDamageProb);
                                    dmg = Math.max(enemy.currentHp / divisor, this.owner.damageValue);
                                }

                                // Only units inside the window are hit, and the blocking check
                                // applies on the enemy side only.
                                if ((float)enemy.screenX >= targetStart && (float)enemy.screenX <= targetEnd) {
                                    if (targets == this.stage.enemyUnits) {
                                        if (!this.stage.hasBlockingEnemy(enemy, this)) {
                                            this.stage.dealDamage(this, dmg, enemy, hit);
                                        }
                                    } else {
                                        this.stage.dealDamage(this, dmg, enemy, hit);
                                    }
                                }
                            }
                        }
                    } else {
                        // Single-target damage. For owners accepted by isBlockedId, a skill-unit
                        // target always takes apTrollMin; a non-skill target with
                        // protectOneShotOneKill, outside dispel, takes apTrollMin after a
                        // protectProb roll at its level, or every time when no list exists, and
                        // the field_protect_kill notice shows its display name.
                        dmg = this.owner.damageValue;
                        if (this.target.isSkillUnit()) {
                            if (CharacterManager.isBlockedId(this.owner.unitData.fileName)) {
                                dmg = (long)this.owner.unitData.apTrollMin;
                            }
                        } else if (!this.stage.game.dispelActive && CharacterManager.isBlockedId(this.owner.unitData.fileName) && this.target.unitData != null && this.target.unitData.protectOneShotOneKill) {
                            if (this.target.unitData.protectProb != null) {
                                prob = this.target.unitData.protectProb.get((this.target instanceof AllyUnit ? ((AllyUnit)this.target).unitData2 : ((EnemyUnit)this.target).unitData3).getMaxLevel());
                                if (NumberUtil.randomInt(1, 100) <= prob) {
                                    dmg = (long)this.owner.unitData.apTrollMin;
                                    this.stage.engine.inputController.showNoticeText(this.stage.resources.getString(R.string.field_protect_kill).replace("$name", StringHelper.newBuilderFrom("").append(this.target.unitData.getDisplayName()).toString()));
                                }
                            } else {
                                dmg = (long)this.owner.unitData.apTrollMin;
                                this.stage.engine.inputController.showNoticeText(this.stage.resources.getString(R.string.field_protect_kill).replace("$name", StringHelper.newBuilderFrom("").append(this.target.unitData.getDisplayName()).toString()));
                            }
                        }

                        dmg = this.target instanceof FireTower ? this.stage.scaleStageDamage(this, dmg) : dmg;
                        // Nothing is dealt on a special stage; elsewhere player-side targets are
                        // hit directly and enemy-side targets only when not blocked.
                        if (!this.stage.isSpecialStage(this.owner.unitName)) {
                            if (!(this.target instanceof EnemyUnit) && !(this.target instanceof FireTower)) {
                                this.stage.dealDamage(this, dmg, this.target, hit);
                            } else if (!this.stage.hasBlockingEnemy(this.target, this)) {
                                this.stage.dealDamage(this, dmg, this.target, hit);
                            }
                        }
                    }
                }

                // Rolls pushBackProb for targets that are neither giant nor boss; dispel cancels
                // the roll only when the target is an EnemyUnit. On success the target's whole
                // side is pushed, not just the target.
                if (this.config.pushBack && !CharacterManager.isGiantUnit(this.target.unitData) && !CharacterManager.isBossUnit(this.target.unitData)) {
                    hit = NumberUtil.randomInt(1, 100) <= this.config.pushBackProb;
                    if (this.stage.game.dispelActive) {
                        if (this.target instanceof EnemyUnit) {
                            hit = false;
                        }
                    }

                    if (hit) {
                        if (!(this.target instanceof EnemyUnit)) {
                            if (!(this.target instanceof FireTower)) {
                                targets = this.stage.playerUnits;
                            } else {
                                targets = this.stage.enemyUnits;
                            }
                        } else {
                            targets = this.stage.enemyUnits;
                        }

                        // hit is reused from here to mean a guard was found; the loop header
                        // resets it to false.
                        j = 0;

                        // A guarding ally_68 / ally_85 in the target lane prevents the push back
                        for(hit = false; j < targets.size(); ++j) {
                            enemy = (BattleUnit)targets.get(j);
                            if (CharacterManager.isSpecialAlly(enemy.unitData) && !this.stage.game.dispelActive) {
                                if (enemy.unitData.fileName.equals("ally_68")) {
                                    if (enemy.state == 2) {
                                        hit = true;
                                        break;
                                    }
                                } else if (enemy.unitData.fileName.equals("ally_85") && (enemy.state == 2 || enemy.state == 0)) {
                                    hit = true;
                                    break;
                                }
                            }
                        }

                        // Without a guard, every unit on that side except skill units, special
                        // allies, isAllyInPool76 matches and locked units gets setTargetX(scale)
                        // and state 3.
                        if (!hit) {
                            i = 0;

                            while(true) {
                                if (i >= targets.size()) {
                                    break;
                                }

                                enemy = (BattleUnit)targets.get(i);
                                if (!enemy.isSkillUnit() && !CharacterManager.isSpecialAlly(enemy.unitData) && !CharacterManager.isAllyInPool76(enemy.unitData.fileName) && !CharacterManager.isLocked(enemy.unitData)) {
                                    enemy.setTargetX(enemy.scale);
                                    enemy.setState(3);
                                }

                                ++i;
                            }
                        }
                    }
                }

                // Uses the same roll and dispel rule as pushBack but resets only the target; with
                // both flags set, the two rolls are independent.
                if (this.config.pushBackOne && !CharacterManager.isGiantUnit(this.target.unitData) && !CharacterManager.isBossUnit(this.target.unitData)) {
                    hit = NumberUtil.randomInt(1, 100) <= this.config.pushBackProb;
                    if (this.stage.game.dispelActive) {
                        if (this.target instanceof EnemyUnit) {
                            hit = false;
                        }
                    }

                    if (hit) {
                        this.stage.resetUnit(this.target);
                    }
                }

                // Stop time needs a target that is not giant, boss or locked and no dispel; hit is
                // reused to mean some enemy unit has typeMimic, which cancels the stop.
                if (this.config.stopTime != 0 && !CharacterManager.isGiantUnit(this.target.unitData) && !CharacterManager.isBossUnit(this.target.unitData) && !CharacterManager.isLocked(this.target.unitData) && !this.stage.game.dispelActive) {
                    hit = false;

                    boolean silence;
                    for(i = 0; i < this.stage.enemyUnits.size(); ++i) {
                        enemy = (BattleUnit)this.stage.enemyUnits.get(i);
                        if (enemy.unitData.typeMimic) {
                            hit = true;
                            break;
                        }
                    }

                    if (!hit) {
                        int count;
                        // Ally owners drive the stage's curse counters and other owners the
                        // silence counters, with the same arithmetic.
                        if (this.owner instanceof AllyUnit) {
                            if (this.config != null) {
                                towerData = this.config;
                                silence = towerData.hasStopTime;
                            } else {
                                silence = false;
                            }

                            if (silence) {
                                AllyUnit allyOwner = (AllyUnit)this.owner;
                                // An active curse grows by a quarter of calcStatBase at the
                                // owner's level; an inactive one starts at the full value with its
                                // timer reset. Example: base 600 raises 900 to 1050, or starts a
                                // new curse at 600.
                                if (this.stage.curseActive) {
                                    count = this.stage.curseDuration;
                                    this.stage.curseDuration = count + StatCalculator.calcStatBase(allyOwner.unitData2.getMaxLevel()) / 4;
                                } else {
                                    this.stage.curseDuration = StatCalculator.calcStatBase(allyOwner.unitData2.getMaxLevel());
                                    this.stage.curseTimer = 0;
                                }
                            }

                            // The cap compares by integer division, so any duration reaching
                            // durationCap whole units is clamped to exactly GameConfig.targetFpsBattle *
                            // durationCap. The cap and the active flag also apply when hasStopTime
                            // is false.
                            if (this.stage.curseDuration / GameConfig.targetFpsBattle >= GameConfig.durationCap) {
                                this.stage.curseDuration = GameConfig.targetFpsBattle * GameConfig.durationCap;
                            }

                            this.stage.curseActive = true;
                        } else {
                            if (this.config != null) {
                                towerData = this.config;
                                silence = towerData.hasStopTime;
                            } else {
                                silence = false;
                            }

                            if (silence) {
                                EnemyUnit enemyUnit = (EnemyUnit) this.owner;
                                // Same stacking as the curse: a quarter of the base extends an
                                // active silence, the full base starts a new one with silenceTimer
                                // reset.
                                if (this.stage.silenceActive) {
                                    count = this.stage.silenceDuration;
                                    this.stage.silenceDuration = count + StatCalculator.calcStatBase(enemyUnit.unitData3.getMaxLevel()) / 4;
                                } else {
                                    this.stage.silenceDuration = StatCalculator.calcStatBase(enemyUnit.unitData3.getMaxLevel());
                                    this.stage.silenceTimer = 0;
                                }
                            }

                            if (this.stage.silenceDuration / GameConfig.targetFpsBattle >= GameConfig.durationCap) {
                                this.stage.silenceDuration = GameConfig.targetFpsBattle * GameConfig.durationCap;
                            }

                            this.stage.silenceActive = true;
                        }
                    }
                }

                // Spawns a follow-up sprite at the target's screenX and the owner's heightUnits,
                // aimed back at the owner. For a rotated owner x is lowered by frameTotal and
                // clashX is mirrored as frameTotal - clashX. Example: frameTotal 100, clashX 30
                // and target at 500 give x 400 and offsetX 70.
                if (this.config.chargeHpId != null && !this.stage.game.dispelActive) {
                    // The follow-up sprite's stats come from GameConfig.towerStatsMap under chargeHpId.
                    towerData = GameConfig.towerStatsMap.get(this.config.chargeHpId);

                    EnemySprite followUp;
                    if (this.owner.isRotated()) {
                        followUp = new EnemySprite(towerData,
                                this.target.screenX - (float) towerData.frameTotal,
                                this.owner.heightUnits,
                                this.owner);
                        followUp.offsetX = towerData.frameTotal - towerData.clashX;
                    } else {
                        followUp = new EnemySprite(towerData,
                                this.target.screenX,
                                this.owner.heightUnits,
                                this.owner);
                        followUp.offsetX = towerData.clashX;
                    }

                    // offsetX is assigned after construction, so drawX is recomputed here with the
                    // setWidthScale formula; frameDelay 0 makes the follow-up advance on every
                    // checkHold call.
                    followUp.drawX = (int) followUp.scaleX + followUp.offsetX;
                    followUp.frameDelay = 0;
                    followUp.target = this.owner;
                    if (followUp.owner.isRotated()) {
                        followUp.setRotated(true);
                    }

                    this.stage.addSkillSprite(followUp);
                }

            } else {
               // Heal the owner by part of the damage dealt, capped at twice its max HP
               long healAmount = this.target.currentHp;
               long attackAmount = this.owner.damageValue;
               // The amount is the smaller of the target's current HP and the owner's damage,
               // halved, or quartered in PvP. Example: target HP 150 and owner damage 400 give
               // 150, then 75 outside PvP; the target itself takes no damage here.
               dmg = healAmount - attackAmount >= 0L ? attackAmount : healAmount;
               if (StageContext.isPvpMode()) {
                  dmg /= 4L;
               } else {
                  dmg /= 2L;
               }

               long currentHp = this.owner.currentHp;
               // An owner at 0 HP or below is not healed. Example with max HP 1000: the limit is
               // 2000, so at 1950 HP a 75 heal adds only 50.
               if (currentHp > 0L) {
                  long maxHp = this.owner.maxHp;
                  long overHealLimit = maxHp * 2L;
                  if (currentHp + dmg > overHealLimit) {
                     this.owner.addHp(overHealLimit - currentHp, true);
                  } else {
                     this.owner.addHp(dmg, true);
                  }
               }
               return;
            }
        }
    }
    /**
     * Builds a sprite with no owner: the stage is passed in directly and frames come from
     * stage.game.hud instead of a unit's animTable, while the rest of construction matches the
     * owner constructor.
     */
    public EnemySprite(TowerStats config, float x, float y, BattleStage stage){
        super(stage.engine);
        this.config = config;
        this.stage = stage;
        this.layer = stage.game.hud;
        baseY = y;

        int[] raw = layer.weaponFrames.get(this.config.towerId);
        this.originalFrames = rebuildFrames(raw);
        setup(raw[0], x, y, this.config.frameTotal, this.config.frameOffset, this.engine);
        setMode(0);
        initBehavior();
    }
}
