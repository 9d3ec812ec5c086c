/*
 * When the animation resets, a living unit goes back to state 0; a dead unit keeps its current
 * state.
 */
package app.battle.unit;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class CheckTask extends AnimationBase {

    public final BattleUnit screen;

    public CheckTask(BattleUnit screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        if (!screen.dead) screen.setState(0);
    }
}
