/*
 * Base type holding the BattleStage for subclasses, which implement spawn.
 */
package app.battle.spawn;

import app.game.battle.BattleStage;

public abstract class Spawner {
    public BattleStage battle;
    
    public Spawner(BattleStage battle) {
        this.battle = battle;
    }
    
    public abstract void spawn();
}
