/*
 * Effect sprite that keeps the index it was built with and removes itself from the stage's effect
 * manager on its first act call.
 */
package ui.ingame.meteor;

import app.game.battle.BattleStage;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;

public class IndexedTower extends EnemySprite {
    public int index;

    public IndexedTower(TowerStats towerStats, float x, float y, int index, BattleStage battleStage) {
        super(towerStats, x, y, battleStage);
        this.index = index;
    }

    @Override
    public void act() {
        this.stage.effectManager.remove(this);
    }
}
