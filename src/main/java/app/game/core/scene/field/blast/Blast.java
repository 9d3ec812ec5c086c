package app.game.core.scene.field.blast;

import app.anim.base.AnimationBase;
import app.controller.MainController;
import app.scene.sprite.Sprite;

/**
 * A blast drawn on the battle stage. Once finished, StageContext.flushRemovals runs its onFinish
 * and takes it off the stage.
 */
public class Blast extends Sprite {
    public boolean finished;
    public AnimationBase onFinish;

    public Blast(MainController engine) {
        super(engine);
    }
}
