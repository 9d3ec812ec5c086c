/*
 * Back-button action for the boss screen: it reloads BossScene, which moves from that scene to the
 * main view with its state data.
 */
package app.boss;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class BossExitListener extends AnimationBase {

    public final BossScene boss;

    public BossExitListener(BossScene boss, GameScreen t) {
        super(t);
        this.boss = boss;
    }

    @Override
    public void reset() {
        boss.reloadScene();
    }
}
