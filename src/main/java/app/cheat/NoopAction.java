/*
 * Animation action that only passes self to the base constructor. Its reset has no effect.
 */
package app.cheat;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class NoopAction extends AnimationBase {
    public NoopAction(MapScreen scene, GameScreen self) {
        super(self);
    }

    @Override
    public void reset() {
    }
}
