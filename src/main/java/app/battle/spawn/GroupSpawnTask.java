/*
 * Posted action whose reset plays the enemy home's fire effect and re-arms the owning
 * SequenceSpawner's countdown by setting spawnPending and zeroing elapsed.
 */
package app.battle.spawn;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class GroupSpawnTask extends AnimationBase {
    public final SequenceSpawner owner;
    
    public GroupSpawnTask(SequenceSpawner owner, GameScreen screen) {
        super(screen);
        this.owner = owner;
    }

    @Override
    public void reset() {
        this.owner.battle.enemyHome.playRaserFireEffect();
        this.owner.spawnPending = true;
        this.owner.elapsed = 0;
    }
}
