/*
 * Click action that, when fired, asks its hard-stage scene to reload, which moves to the trophy
 * view.
 */
package app.stage;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class BackAction extends AnimationBase {

    public final HardStageScene parent;

    public BackAction(HardStageScene parent, GameScreen ss) {
        super(ss);
        this.parent = parent;
    }

    @Override
    public void reset() {
        this.parent.reloadScene();
    }
}
