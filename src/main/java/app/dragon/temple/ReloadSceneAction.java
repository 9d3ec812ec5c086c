/*
 * On reset, asks the screen's engine to move from this screen to its team view, passing null as
 * the third argument.
 */
package app.dragon.temple;

import app.anim.base.AnimationBase;

public class ReloadSceneAction extends AnimationBase {

    public final PersuadeScreen screen;

    public ReloadSceneAction(PersuadeScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void reset() {
        screen.engine.transitionScene(screen.self, screen.engine.teamView, null);

    }

}
