package app.dragon.temple;

import app.anim.base.AnimationBase;

public class ReloadSceneAction extends AnimationBase {

    public final PersuadeScreen engine;

    public ReloadSceneAction(PersuadeScreen screen) {
        super();
        this.engine = screen;
    }

    /**
     * Leaves this screen for the team view, passing null as the extra argument.
     */
    @Override
    public void reset() {
        engine.engine.transitionScene(engine.self, engine.engine.teamView, null);

    }

}
