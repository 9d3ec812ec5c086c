/*
 * Places one enemy, chosen from towerCharacters by the current wave count, at a fixed position the
 * first time spawn runs. The spawned flag turns every later call into a no-op.
 */
package app.battle.spawn;

import app.battle.unit.CharacterData;
import app.battle.unit.EnemyUnit;
import app.config.GameConfig;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;

public class FixedSpawner extends Spawner {
    public boolean spawned = false;
    
    public FixedSpawner(BattleStage battle) {
        super(battle);
    }
    
    @Override
    public void spawn() {
        if (!spawned) {
            int id = this.battle.getWaveCount();
            CharacterData charData = GameConfig.towerCharacters.get(id);
            float y = 0.0f;
            
            if (id == 2) {
                y = 60.0f;
            } else if (id == 3) {
                y = 110.0f;
            }
            float x = charData.clashX - 1;
            
            // Bottom-aligns the unit on the 507 ground line and then adds the per-id offset. For
            // example, height 100 with id 2 gives 507 - 100 + 60 = 467.
            y = 507.0f - charData.height + y;
            
            // fixed position for id 4 in challenge mode
            if (id == 4) {
                if (StageContext.isTimeAttackMode()) {
                    x = 650;
                    y = -67.0f;
                }
            }
            EnemyUnit enemy = new EnemyUnit(charData.fileName, x, y, charData.width, charData.height, this.battle);
            enemy.setData(charData);
            enemy.startWaitState();
            this.battle.addChild(enemy);
            this.battle.allUnits.add(enemy);
            this.battle.enemyUnits.add(enemy);
            // Set only after the unit is registered in the stage's child, allUnits and enemyUnits
            // lists. Without it, every call would create and register another enemy.
            spawned = true;
        }
    }
}
