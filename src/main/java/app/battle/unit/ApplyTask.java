package app.battle.unit;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ApplyTask extends AnimationBase {

    public final BattleUnit screen;

    public ApplyTask(BattleUnit screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    /**
     * Resetting this task hands rootUnit to the battle's removeUnit.
     */
    @Override
    public void reset() {
        screen.battle.removeUnit(screen.rootUnit);
    }
}
