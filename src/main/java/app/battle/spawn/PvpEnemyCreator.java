/*
 * Spawns the PvP opponent's roster as enemy units using an energy economy. The constructor wraps
 * each roster unit in an EnemyCandidate and takes pool (the budget cap) and regen from the
 * opponent's stats. It also finds the lowest and highest baseAttack, which serve as spawn prices.
 * Each spawn call tops budget up by regen and runs a cooldown that posts a PvpSpawnTask. It then
 * decides whether to spend on raising pool, and finally walks the queue: each ready candidate
 * whose price fits budget is placed at the enemy home and may trigger team-wide effects. Budget is
 * lowered only through tryConsume.
 */
package app.battle.spawn;

import android.util.Log;

import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.unit.EnemyUnit;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.game.tower.data.EnemySprite;
import app.game.tower.special.AttackTower;
import app.login.UserInfo;
import app.stats.StatCalculator;
import f.b.util.NumberUtil;

import java.util.ArrayList;

public class PvpEnemyCreator extends Spawner {
    public UserInfo pvpUser;
    
    /**
     * Refers to the opponent's slot unit list itself, since the reference is assigned directly.
     */
    public ArrayList<Unit> candidates;
    public int tick;
    /**
     * Cap on enemyUnits entries beyond the first, read from the opponent's upgrades; reaching it
     * turns a spawn call into a pool raise.
     */
    public int slots;
    public ArrayList<EnemyCandidate> queue;
    public long minCost;
    public long maxCost;
    /**
     * Price of the next pool raise. It starts at a tenth of pool and grows by stepCost after each
     * raise.
     */
    public long spent;
    public long stepCost;
    public long pool;
    /**
     * Starts at 1 and counts successful raises; raisePool stops once it reaches 8, which allows at
     * most seven raises.
     */
    public int multiplier = 1;
    public float regen;
    public int delayTicks;
    public boolean active = false;
    /**
     * Spendable energy. It starts at zero and every spawn call adds regen to it, up to pool.
     */
    public float budget;
    
    public PvpEnemyCreator(BattleStage battle) {
        super(battle);
        this.pvpUser = battle.game.opponentUser;
        this.candidates = this.pvpUser.slots.units;
        
        Log.e("PvpEnemyCreator", "pvpUser" + this.pvpUser.getId());
        this.slots = this.pvpUser.wallet.upgrades.getUpgradeValue(5);
        this.queue = new ArrayList<EnemyCandidate>();
        
        for (int i = 0; i < this.candidates.size(); ++i) {
            Unit data = this.candidates.get(i);
            float costVal = 0.0f;
            // The timer target comes from calcDefense, while the price taken from budget is the
            // unit's baseAttack; the two are separate values.
            costVal = (float)StatCalculator.calcDefense(data);
            this.queue.add(new EnemyCandidate(costVal, data));
        }
        
        // pool caps budget and grows through raisePool, and regen is added to budget on every
        // spawn call.
        this.pool = (int)StatCalculator.calcMaxHp(this.pvpUser);
        this.regen = (float)StatCalculator.calcAttack(this.pvpUser);
        
        long m = 0L;
        for (int i = 0; i < this.queue.size(); ++i) {
            long d = this.queue.get(i).candidate.baseAttack;
            if (m < d) m = d;
        }
        this.maxCost = m;
        
        // the minimum search starts from the maximum found above
        for (int i = 0; i < this.queue.size(); ++i) {
            long d = this.queue.get(i).candidate.baseAttack;
            if (m > d) m = d;
        }
        this.minCost = m;
        
        // For example, pool 1000 makes both the first raise price and each later raise step 100.
        this.stepCost = (this.spent = this.pool / 10L);
        this.delayTicks = StatCalculator.calcCooldown(this.pvpUser);
        this.active = true;
        this.tick = 0;
    }

    @Override
    public void spawn() {
        float v = this.budget + this.regen;
        float cap = (float)this.pool;
        // For example, budget 95, regen 10 and pool 100 give 100, not 105.
        if (v > cap) v = cap;
        budget = v;
        
        // handle creator active state
        if (this.active) {
            // The task is posted once tick has passed delayTicks. active then stays false until
            // PvpSpawnTask.reset sets it again and zeroes tick.
            if (this.tick > this.delayTicks) {
                this.active = false;
                PvpSpawnTask task = new PvpSpawnTask(this, this.battle.game);
                this.battle.game.postAction(task);
            }
            ++this.tick;
        }
        
        // Once pool reaches maxCost, every price can fit and spawning goes ahead. Below that, with
        // at most one enemy entry, spawning goes ahead only if pool has reached minCost, and
        // otherwise a raise is tried. With more entries, the call only tries a raise.
        boolean skip = false;
        
        // grow the pool while it is below the dearest candidate's cost
        if (this.pool >= this.maxCost) {
            skip = false;
        } else if (this.battle.enemyUnits.size() <= 1) {
            if (this.pool < this.minCost) {
                skip = true;
                raisePool();
            }
        } else {
            skip = true;
            raisePool();
        }
        if (skip) return;
        
        // if max allies reached, raise pool and return
        if (this.battle.enemyUnits.size() - 1 >= this.slots) {
            raisePool();
            return;
        }
        
        // check whether every candidate already has a unit on the field
        boolean allSent = true;
        // A candidate counts as sent when any non-skill enemy's unitData3.unitNumber matches its
        // unitNumber; the first unmatched candidate ends the search.
        for (int i = 0; i < this.queue.size(); ++i) {
            Unit data = this.queue.get(i).candidate;
            boolean found = false;
            for (int j = 0; j < this.battle.enemyUnits.size(); ++j) {
                BattleUnit unit = this.battle.enemyUnits.get(j);
                if (!unit.isSkillUnit()) {
                    EnemyUnit enemyUnit = (EnemyUnit)unit;
                    if (enemyUnit.unitData3.unitNumber == data.unitNumber) {
                        found = true;
                    }
                }
            }
            if (!found) {
                allSent = false;
                break;
            }
        }
        
        // once every candidate is on the field, shuffle the queue
        if (allSent) {
            ArrayList<EnemyCandidate> beforeShuffle = this.queue;
            ArrayList<EnemyCandidate> shuffled = new ArrayList<>();
            
            while (!beforeShuffle.isEmpty()) {
                // Moves the candidates one at a time, at indices from NumberUtil.randomInt over
                // 0..size-1, until the old list is empty. This runs on every call while all
                // candidates are on the field, and the new order decides who spends budget first
                // below.
                shuffled.add(beforeShuffle.remove(NumberUtil.randomInt(0, beforeShuffle.size() - 1)));
            }
            this.queue = shuffled;
        }
        
        // update each candidate's timer
        for (int i = 0; i < this.queue.size(); ++i) {
            EnemyCandidate candidate = this.queue.get(i);
            
            boolean canSpawn = false;
            // A candidate is ready once its timer reaches its cost; until then the timer gains 1
            // per call. For example, cost 30 with timer 0 after a spawn is ready again on the 31st
            // call.
            if (candidate.cost <= candidate.timer) {
                candidate.timer = candidate.cost;
                canSpawn = true;
            } else {
                candidate.timer += 1.0f;
                canSpawn = false;
            }
            
            // a special character may have only one unit on the field
            if (canSpawn && candidate.candidate.unitData.isSpecialChar) {
                // Checked before the price is taken, so a refused spawn costs nothing. A special
                // character needs at least one enemy entry, and no entry may share its unitData
                // object.
                canSpawn = !this.battle.enemyUnits.isEmpty();
                for (int j = 0; j < this.battle.enemyUnits.size(); ++j) {
                    if (this.battle.enemyUnits.get(j).unitData == candidate.candidate.unitData) {
                        canSpawn = false;
                        break;
                    }
                }
            }
            
            // consume budget based on cost
            canSpawn = canSpawn && tryConsume(candidate.candidate.baseAttack);

            // reset timer, and spawn character
            if (canSpawn) {
                candidate.timer = 0.0f;
                
                BattleStage bf = this.battle;
                Unit equipData = candidate.candidate;
                
                int battleId = equipData.unitNumber;
                CharacterData charData = equipData.unitData;
                
                // Right-aligns the unit against the enemy home. For example, screenX 1200, width
                // 100 and clashX 30 give 1200 - 70 - 1 = 1129.
                float x = bf.enemyHome.screenX - (charData.width - charData.clashX) - 1;
                float y = 507.0f - charData.height;
                
                // adjust unit height if needed
                if (charData.fileName.equals("ally_66")) {
                    // The checks run in this order: ally_66 and the pool-76 group have a config
                    // offset subtracted, ally_82 has one added, and every other unit adds its own
                    // inGameAddY.
                    y -= GameConfig.ally66OffsetY;
                } else if (CharacterManager.isAllyInPool76(equipData.unitData.fileName)) {
                    y -= GameConfig.pool76OffsetY;
                } else if (equipData.unitData.fileName.equals("ally_82")) {
                    y += GameConfig.ally82OffsetY;
                } else {
                    y += equipData.unitData.inGameAddY;
                }
                
                // The sprite name is built from unitNumber, not from charData.fileName.
                EnemyUnit enemyUnit = new EnemyUnit("ally_" + battleId, x, y, charData.width, charData.height, bf);
                
                enemyUnit.setRotated(true);
                enemyUnit.setupFromData(equipData.unitData, equipData);
                enemyUnit.setState(1);
                bf.addChild(enemyUnit);
                bf.allUnits.add(enemyUnit);
                bf.enemyUnits.add(enemyUnit);
                bf.applyStatMultiplier(enemyUnit);
                
                // special ability
                if (charData.towerHeal && !bf.game.dispelActive) {
                    // create skill
                    EnemySprite sprite = enemyUnit.createSkill(enemyUnit.unitData.weaponId);
                    bf.addSkillSprite(sprite);
                }
                
                // Each team-wide effect from here on is skipped while dispelActive holds or in
                // time-attack or boss mode. The towerHeal skill above checks only dispelActive.
                if (CharacterManager.hasSpecialFlag(charData) && !bf.game.dispelActive && !StageContext.isTimeAttackMode() && !StageContext.isBossMode()) {
                    if (charData.braveryType.equals("alive")) {
                        bf.enemyApBuff(true, candidate.candidate);
                    }
                    else if (charData.braveryType.equals("time")) {
                        // apply the damage buff to every non-tower unit
                        for (int j = 0; j < this.battle.enemyUnits.size(); ++j) {
                            if (!(this.battle.enemyUnits.get(j) instanceof AttackTower)) {
                                BattleUnit unit = this.battle.enemyUnits.get(j);
                                int damagePercent = charData.braveryIncreaseDamagePercent;
                                // While enemyApBuffActive holds, time bravery is skipped; the new
                                // unit gets enemyApBuffPercent below instead.
                                if (!bf.enemyApBuffActive) {
                                    // bf.initSpecialUnitDeadTimer holds the buff duration in ticks, taken from each
                                    // unit's own braveryTime, so the last non-tower unit in the
                                    // list sets it.
                                    bf.initSpecialUnitDeadTimer = GameConfig.targetFpsBattle * unit.unitData.braveryTime;
                                    if (bf.initSpecialUnitDeadTimer / GameConfig.targetFpsBattle >= unit.unitData.braveryTime) {
                                        bf.initSpecialUnitDeadTimer = GameConfig.targetFpsBattle * unit.unitData.braveryTime;
                                    }
                                    unit.setDamageBuff(true, damagePercent);
                                }
                            }
                        }
                    }
                }
                
                // This check has no mode or dispel condition, so every unit spawned while the AP
                // buff is active gets enemyApBuffPercent.
                if (bf.enemyApBuffActive) {
                    enemyUnit.setDamageBuff(true, bf.enemyApBuffPercent);
                }
                
                if (charData.hasMeteorAbility && !bf.game.dispelActive && !StageContext.isTimeAttackMode() && !StageContext.isBossMode()) {
                    // The ghost wave restarts from index 0 on every such spawn.
                    // Its meteors fall, and their area damage (StageContext.flushRemovals) is due.
                    bf.initGhostWave();
                    bf.enemyAttacking = true;
                    bf.ghostWaveActive = true;
                    bf.ghostWaveTick = 0;
                    bf.engine.surveyController.play("effect_metor_s.mp3", false);
                }
                
                if (charData.hasInvincibleAbility && !bf.game.dispelActive && !StageContext.isTimeAttackMode() && !StageContext.isBossMode()) {
                    // shield every non-tower unit
                    for (int j = 0; j < this.battle.enemyUnits.size(); ++j) {
                        if (!(this.battle.enemyUnits.get(j) instanceof AttackTower)) {
                            BattleUnit unit = this.battle.enemyUnits.get(j);
                            // The duration is rewritten for each unit, so the last non-tower
                            // entry's invincibleTime sets it. For example, targetFpsBattle 30 and
                            // invincibleTime 5 give 150.
                            bf.bonusBuffDuration = GameConfig.targetFpsBattle * unit.unitData.invincibleTime;
                            bf.bonusBuffTimer = 0;
                            if (bf.bonusBuffDuration / GameConfig.targetFpsBattle >= unit.unitData.invincibleTime) {
                                bf.bonusBuffDuration = GameConfig.targetFpsBattle * unit.unitData.invincibleTime;
                            }
                            bf.bonusBuffActive = true;
                            unit.setShield(true);
                        }
                    }
                }
                
                if (charData.hasMajestyAbility && !bf.game.dispelActive && !StageContext.isTimeAttackMode() && !StageContext.isBossMode()) {
                    // Uses the spawning character's own majestyTime. For example, targetFpsBattle
                    // 30 and majestyTime 4 give 120.
                    bf.silenceDuration = GameConfig.targetFpsBattle * charData.majestyTime;
                    bf.silenceTimer = 0;
                    if (bf.silenceDuration / GameConfig.targetFpsBattle >= charData.majestyTime) {
                        bf.silenceDuration = GameConfig.targetFpsBattle * charData.majestyTime;
                    }
                    bf.silenceActive = true;
                }
                
                if (charData.hasHaste && !bf.game.dispelActive && !StageContext.isTimeAttackMode() && !StageContext.isBossMode()) {
                    for (int j = 0; j < this.battle.enemyUnits.size(); ++j) {
                        if (!(this.battle.enemyUnits.get(j) instanceof AttackTower)) {
                            BattleUnit unit = this.battle.enemyUnits.get(j);
                            int hastePercent = charData.hastePercent;
                            // The duration follows each non-tower unit's own hasteTime, so the
                            // last one in the list sets it, while the percent comes from the
                            // spawning character.
                            bf.extraBuffDuration = GameConfig.targetFpsBattle * unit.unitData.hasteTime;
                            bf.extraBuffTimer = 0;
                            if (bf.extraBuffDuration / GameConfig.targetFpsBattle >= unit.unitData.hasteTime) {
                                bf.extraBuffDuration = GameConfig.targetFpsBattle * unit.unitData.hasteTime;
                            }
                            bf.extraBuffActive = true;
                            unit.setSpeedBuff(true, hastePercent);
                        }
                    }
                }
            }
        }
    }

    public void raisePool() {
        // A raise costs spent from budget. For example, with pool 1000 the first raise costs 100
        // and lifts pool to 1100, and the next costs 200.
        if (this.multiplier >= 8) return;
        
        if (tryConsume(this.spent)) {
            this.pool += this.stepCost;
            this.spent += this.stepCost;
            ++this.multiplier;
        }
    }

    public boolean tryConsume(float cost) {
        // On failure budget is left unchanged, and an exact fit is allowed: budget 50 and cost 50
        // leave 0.
        if (budget - cost < 0.0f) {
            return false;
        }
        budget -= cost;
        return true;
    }
}
