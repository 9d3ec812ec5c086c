/*
 * Animation action bound to a GameScreen. Its reset calls the medal screen's reloadScene, which
 * stores mapIndex as mapNum and moves to the stage view.
 */
package app.medal;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class MedalBackAction extends AnimationBase {
    public final MedalScreen screen;

    public MedalBackAction(MedalScreen scene, GameScreen self) {
        super(self);
        this.screen = scene;
    }

    @Override
    public void reset() {
        this.screen.reloadScene();
    }
}
