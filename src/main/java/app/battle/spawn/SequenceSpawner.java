/*
 * Spawns stage enemies on a fixed cadence. Each spawn call advances the stage's waveIndex, and
 * once it reaches stageData.delay, spawnNext creates one unit and resets the index. A separate
 * countdown of elapsed against interval posts a GroupSpawnTask, whose reset restarts the countdown
 * through spawnPending. spawnNext groups units into batches of enemyMax, records the ids sent, and
 * builds each unit from the dungeon or enemy character tables depending on the mode.
 */
package app.battle.spawn;

import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.unit.EnemyUnit;
import app.config.GameConfig;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;

import java.util.ArrayList;

public class SequenceSpawner extends Spawner {
    public int interval;
    public int elapsed;
    public int batchIndex;
    public ArrayList<Integer> recentTypes;
    
    public boolean spawnPending;
    
    public SequenceSpawner(BattleStage battle) {
        super(battle);
        this.spawnPending = false;
        // Starts the counter preDelay short of delay, so the first unit comes on call preDelay +
        // 1. For example, delay 100 and preDelay 30 start it at 70.
        this.battle.waveIndex = (this.battle.stageData.delay - this.battle.stageData.preDelay);
        this.interval = this.battle.stageData.missileDelay;
        // With an interval of zero, spawnPending stays false here and spawn posts no
        // GroupSpawnTask.
        if (this.interval != 0) {
            this.spawnPending = true;
            this.elapsed = 0;
        }
        
        this.recentTypes = new ArrayList<Integer>();
        this.batchIndex = 0;
    }

    @Override
    public void spawn() {
        if (this.spawnPending) {
            // The task is posted on the call where elapsed has reached interval + 1. The flag then
            // stops the counting until the task's reset re-arms it.
            if (this.elapsed > this.interval) {
                this.spawnPending = false;
                GroupSpawnTask task = new GroupSpawnTask(this, this.battle.game);
                this.battle.game.postAction(task);
            }
            ++this.elapsed;
        }
        
        // After each spawn the counter runs from 0 back up to delay, so units appear every delay +
        // 1 calls.
        if (this.battle.waveIndex >= this.battle.stageData.delay) {
            this.spawnNext();
            this.battle.waveIndex = 0;
        } else {
            ++this.battle.waveIndex;
        }
    }

    public EnemyUnit spawnNext() {
        if (GameConfig.enemyLimitEnabled) {
            int enemyCount = this.battle.enemyUnits.size();
            int pending = this.battle.enemyQueue.size();
            
            // The -1 leaves one entry of enemyUnits out, and the queued count is subtracted. For
            // example, 6 entries, 1 queued and enemyMax 4 give 4 and block the spawn. A blocked
            // spawn returns before batchIndex moves.
            if (enemyCount - 1 - pending >= this.battle.stageData.enemyMax) {
                return null;
            }
        }
        
        int id = this.battle.getWaveCount();

        this.batchIndex++;
        
        // the last unit of a batch is the stage's closing character, unless it was already sent
        if (this.batchIndex >= this.battle.stageData.enemyMax) {
            if (this.battle.stageData.charLast != 0 && !this.recentTypes.contains(this.battle.stageData.charLast)) {
                id = this.battle.stageData.charLast;
            }
            // For example, with enemyMax 5 the fifth call swaps its id for charLast, unless
            // charLast is among the four recorded ids. The batch then restarts.
            this.batchIndex = 0;
            this.recentTypes.clear();
            
        } else {
            this.recentTypes.add(id);
        }
        
        if (StageContext.isDungeonMode()) {
            BattleStage bf = this.battle;
            CharacterData charData = GameConfig.dungeonCharacters.get(id);
            float x = bf.enemyHome.screenX - charData.clashX - 1;
            float y = 507.0f - charData.height;
            
            EnemyUnit unit = new EnemyUnit(charData.fileName, x, y, charData.width, charData.height, bf);
            if (StageContext.isHardMode()) {
                unit.setupScaled(charData, GameConfig.hardModeMultiplier);
            } else {
                unit.setData(charData);
            }
            
            unit.startMoveAnim();
            bf.addChild(unit);
            bf.allUnits.add(unit);
            bf.enemyUnits.add(unit);
            // Dungeon units return null rather than the unit and skip the giant grouping below.
            return null;
        }
        
        BattleStage bf = this.battle;
        CharacterData charData = GameConfig.enemyCharacters.get(id);
        
        float x = bf.enemyHome.screenX - charData.clashX - 1 - charData.charCreateGapX;
        float y = 507.0f - charData.height;
        // Giant units add giantY to the usual ground-line position.
        if (CharacterManager.isGiantUnit(charData)) {
            y = 507.0f - charData.height + charData.giantY;
        }
        
        EnemyUnit unit = new EnemyUnit(id, x, y, charData.width, charData.height, bf);
        
        if (StageContext.isHardMode()) {
            unit.setupScaled(charData, GameConfig.hardModeMultiplier);
        } else {
            unit.setData(charData);
        }
        
        unit.startMoveAnim();
        bf.addChild(unit);
        bf.allUnits.add(unit);
        bf.enemyUnits.add(unit);
        
        // The same bf.enemyLine list object is appended to enemyGroups again on every giant spawn.
        if (CharacterManager.isGiantUnit(charData)) {
            bf.enemyLine.add(unit);
            bf.enemyGroups.add(bf.enemyLine);
        }
        
        return unit;
    }
}
