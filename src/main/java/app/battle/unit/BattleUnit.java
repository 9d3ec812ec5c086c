/*
 * Drives one animated combatant sprite on the battle field. Each tick, checkHold runs the behavior
 * for the current state, steps that state's frame list and counts down any freeze. setState picks
 * the frame array for a numeric state and restarts it; when a loop ends, updateFrameState chooses
 * the follow-up state, such as attack to wait or gone, or hit reaction to death handling or moving
 * again. chooseTarget and createSkill build the weapon sprite that updateAttack hands to the
 * battle at the weapon frame. applyHit runs incoming damage through the boss, instant-kill,
 * freeze, burn, cap, shield and evasion rules before lowering HP and starting the hit reaction.
 */
package app.battle.unit;

import android.graphics.Color;

import app.anim.base.AnimationBase;
import app.battle.unit.stat.ModifierTable;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.game.battle.CrystalEffect;
import app.game.battle.EnemyFireEffect;
import app.game.field.hud.CharacterCard;
import app.game.field.hud.FieldScreen;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;
import app.game.tower.special.FireDefenseTower;
import app.game.tower.special.FireTower;
import app.game.tower.special.TargetFinder;
import app.gl.DataTable;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State codes used by setState: 0 and 6 show wait frames, 1 move, 2 attack, 3 hit reaction, 4
 * dying, 5 destroy, 7 null, 8 main, 9 gone and 10 the single held frame in skillFrames; -1 halts
 * advanceFrame entirely.
 */
public class BattleUnit extends Sprite {
    public TimeGauge hpBar;//血条
    public Sprite speedDownIcon;//减速图标
    public Sprite apIcon;//攻击提升图标
    public Sprite spIcon;//速度提升图标
    public Sprite shieldIcon;//护盾图标
    /**
     * initFromName sets this to the unit itself; applyHit reads rootUnit's star and width to size
     * the gold-wind crystal.
     */
    public BattleUnit rootUnit;//最初始的单位
    public CharacterData unitData; //当前单位的静态数据
    /**
     * Source of the texture ids and of buildFrameIndex, which turn the animation name maps into
     * the frame arrays below.
     */
    public CharSpriteLoader animTable;
    public BattleStage battle;
    public boolean frozen;//角色是否被冻结
    public String unitName;//单位名称（文件中图片组合统一名称）
    public boolean initialized;
    public String typeName = "Char";//单位类型(兵种名称)
    public HashMap<String, Integer> beAttackAnims;//受攻击动画
    public HashMap<String, Integer> dyingAnims;//死亡动画
    public HashMap<String, Integer> nullAnims;//僵直动画
    public HashMap<String, Integer> waitAnims;//待机动画
    public HashMap<String, Integer> moveAnims;//移动动画
    public HashMap<String, Integer> mainAnims;//必杀动画
    public HashMap<String, Integer> attackAnims;//攻击动画
    public HashMap<String, Integer> destroyAnims;//摧毁动画
    public HashMap<String, Integer> goneAnims;//消失动画
    public int[] beAttackFrames;//受攻击帧
    public int[] dyingFrames;//死亡帧
    public int[] nullFrames;//僵直帧
    public int[] waitFrames;//待机帧
    public int[] moveFrames;//移动帧
    public int[] mainFrames;//必杀帧
    public int[] attackFrames;//攻击帧
    public int[] skillFrames;//消失动画的最后一帧
    public int[] destroyFrames;//摧毁帧
    public int[] goneFrames;//消失帧
    public int[] currentFrames; //当前行为的动画帧数据(此属性存储的是正在播放的动画帧数据)
    public boolean hasBonusBuffer;
    public int addedSpeedMax;//攻击力提升的最大百分数
    public int addedDamageMax;//减速的最大百分数
    public boolean hasSpeedBuff;//速度是否提升
    public boolean canDodge;//能否闪避
    /**
     * True while a freeze applied in applyHit is running; reduceDamage slows movement by
     * addedDamageMax only in this case, and checkHold counts spawnTimer up only in this case.
     */
    public boolean spawning;
    /**
     * Extra projectile built only for unit number 95 once hitCounter reaches hitLimit.
     */
    public EnemySprite skillObject;
    /**
     * Weapon sprite built by chooseTarget; its target field holds the unit it is aimed at, and
     * updateAttack hands it to the battle at the weapon frame.
     */
    public EnemySprite targetSprite;
    /**
     * Only created for the unit file "ally_50"; updateAttack then shifts the unit by one modifier
     * entry per attack tick.
     */
    public ModifierTable pathMover;
    public CrystalEffect crystalEffect;
    public EnemyFireEffect healthBar;
    /**
     * Freeze countdown in ticks: applyHit sets spawnLimit to fps times freezingTime and resets
     * spawnTimer to 0.
     */
    public int spawnTimer;
    public int spawnLimit;
    public TowerStats cachedTemplate;
    public TowerStats targetTemplate;
    public int maxFrameIndex;//当前动画的最大帧下标
    public int frameIndex;//当前动画的帧下标
    public int moveStep;//记录当前单位移动的步长
    public float targetX;
    public boolean dead;
    public boolean frameChanged;// 当前动画是否已播放完一轮
    public int xOffset;
    public int screenX;
    public int deathCount;// 死亡计数
    /**
     * Current state code; written only through setState, which also resets the frame index and
     * bounds.
     */
    public int state;
    public int spawnCount;
    public int frameTick;//攻击间隔计数
    /**
     * Negative values make advanceFrame count up to zero without changing the frame, and
     * dispatchState skips the state's behavior until then.
     */
    public int delayTick;//动画等待帧
    /**
     * applyHit's HP-threshold knockback only triggers while this is still zero, so it happens at
     * most once per unit.
     */
    public int killedCount;// 击退计数
    public int speedBonusPercent;
    public long baseDamage;// 基础攻击力
    public long maxHp; //最大血量
    public long currentHp; //当前血量
    public long damageValue;
    public int hitCounter; //攻击次数计数
    public int hitLimit; //触发特殊攻击所需的攻击次数
    /**
     * When a hit leaves HP at or below this value and the unit has never been knocked back,
     * applyHit treats the hit as beating the unit back even though it survives.
     */
    public long waitThreshold;
    /**
     * Burn duration in ticks (fps times enemyBurnTime), set once by applyHit while hasBonusBuffer
     * is false.
     */
    public int bonusDamage;
    public int bonusTick;
    /**
     * Burn percentage copied from the source config alongside bonusDamage.
     */
    public int bonusDefense;
    public float scale;
    public int multiplier = 1;//spawnCharacter 의 스탯 배수
    public int attackRange;//0 이하면 상대 본진만 노린다

    /**
     * initFromName must run last: it needs animTable, and it ends in setState(0), which needs the
     * frame arrays it builds.
     */
    public BattleUnit(String unitName, float x, float y, int width, int height, BattleStage battle) {
        super(battle.engine);
        this.setup(-1, x, y, width, height, battle.engine);
        this.maxFrameIndex = 0;
        this.frameIndex = 0;
        this.moveStep = 0;
        this.spawning = false;
        this.canDodge = false;
        this.hasSpeedBuff = false;
        this.hasBonusBuffer = false;
        this.dead = false;
        this.frameTick = 0;
        this.frameChanged = false;
        this.delayTick = 0;
        this.addedSpeedMax = 0;
        this.addedDamageMax = 0;
        this.speedBonusPercent = 0;
        this.animTable = battle.game.hud;
        this.battle = battle;
        this.initFromName(unitName);
    }

    /**
     * Applies the speed buff as a percentage: 4 with a 50% bonus gives 4 + 200/100 = 6. Any result
     * at or below zero becomes 1, so a unit never stands still or moves backward.
     */
    public float withSpeedBonus(float base) {
        if (this.hasSpeedBuff) {
            base += (base * this.speedBonusPercent) / 100.0f;
        }
        return base <= 0.0f ? 1.0f : base;
    }

    /**
     * Attack-state behavior. It runs before advanceFrame in checkHold, so frameIndex still points
     * at the frame about to be shown.
     */
    public void updateAttack() {
        if (this.targetSprite == null) {
            return;
        }
        // When the unit aimed at has already died and is a tower, a CheckTask is posted to the
        // scene and nothing is fired this tick.
        final BattleUnit target = this.targetSprite.target;
        if (target.dead && target.isSkillUnit()) {
            final CheckTask task = new CheckTask(this, this.renderer);
            this.scene.postAction(task);
            return;
        }
        // weaponStart is a 1-based frame number. With weaponStart 5, the weapon is released on the
        // tick that frameIndex 4, the fifth frame, is displayed.
        if (this.frameIndex + 1 == this.unitData.weaponStart) {
            // Guards against adding the same weapon sprite twice if this frame comes around again
            // while it is still in flight.
            if (this.battle.skillSprites.contains(this.targetSprite)) {
                return;
            }
            this.battle.addSkillSprite(this.targetSprite);
            // hitCounter counts releases only for units with a special attack. When it reaches
            // hitLimit, the counter resets to 0, and unit number 95 additionally fires the special
            // projectile.
            if ((this.unitData != null ? this.unitData.hasSpecialAttack : false) && ++this.hitCounter >= this.hitLimit) {
                boolean specialReady = false;
                if (this.unitData.number == 95) {
                    final BattleUnit specialTarget = this.targetSprite.target;
                    if (!this.dead) {
                        final String specialWeaponId = this.unitData.specialWeaponId;
                        // specialWeaponX and specialWeaponY fill the same float arguments of
                        // EnemySprite that createSkill fills with its computed spawn position.
                        final float specialWeaponFrames = this.unitData.specialWeaponX;
                        final float specialWeaponDamage = this.unitData.specialWeaponY;
                        EnemySprite newSkill = null;
                        if (specialWeaponId != null && !specialWeaponId.isEmpty()) {
                            this.targetTemplate = GameConfig.towerStatsMap.get(specialWeaponId);
                            newSkill = new EnemySprite(this.targetTemplate, specialWeaponFrames, specialWeaponDamage, this);
                            newSkill.frameDelay = 0;
                        }
                        this.skillObject = newSkill;
                        if (this.skillObject != null) {
                            this.targetSprite.target = specialTarget;
                            if (this.isRotated()) {
                                this.skillObject.setRotated(true);
                            }
                            specialReady = true;
                        }
                    }
                    if (specialReady) {
                        this.battle.addSkillSprite(this.skillObject);
                    }
                }
                this.hitCounter = 0;
            }
        }
        // Each attack tick consumes the next modifier as a horizontal step, mirrored when the
        // mover's unit is rotated. For example, a step of 3 moves a rotated unit 3 units the other
        // way.
        if (this.pathMover != null) {
            float nextX = this.widthUnits;
            final float baseStep = this.pathMover.modifiers[this.pathMover.index];
            final float step = this.pathMover.unit.isRotated() ? (-baseStep) : baseStep;
            this.pathMover.index += 1;
            nextX += step;
            this.setWidthScale(nextX);
        }
    }

    /**
     * Wait-state behavior. With nothing to attack, it resets the counter and posts a move.
     * Otherwise it counts ticks until attackSpeed and then posts a retarget.
     */
    public void attackNextTarget() {
        final BattleUnit next = this.findNextUnit();
        if (next == null) {
            this.frameTick = 0;
            this.queueMove();
            return;
        }
        // With attackSpeed 30, frameTick runs 0 to 29 over 30 ticks, and the 31st tick resets it
        // and queues chooseTarget, so attacks are 31 ticks apart.
        if (this.frameTick >= this.unitData.attackSpeed) {
            this.frameTick = 0;
            this.queueFindTarget(next);
        } else {
            this.frameTick++;
        }
    }

    /**
     * Hit-reaction movement that halves the remaining gap each tick. From 100 toward 60, the
     * position goes to 80, then 70, then 65, approaching targetX without overshooting.
     */
    public void lerpToTargetX() {
        final float delta = this.targetX - this.widthUnits;
        this.setWidthScale(this.widthUnits + delta / 2.0f);
    }

    /**
     * Shows currentFrames[frameIndex], then advances. After the last index, it wraps to 0 and sets
     * frameChanged for exactly that tick, which updateFrameState relies on to switch states.
     */
    public void advanceFrame() {
        if (this.state == -1) {
            return;
        }
        if (this.delayTick < 0) {
            this.delayTick++;
            return;
        }
        this.delayTick = 0;
        if (this.frameIndex <= this.maxFrameIndex) {
            this.setTextureId(this.currentFrames[this.frameIndex]);
            this.frameIndex++;
            // Giant units deal area damage to the player side when reaching moveEffectStart,
            // scaled by moveBeatenDamage percent. With damageValue 1000 and 150, the damage is
            // 1500.
            if (this.unitData != null && CharacterManager.isGiantUnit(this.unitData) && this.frameIndex == this.unitData.moveEffectStart) {
                final long actionDamage = CharacterManager.isGiantUnit(this.unitData) ? ((this.damageValue * this.unitData.moveBeatenDamage) / 100L) : this.damageValue;
                this.battle.applyAreaDamage(this.battle.playerUnits, actionDamage, true, true, false, null);
            }
        }
        if (this.frameIndex > this.maxFrameIndex) {
            this.frameIndex = 0;
            this.frameChanged = true;
        } else {
            this.frameChanged = false;
        }
    }


    /**
     * Empty hooks for states 1, 4 and 5; findNextUnit returns null here, which sends
     * attackNextTarget straight to queueMove.
     */
    public void onMoveFrame() {
    }

    public void onDyingFrame() {
    }

    public void onDestroyFrame() {
    }

    public BattleUnit findNextUnit() {
        return null;
    }

    /**
     * Gone-state check for pool-76 allies. In boss or time-attack mode, it compares against the
     * weapon's target position; otherwise, it compares against both home bases. Crossing either
     * kills the unit via startDeath.
     */
    public void checkOutOfRange() {
        if (CharacterManager.isAllyInPool76(this.unitData.fileName)) {
            if (StageContext.isBossMode() || StageContext.isTimeAttackMode()) {
                if (this.targetSprite.target.innerX < this.widthUnits) {
                    this.dead = true;
                    this.startDeath();
                }
            } else if (this.innerX < this.battle.playerHome.widthUnits || this.battle.enemyHome.innerX < this.widthUnits) {
                this.dead = true;
                this.startDeath();
            }
        }
    }

    /**
     * Per-tick behavior for the current state. It is skipped while delayTick is negative, and
     * states 0, 7 and 8 have no per-tick behavior.
     */
    public void dispatchState() {
        if (this.delayTick < 0) {
            return;
        }
        switch (this.state) {
            case 1: {
                this.onMoveFrame();
                break;
            }
            case 2: {
                this.updateAttack();
                break;
            }
            case 3: {
                this.lerpToTargetX();
                break;
            }
            case 4: {
                this.onDyingFrame();
                break;
            }
            case 5: {
                this.onDestroyFrame();
                break;
            }
            case 6: {
                this.attackNextTarget();
                break;
            }
            case 9:
            case 10: {
                this.checkOutOfRange();
                break;
            }
        }
    }

    /**
     * Called when an attack loop finishes. Pool-76 allies count one more death and play their gone
     * animation; every other unit returns to waiting.
     */
    public void startWaitState() {
        if (this.dead) {
            return;
        }
        if (CharacterManager.isAllyInPool76(this.unitData.fileName)) {
            ++this.deathCount;
            this.setState(9);
        } else {
            this.setState(6);
        }
    }

    /**
     * Keeps screenX equal to the truncated scaleX plus xOffset after every position change;
     * setData does the same when xOffset changes.
     */
    @Override
    public void setWidthScale(final float v) {
        super.setWidthScale(v);
        this.screenX = (int) this.scaleX + this.xOffset;
    }

    /**
     * Per-tick entry point. The state behavior runs before the frame advances, so updateAttack's
     * weapon-frame test sees the index of the frame about to be drawn.
     */
    @Override
    public void checkHold() {
        this.dispatchState();
        this.advanceFrame();
        // Counts freeze ticks. From spawnLimit onward, a ResetTask is posted to the game on every
        // tick until spawning is cleared elsewhere.
        if (this.spawning) {
            final int spawnTimer = this.spawnTimer + 1;
            this.spawnTimer = spawnTimer;
            if (spawnTimer >= this.spawnLimit) {
                final ResetTask task = new ResetTask(this, this.battle.game);
                this.battle.game.postAction(task);
            }
        }
    }

    /**
     * Switches to the attack animation, builds the weapon sprite and picks what it aims at. It
     * returns false when dead or when the unit has no weaponId.
     */
    public boolean chooseTarget(BattleUnit fallbackTarget) {
        if (this.dead) {
            return false;
        }
        // The state changes to attack before the weapon check, so a unit without a weapon still
        // plays its attack animation and returns false.
        this.setState(2);
        this.targetSprite = this.createSkill(this.unitData.weaponId);
        if (this.targetSprite == null) {
            return false;
        }
        BattleUnit selectedTarget = null;
        // Target-finding weapons first look for a unit flagged nullMissile. A FireTower outside
        // PvP starts with the player home as its default.
        if (targetSprite instanceof TargetFinder) {
            if (!StageContext.isPvpMode() && this instanceof FireTower) {
                selectedTarget = battle.playerHome;
            }
            // A weapon owned by a FireDefenseTower scans enemyUnits; all others scan playerUnits.
            // The first candidate that passes its roll wins.
            final ArrayList<BattleUnit> candidates = targetSprite.owner instanceof FireDefenseTower ? battle.enemyUnits : battle.playerUnits;
            for (int index = 0; index < candidates.size(); ++index) {
                final BattleUnit candidate = candidates.get(index);
                if (!candidate.unitData.nullMissile) {
                    continue;
                }
                final BattleStage stage = battle;
                // Every candidate must be an AllyUnit or an EnemyUnit for this cast; its max level
                // indexes nullMissileProb.
                final Unit sourceUnit = candidate instanceof AllyUnit ? ((AllyUnit) candidate).unitData2 : ((EnemyUnit) candidate).unitData3;
                boolean accepted = true;
                // Allies are never accepted while dispel is active. Otherwise, a missing
                // probability list accepts outright, and a chance of 40 passes when a 1–100 roll
                // is at most 40.
                if (!(candidate instanceof AllyUnit) || !stage.game.dispelActive) {
                    if (candidate.unitData.nullMissileProb != null) {
                        final int chance = candidate.unitData.nullMissileProb.get(sourceUnit.getMaxLevel());
                        accepted = NumberUtil.randomInt(1, 100) <= chance;
                    }
                } else {
                    accepted = false;
                }
                if (accepted) {
                    this.targetSprite.isActive = true;
                    selectedTarget = candidate;
                    break;
                }
            }
        }
        // fallbackTarget is only used when no default and no accepted candidate exist.
        if (selectedTarget == null) {
            selectedTarget = fallbackTarget;
        }
        this.targetSprite.target = selectedTarget;
        if (this.isRotated()) {
            this.targetSprite.setRotated(true);
        }
        final String unitCode = this.unitData.fileName;
        boolean createMover = false;
        // Only "ally_50" gets a path mover, and it is rebuilt on every targeting.
        switch (unitCode) {
            case "ally_50": {
                createMover = true;
                break;
            }
        }
        if (createMover) {
            this.pathMover = new ModifierTable(this);
        }
        return true;
    }

    /**
     * Ordinary hit: no knockback, shield and evasion may still save the unit, and the strength cap
     * applies.
     */
    public boolean applyDamage(long damage, boolean fatal, EnemySprite source) {
        return this.applyHit(damage, fatal, false, true, source, true);
    }

    /**
     * Returns whether the unit was beaten back or killed. It may rewrite damage and fatal several
     * times before HP changes, so the order of the blocks below decides the outcome.
     */
    public boolean applyHit(long damage, boolean fatal, boolean knockback, boolean allowSurvive, EnemySprite source, boolean capByStrength) {
        // The final boss never loses HP; hits only add to the game's running damage total and its
        // text, and stop doing even that once the finish is shown.
        if (CharacterManager.isFinalBoss(this.unitData)) {
            if (!this.battle.game.cloudFinishShown) {
                final StageContext game = battle.game;
                long elapsedDamage = game.getDamage();
                elapsedDamage += damage;
                game.damageValue = GameConfig.valueOffset + elapsedDamage;
                game.damageCheckValue = elapsedDamage;
                final String elapsedText = NumberUtil.formatNumber(game.getDamage());
                game.damageText.setTextFitted(elapsedText, 30, true);
            }
            return false;
        }
        boolean instantKill = false;
        // All source effects (instant kill, freeze, burn, absorption, crystal) require a source
        // sprite.
        if (source != null) {
            instantKill = false;
            // Instant kill needs a successful 1–100 roll against instantDeathProb, no active
            // dispel, and a target that is not a boss, not protected, not a tower and not locked.
            if (source.config != null && source.config.instantDeath && source.config.instantDeathProb > 0 && NumberUtil.randomInt(1, 100) <= source.config.instantDeathProb) {
                if (!source.stage.game.dispelActive) {
                    if (!CharacterManager.isBossUnit(this.unitData) && (this.unitData != null ? !this.unitData.protectInstantDeath : true) && !this.isSkillUnit()) {
                        instantKill = !CharacterManager.isLocked(unitData);
                    }
                }
            }
            // Freeze and burn both skip bosses, special enemies, giants, towers and locked units.
            if (!CharacterManager.isBossUnit(this.unitData) && !CharacterManager.isSpecialEnemy(this.unitData.fileName) && !CharacterManager.isGiantUnit(this.unitData) && !this.isSkillUnit()) {
                if (!CharacterManager.isLocked(unitData)) {
                    boolean sourceFreeze = battle.game.dispelActive;
                    if (!sourceFreeze && (source.config != null && source.config.freezing)) {
                        // At 60 fps with freezingTime 3, spawnLimit becomes 180 ticks. The slow
                        // percentage only ever rises, so a weaker freeze never lowers a stronger
                        // one.
                        this.spawnLimit = GameConfig.targetFpsBattle * source.config.freezingTime;
                        this.spawnTimer = 0;
                        if (this.spawnLimit / GameConfig.targetFpsBattle >= source.config.freezingTime) {
                            this.spawnLimit = this.spawnLimit;
                        }
                        final int slowPercent = source.config.freezingSlowPercent;
                        if (this.speedDownIcon != null) {
                            this.speedDownIcon.setVisible(true);
                        }
                        if (this.addedDamageMax < slowPercent) {
                            this.addedDamageMax = slowPercent;
                        }
                        this.spawning = true;
                    }
                }
            }
            // Weapons with towerId "ginger_6" gain bonus damage from their owner's overheal via
            // applyBuffDamage.
            if (source.config.towerId.equals("ginger_6")) {
                damage = this.applyBuffDamage(damage, source.owner);
            }
            // Burn is applied only while no burn is recorded, so a second burn does not refresh or
            // replace the first.
            if (!CharacterManager.isBossUnit(this.unitData) && !CharacterManager.isSpecialEnemy(this.unitData.fileName) && !CharacterManager.isGiantUnit(this.unitData) && !this.isSkillUnit()) {
                if (!CharacterManager.isLocked(unitData)) {
                    if (source.config != null && source.config.enemyBurnPercent != 0) {
                        if (!this.hasBonusBuffer && source.config != null && source.config.enemyBurnPercent != 0) {
                            this.bonusDamage = GameConfig.targetFpsBattle * source.config.enemyBurnTime;
                            this.bonusDefense = source.config.enemyBurnPercent;
                            this.hasBonusBuffer = true;
                        }
                    }
                }
            }
            // At most one crystal is attached, and never to towers or unit 95. Size follows the
            // root unit's star, but a width of 160 or less always falls back to the small one; for
            // example, star 7 with width 150 ends small.
            if (source.config.hasGoldWind && this.crystalEffect == null) {
                if (!isSkillUnit()) {
                    if (unitData.number != 95) {
                        this.crystalEffect = new CrystalEffect("goldWind_crystal.png", this.hpBar.widthUnits - 100.0f, this.hpBar.heightUnits - 90.0f, 250, 261, this.engine, this);
                        final int rootStar = this.rootUnit.unitData.star;
                        if (rootStar >= 7) {
                            this.crystalEffect = new CrystalEffect("goldWind_crystal.png", this.hpBar.widthUnits - 150.0f, this.hpBar.heightUnits - 70.0f, 368, 384, this.engine, this);
                        } else if (rootStar == 6) {
                            this.crystalEffect = new CrystalEffect("goldWind_crystal.png", this.hpBar.widthUnits - 120.0f, this.hpBar.heightUnits - 65.0f, 300, 313, this.engine, this);
                        }
                        if (this.rootUnit.unitData.width <= 160) {
                            this.crystalEffect = new CrystalEffect("goldWind_crystal.png", this.hpBar.widthUnits - 100.0f, this.hpBar.heightUnits - 90.0f, 250, 261, this.engine, this);
                        }
                        this.insertChild(this.crystalEffect);
                    }
                }
            }
        }
        // Strength caps a single hit at a fraction of maxHp: 30% by default, or the level entry
        // from strengthValueList read as a percent. It is off during dispel, boss and time-attack
        // modes, or when capByStrength is false.
        if ((this.unitData != null ? this.unitData.hasStrength : false) && !this.battle.game.dispelActive && !StageContext.isBossMode() && !StageContext.isTimeAttackMode() && capByStrength) {
            float percent = 0.3f;
            if (this.unitData.strengthValueList != null) {
                if (this instanceof AllyUnit) {
                    percent = this.unitData.strengthValueList.get(((AllyUnit) this).unitData2.getMaxLevel());
                } else if (this instanceof EnemyUnit) {
                    percent = this.unitData.strengthValueList.get(((EnemyUnit) this).unitData3.getMaxLevel());
                }
                percent /= 100.0f;
            }
            // With maxHp 10000 and a 30% cap, a 5000 hit becomes 3000.
            if (damage > this.maxHp * percent) {
                damage = (long) (this.maxHp * percent);
            }
        }
        // The shield cancels damage. On a knockback hit it still forces fatal so the unit is
        // pushed back; on other hits it only applies when allowSurvive is set.
        if (knockback) {
            if (this.canDodge && !this.battle.game.dispelActive && !StageContext.isBossMode() && !StageContext.isTimeAttackMode()) {
                fatal = true;
                damage = 0L;
            }
        } else if (this.canDodge && allowSurvive && !this.battle.game.dispelActive && !StageContext.isBossMode() && !StageContext.isTimeAttackMode()) {
            fatal = false;
            damage = 0L;
        }
        // A successful evasion roll (1–100 at most evasionProb) turns the hit into a harmless,
        // non-fatal one.
        if ((this.unitData != null ? this.unitData.hasEvasion && this.unitData.evasionProb > 0 : false) && allowSurvive && !this.battle.game.dispelActive && !StageContext.isBossMode() && !StageContext.isTimeAttackMode() && (this.unitData != null ? this.unitData.hasEvasion && this.unitData.evasionProb > 0 : false) && NumberUtil.randomInt(1, 100) <= this.unitData.evasionProb) {
            fatal = false;
            damage = 0L;
        }
        // Hit-count units lose exactly 1 HP per hit. Because this runs after the shield and
        // evasion steps, those hits still cost 1.
        if (this.unitData != null ? this.unitData.hasHitCount : false) {
            damage = 1L;
        }
        long nextHp = this.currentHp - damage;
        // An instant kill forces the death branch regardless of remaining HP.
        if (instantKill) {
            nextHp = -1L;
        }
        boolean beaten;
        // Lethal hit. The bravery buff and the special-card count are only adjusted on the first
        // lethal hit, guarded by dead, so repeated hits on a dying unit don't undo them twice.
        if (nextHp <= 0L) {
            beaten = true;
            this.setState(3);
            if (!this.dead) {
                if (this instanceof AllyUnit) {
                    if (CharacterManager.hasSpecialFlag(this.unitData) && this.unitData.braveryType.equals("alive")) {
                        this.battle.playerApBuff(false, null);
                    }
                } else if (this instanceof EnemyUnit) {
                    if (CharacterManager.hasSpecialFlag(this.unitData) && this.unitData.braveryType.equals("alive")) {
                        this.battle.enemyApBuff(false, null);
                    }
                }
                // Shielded allies re-enable their matching card in the bottom bar and reduce the
                // special count by one.
                if (CharacterManager.isShielded(this.unitData)) {
                    final FieldScreen bottomBar = this.battle.game.bottomBar;
                    final ArrayList<CharacterCard> cards = bottomBar.unitButtons;
                    for (int i = 0; i < cards.size(); ++i) {
                        if (this instanceof AllyUnit && cards.get(i).unit == ((AllyUnit) this).unitData2) {
                            cards.get(i).dimOverlay.setVisible(false);
                            break;
                        }
                    }
                    bottomBar.setSpecialCount(bottomBar.specialCount - 1);
                }
            }
            this.dead = true;
            ++this.killedCount;
            // Damage becomes exactly the remaining HP, so the later subtraction lands on 0 instead
            // of below it.
            damage = this.currentHp;
            // Each enemy type is recorded once in idList, however many times it dies.
            if (this instanceof EnemyUnit && !this.battle.idList.contains(this.unitData.number)) {
                this.battle.idList.add(this.unitData.number);
            }
            // In boss mode, the boss subtracts its HP here and updates the boss HP text and bar.
            // currentHp reaches 0, so the guard further down does not subtract again.
            if (StageContext.isBossMode() && CharacterManager.isBossUnit(this.unitData)) {
                this.currentHp -= damage;
                final TextBlock bossHpText = this.battle.game.bossHpText;
                if (bossHpText != null) {
                    final StringBuilder builder = StringHelper.newBuilderFrom("");
                    builder.append(this.currentHp);
                    builder.append("(");
                    builder.append(this.formatDamageRate(this.currentHp));
                    builder.append(")");
                    bossHpText.setTextFitted(builder.toString(), 15, true);
                    final Sprite bossHpBar = this.battle.game.bossHpBar;
                    bossHpBar.setSizeUnits(this.barWidthForDamage(this.currentHp), 24);
                    this.battle.game.bossCurHp = this.currentHp;
                }
                // initialized doubles as a finish latch, so the battle stops and the game finishes
                // only once.
                if (!this.initialized) {
                    this.initialized = this.dead;
                    this.battle.stopBattle(true);
                    this.battle.game.finishGame(this.dead);
                }
            }
        } else {
            // First-time threshold knockback for surviving ordinary units; units with strength,
            // giants and bosses are excluded.
            if (nextHp <= this.waitThreshold && this.killedCount == 0 && !CharacterManager.isGiantUnit(this.unitData) && !CharacterManager.isBossUnit(this.unitData) && (this.unitData != null ? !this.unitData.hasStrength : true)) {
                beaten = true;
                this.setState(3);
                ++this.killedCount;
            } else {
                // A fatal flag beats back a surviving unit unless it is a giant or boss.
                if (fatal && !CharacterManager.isGiantUnit(this.unitData) && !CharacterManager.isBossUnit(this.unitData)) {
                    beaten = true;
                    this.setState(3);
                } else {
                    beaten = false;
                    // A surviving boss subtracts here to refresh its HP display, then zeroes
                    // damage so the shared subtraction below removes nothing more.
                    if (CharacterManager.isBossUnit(this.unitData)) {
                        this.currentHp -= damage;
                        damage = 0L;
                        final TextBlock bossHpText = this.battle.game.bossHpText;
                        if (bossHpText != null) {
                            final StringBuilder builder = StringHelper.newBuilderFrom("");
                            builder.append(this.currentHp);
                            builder.append("(");
                            builder.append(this.formatDamageRate(this.currentHp));
                            builder.append(")");
                            bossHpText.setTextFitted(builder.toString(), 15, true);
                            final Sprite bossHpBar = this.battle.game.bossHpBar;
                            bossHpBar.setSizeUnits(this.barWidthForDamage(this.currentHp), 24);
                            this.battle.game.bossCurHp = this.currentHp;
                        }
                    }
                }
            }
        }
        // Skipped once HP is 0, so dead units and bosses already updated above are not reduced
        // twice.
        if (this.currentHp > 0L) {
            this.currentHp -= damage;
            if (this.hpBar != null) {
                this.hpBar.advanceTime(this.currentHp);
            }
        }
        // The push-back target is behind the unit by moveStep times speedUnit, multiplied further
        // for knockback; lerpToTargetX then slides there during the hit reaction.
        if (knockback) {
            this.setTargetX(this.widthUnits - this.moveStep * GameConfig.speedUnit * CharacterData.beatenBackLenMultiplier);
        } else if (beaten) {
            this.setTargetX(this.widthUnits - this.moveStep * GameConfig.speedUnit);
        }
        return beaten;
    }

    /**
     * Runs the state transition when a loop has just finished. Attack goes to wait or gone, null
     * goes to a posted task or move, gone goes to its held frame, and hit reaction goes to
     * startDeath.
     */
    public void updateFrameState() {
        if (this.frameChanged) {
            switch (this.state) {
                case 2: {
                    this.startWaitState();
                    break;
                }
                case 7: {
                    if (this.dead) {
                        this.queueAttack();
                        break;
                    } else {
                        this.startMoveAnim();
                        break;
                    }
                }
                case 5: {
                    this.onDestroy();
                    break;
                }
                case 9: {
                    this.setState(10);
                    break;
                }
                case 3: {
                    this.startDeath();
                    break;
                }
            }
        }
    }

    /**
     * Adds bonus damage proportional to the source's HP above maxHp, which exists only after addHp
     * with overflow. It applies only when the source has the overheal gauge from createUi, and
     * then multiplies by absorptionAbilityMul when positive.
     */
    public long applyBuffDamage(long base, final BattleUnit source) {
        if ((source.unitData != null) ? source.unitData.hasAbsorptionAbility : false) {
            final TimeGauge hpBar = source.hpBar;
            if (hpBar.parent2 != null) {
                final long extra = source.currentHp - source.maxHp;
                if (extra > 0L) {
                    final long denominator = source.maxHp;
                    // The percentage is truncated before scaling. With maxHp 1000, HP 1250 and
                    // base 400, that is 25% and 100 extra, giving 500; a multiplier of 2 gives
                    // 1000.
                    long numerator = extra * 100L / denominator * base / 100L;
                    final int absorptionAbilityMul = source.unitData.absorptionAbilityMul;
                    base += numerator;
                    if (absorptionAbilityMul > 0) {
                        numerator = base;
                        base = numerator * absorptionAbilityMul;
                    }
                }
            }
        }
        return base;
    }

    @Override
    public void release() {
        final TimeGauge hpBar = this.hpBar;
        if (hpBar != null) {
            hpBar.release();
        }
    }

    /**
     * Builds the HP bar first, because every icon below is positioned from it or attached to it;
     * then adds the status icons, all hidden, and the fire effect.
     */
    public void createUi(float offsetX, float offsetY) {
        int width = 62;
        int height = 7;
        if (CharacterManager.isGiantUnit(this.unitData)) {
            width = 100;
            height = 11;
        }
        if (this.isRotated()) {
            this.hpBar = new TimeGauge(offsetX, offsetY, width, height, this.engine, this.maxHp, Color.BLUE);
            this.hpBar.setRotated(true);
        } else {
            this.hpBar = new TimeGauge(offsetX, offsetY, width, height, this.engine, this.maxHp, Color.parseColor("#bf0202"));
        }
        // Fixed allies get a second, initially empty gauge under the HP bar, stored in parent2;
        // applyBuffDamage checks for it.
        if (CharacterManager.isFixedAlly(this.unitData.fileName)) {
            final TimeGauge hpBar = this.hpBar;
            hpBar.parent2 = new TimeGauge(0.0f, hpBar.heightPx, hpBar.widthPx, hpBar.heightPx, hpBar.engine, hpBar.totalTime, Color.parseColor("#666666"), Color.parseColor("#ffff00"));
            hpBar.parent2.setProgress2(0.0f);
            hpBar.insertChild(hpBar.parent2);
        }
        this.insertChild(this.hpBar);
        // The HP bar is only shown when the saved HP setting is "1".
        if (!GameData.instance.wallet.hpSetting.equals("1")) {
            this.hpBar.visible = false;
        }
        boolean strongEffect = false;
        // The attack-up icon uses the strong image when the unit's side already has its attack
        // buff active at creation.
        if (this instanceof AllyUnit) {
            strongEffect = this.battle.allyApBuffActive;
        } else if (this instanceof EnemyUnit) {
            strongEffect = this.battle.enemyApBuffActive;
        }
        String pressedName = "char_ap_increase.png";
        if (strongEffect) {
            pressedName = "char_ap_increase_strong.png";
        }
        this.apIcon = new Sprite(pressedName, 0.0f, -45.0f, 29, 45, this.engine);
        this.hpBar.insertChild(this.apIcon);
        this.apIcon.setVisible(false);
        this.spIcon = new Sprite("char_sp_increase.png", this.apIcon.widthPx, -41.0f, 52, 41, this.engine);
        this.hpBar.insertChild(this.spIcon);
        this.spIcon.setVisible(false);
        this.speedDownIcon = new Sprite("char_speed_decrease.png", 0.0f, this.hpBar.height, 40, 43, this.engine);
        this.hpBar.insertChild(this.speedDownIcon);
        this.speedDownIcon.setVisible(false);
        this.shieldIcon = new Sprite("char_shield_increase.png", this.widthPx / 2, this.heightPx / 2 - 169, 214, 338, this.engine);
        this.insertChild(this.shieldIcon);
        this.shieldIcon.setVisible(false);
        this.healthBar = new EnemyFireEffect(-1, this.hpBar.widthUnits + (this.hpBar.widthPx - 124) / 2, this.heightPx - 119, 124, 119, this.engine, this);
        this.insertChild(this.healthBar);
    }

    @Override
    public boolean draw(final float[] matrix) {
        return super.draw(matrix);
    }

    /**
     * Builds the weapon sprite at the weapon point, on the unit's facing side. It returns null for
     * a missing or empty id.
     */
    public EnemySprite createSkill(String towerId) {
        if ((towerId == null) || towerId.isEmpty()) {
            return null;
        }
        this.cachedTemplate = GameConfig.towerStatsMap.get(towerId);
        float attackX = 0;
        float attackY = 0;
        int spawnOffset = 0;
        // Rotated units spawn the sprite left of their inner edge, and the draw offset is
        // mirrored. With frameTotal 120 and clashX 30, the offset is 90, against 30 unrotated.
        if (this.isRotated()) {
            attackX = this.innerX - this.unitData.weaponX - this.cachedTemplate.frameTotal;
            attackY = this.heightUnits + this.unitData.weaponY;
            spawnOffset = this.cachedTemplate.frameTotal - this.cachedTemplate.clashX;
        } else {
            attackX = this.widthUnits + this.unitData.weaponX;
            attackY = this.heightUnits + this.unitData.weaponY;
            spawnOffset = this.cachedTemplate.clashX;
        }
        final EnemySprite skill = new EnemySprite(this.cachedTemplate, attackX, attackY, this);
        skill.offsetX = spawnOffset;
        skill.drawX = (int) skill.scaleX + spawnOffset;
        skill.frameDelay = 0;
        return skill;
    }

    /**
     * Shows value as a percentage of the boss HP from bossHps. bossNum is 1-based, so boss 1 reads
     * entry 0; 5000 of 20000 gives "25.0000%".
     */
    public String formatDamageRate(long value) {
        final int bossHpIndex = (Integer) this.battle.game.params.data.get("bossNum");
        final double rate = (double) (value * 100L) / CharacterData.bossHps.get(bossHpIndex - 1);
        return StringHelper.concatTwo(String.format("%.4f", rate), "%");
    }

    /**
     * Scales the same percentage to a 450-wide bar: 25% gives 112.
     */
    public int barWidthForDamage(long value) {
        final int bossHpIndex = (Integer) this.battle.game.params.data.get("bossNum");
        final double rate = (double) (value * 100L) / CharacterData.bossHps.get(bossHpIndex - 1);
        return (int) (450 * rate / 100.0);
    }

    /**
     * Resets counters and sorts this unit's animation names into per-action maps by substring.
     * Names without a texture id are skipped. It then builds the frame arrays and shows the first
     * wait frame.
     */
    public void initFromName(String unitName) {
        this.unitName = unitName;
        this.rootUnit = this;
        this.typeName = "Char";
        this.waitAnims = new HashMap<>();
        this.moveAnims = new HashMap<>();
        this.attackAnims = new HashMap<>();
        this.beAttackAnims = new HashMap<>();
        this.destroyAnims = new HashMap<>();
        this.dyingAnims = new HashMap<>();
        this.nullAnims = new HashMap<>();
        this.mainAnims = new HashMap<>();
        this.goneAnims = new HashMap<>();
        this.initialized = false;
        this.hitCounter = 0;
        // The name must have an entry in frameNameTable, or the loop has no array to iterate.
        final String[] animationNames = DataTable.frameNameTable.get(unitName);
        for (int index = 0; index < animationNames.length; ++index) {
            final String animationName = animationNames[index];
            if (this.animTable.charImageIds.containsKey(animationName)) {
                final int textureId = this.animTable.charImageIds.get(animationName);
                // The order of tests matters: "beattack" is checked before "attack" because it
                // contains it, so a name like "x_beattack_1" is never filed as an attack.
                if (animationName.contains("wait")) {
                    this.waitAnims.put(animationName, textureId);
                } else if (animationName.contains("beattack")) {
                    this.beAttackAnims.put(animationName, textureId);
                } else if (animationName.contains("move")) {
                    this.moveAnims.put(animationName, textureId);
                } else if (animationName.contains("attack")) {
                    this.attackAnims.put(animationName, textureId);
                } else if (animationName.contains("destroy")) {
                    this.destroyAnims.put(animationName, textureId);
                } else if (animationName.contains("dying")) {
                    this.dyingAnims.put(animationName, textureId);
                } else if (animationName.contains("null")) {
                    this.nullAnims.put(animationName, textureId);
                } else if (animationName.contains("main")) {
                    this.mainAnims.put(animationName, textureId);
                } else if (animationName.contains("gone")) {
                    this.goneAnims.put(animationName, textureId);
                }
            }
        }
        this.waitFrames = this.animTable.buildFrameIndex(this.waitAnims, "wait");
        this.moveFrames = this.animTable.buildFrameIndex(this.moveAnims, "move");
        this.attackFrames = this.animTable.buildFrameIndex(this.attackAnims, "attack");
        this.beAttackFrames = this.animTable.buildFrameIndex(this.beAttackAnims, "beattack");
        this.destroyFrames = this.animTable.buildFrameIndex(this.destroyAnims, "destroy");
        this.dyingFrames = this.animTable.buildFrameIndex(this.dyingAnims, "dying");
        this.nullFrames = this.animTable.buildFrameIndex(this.nullAnims, "null");
        this.mainFrames = this.animTable.buildFrameIndex(this.mainAnims, "main");
        this.goneFrames = this.animTable.buildFrameIndex(this.goneAnims, "gone");
        // Pool-76 units hold the last gone frame as a one-frame animation for state 10.
        if (CharacterManager.isAllyInPool76(unitName) && this.goneFrames.length > 0) {
            (this.skillFrames = new int[1])[0] = this.goneFrames[this.goneFrames.length - 1];
        }
        if (this.waitFrames != null && this.waitFrames.length != 0) {
            this.setTextureId(this.waitFrames[0]);
        }
        // setState(0) reads waitFrames, so it must follow the array building.
        this.setState(0);
    }

    public boolean isMoving() {
        return this.state == 1;
    }

    /**
     * Towers count as skill units; several rules skip them, such as instant kill, freeze and the
     * death sound.
     */
    public boolean isSkillUnit() {
        return this instanceof FireDefenseTower || this instanceof FireTower;
    }

    // Outside battle (the team cards of the lobby and the result): one animation step per frame.
    public void update() {
        this.advanceFrame();
    }

    // After a pause the card's animation starts again from its first frame.
    public void resumeAnimation() {
        this.frameIndex = 0;
        this.delayTick = 0;
    }

    /**
     * Returns to the move animation unless the unit is already dead.
     */
    public void startMoveAnim() {
        if (this.dead) {
            return;
        }
        this.setState(1);
    }

    /**
     * Posts an ApplyTask to the scene instead of acting inside the current tick.
     */
    public void queueAttack() {
        final ApplyTask task = new ApplyTask(this, this.renderer);
        this.scene.postAction(task);
    }

    public void onDestroy() {
    }

    /**
     * End of a hit reaction: a frozen unit stops animating, a dead one posts its task, and a
     * surviving one walks again.
     */
    public void startDeath() {
        if (this.frozen) {
            this.setState(-1);
            return;
        }
        if (this.dead) {
            this.queueAttack();
        } else {
            this.startMoveAnim();
        }
    }

    /**
     * Heals only living units. Without overflow, HP is clamped to maxHp; with overflow, it can
     * exceed it. From 900 of 1000, +200 gives 1000 or 1100.
     */
    public void addHp(long hp, boolean overflow) {
        if (this.currentHp <= 0L) {
            return;
        }
        if (hp + this.currentHp > this.maxHp) {
            if (overflow) {
                this.currentHp += hp;
            } else {
                this.currentHp = this.maxHp;
            }
        } else {
            this.currentHp += hp;
        }
        this.hpBar.advanceTime(this.currentHp);
    }

    /**
     * Defers chooseTarget to the scene's task queue, passing the target under the key "char".
     */
    public void queueFindTarget(final BattleUnit target) {
        final AnimationBase task = new AnimationBase(this.renderer) {
            @Override
            public void reset() {
                final BattleUnit next = (BattleUnit) this.params.get("char");
                BattleUnit.this.chooseTarget(next);
            }
        };
        task.params.put("char", target);
        this.scene.postAction(task);
    }

    /**
     * Defers startMoveAnim to the scene's task queue rather than switching state inside the
     * current tick.
     */
    public void queueMove() {
        final AnimationBase task = new AnimationBase(this.renderer) {
            @Override
            public void reset() {
                BattleUnit.this.startMoveAnim();
            }
        };
        this.scene.postAction(task);
    }

    /**
     * xOffset is clashX measured from the facing side: width 200 and clashX 50 give 150 when
     * rotated and 50 otherwise.
     */
    public void setData(final CharacterData d) {
        this.unitData = d;
        if (this.isRotated()) {
            this.xOffset = d.width - d.clashX;
        } else {
            this.xOffset = d.clashX;
        }
        this.screenX = (int) this.scaleX + this.xOffset;
    }

    /**
     * The stored percentage only ever rises, while the flag and icon follow b; turning the buff
     * off and on again reuses the highest percentage seen.
     */
    public void setSpeedBuff(boolean b, int percent) {
        if (this.spIcon != null) {
            this.spIcon.setVisible(b);
        }
        if (this.speedBonusPercent < percent) {
            this.speedBonusPercent = percent;
        }
        this.hasSpeedBuff = b;
    }

    /**
     * Recomputes damageValue from baseDamage with the highest percentage seen: base 1000 at 20%
     * gives 1200, and turning it off restores 1000.
     */
    public void setDamageBuff(boolean b, int percent) {
        if (this.apIcon != null) {
            this.apIcon.setVisible(b);
        }
        if (this.addedSpeedMax < percent) {
            this.addedSpeedMax = percent;
        }
        if (b) {
            this.damageValue = this.baseDamage + this.baseDamage * this.addedSpeedMax / 100L;
        } else {
            this.damageValue = this.baseDamage;
        }
    }

    /**
     * canDodge is the shield flag that applyHit uses to cancel damage.
     */
    public void setShield(boolean canDodge) {
        this.canDodge = canDodge;
        if (this.shieldIcon != null) {
            this.shieldIcon.setVisible(canDodge);
        }
    }

    /**
     * Every state change restarts the animation at frame 0 and bounds it by the chosen array's
     * length, so each state's array must be set before it is entered.
     */
    public void setState(int stateIndex) {
        switch (stateIndex) {
            case 0: {
                this.currentFrames = this.waitFrames;
                break;
            }
            case 1: {
                this.currentFrames = this.moveFrames;
                break;
            }
            case 2: {
                this.currentFrames = this.attackFrames;
                break;
            }
            case 3: {
                this.currentFrames = this.beAttackFrames;
                if (!this.isSkillUnit()) {
                    // The death sound for the hit reaction plays only for non-tower units while
                    // the map view is the current scene.
                    if (this.scene.currentScene == this.scene.mapView) {
                        this.engine.surveyController.play("effect_char_die_s.mp3", false);
                        break;
                    }
                    break;
                } else {
                    break;
                }
            }
            case 4: {
                this.currentFrames = this.dyingFrames;
                break;
            }
            case 5: {
                this.currentFrames = this.destroyFrames;
                break;
            }
            case 6: {
                this.currentFrames = this.waitFrames;
                break;
            }
            case 7: {
                this.currentFrames = this.nullFrames;
                break;
            }
            case 8: {
                this.currentFrames = this.mainFrames;
                break;
            }
            case 9: {
                this.currentFrames = this.goneFrames;
                break;
            }
            case 10: {
                this.currentFrames = this.skillFrames;
                break;
            }
        }
        this.state = stateIndex;
        this.frameIndex = 0;
        this.maxFrameIndex = this.currentFrames.length - 1;
    }

    // The result screen's units (StageResultScene): a motion is a state; once locked it stays.
    public boolean motionLocked;

    /**
     * Ignores motion changes once motionLocked is set.
     */
    public void setMotion(int stateIndex) {
        if (!this.motionLocked) {
            this.setState(stateIndex);
        }
    }

    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    /**
     * Slows a value by addedDamageMax percent only while frozen: 4 at 25% gives 3. Results at or
     * below zero become 1.
     */
    public float reduceDamage(final float v) {
        float base = v;
        if (this.spawning) {
            base -= this.addedDamageMax * v / 100.0f;
        }
        return base <= 0.0f ? 1.0f : base;
    }

    /**
     * Variant built from the main controller. It never sets battle, and it takes animTable from
     * the input controller's HUD.
     */
    public BattleUnit(String unitName, float x, float y, int width, int height, MainController main) {
        super(main);
        this.setup(-1, x, y, width, height, main);
        this.maxFrameIndex = 0;
        this.frameIndex = 0;
        this.moveStep = 0;
        this.spawning = false;
        this.canDodge = false;
        this.hasSpeedBuff = false;
        this.hasBonusBuffer = false;
        this.dead = false;
        this.frameTick = 0;
        this.frameChanged = false;
        this.delayTick = 0;
        this.addedSpeedMax = 0;
        this.addedDamageMax = 0;
        this.speedBonusPercent = 0;
        this.animTable = main.inputController.hud;
        this.initFromName(unitName);
    }

}
