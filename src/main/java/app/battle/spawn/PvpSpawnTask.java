package app.battle.spawn;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

/**
 * When run, activates the fallback enemy and re-arms the creator's delay countdown from tick 0.
 */
public class PvpSpawnTask extends AnimationBase {
    public final PvpEnemyCreator creator;
    
    public PvpSpawnTask(PvpEnemyCreator creator2, GameScreen screen) {
        super((GameScreen)screen);
        this.creator = creator2;
    }

    @Override
    public void reset() {
        this.creator.battle.enemyHome.playRaserFireEffect();
        PvpEnemyCreator creator = this.creator;
        creator.active = true;
        creator.tick = 0;
    }
}
