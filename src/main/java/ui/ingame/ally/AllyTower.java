/*
 * Effect sprite that removes itself from the stage's effect manager on its first act call; it does
 * not keep the index argument.
 */
package ui.ingame.ally;

import app.game.battle.BattleStage;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;

public class AllyTower extends EnemySprite {
    public AllyTower(TowerStats towerStats, float x, float y, int index, BattleStage battleStage) {
        super(towerStats, x, y, battleStage);
    }

    @Override
    public void act() {
        this.stage.effectManager.remove(this);
    }
}
