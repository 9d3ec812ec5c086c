/*
 * Posted action whose reset plays the enemy home's fire effect and re-arms the PvpEnemyCreator's
 * countdown by setting active and zeroing tick.
 */
package app.battle.spawn;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class PvpSpawnTask extends AnimationBase {
    public final PvpEnemyCreator creator;
    
    public PvpSpawnTask(PvpEnemyCreator creator, GameScreen screen) {
        super(screen);
        this.creator = creator;
    }

    @Override
    public void reset() {
        this.creator.battle.enemyHome.playRaserFireEffect();
        creator.active = true;
        creator.tick = 0;
    }
}
