/*
 * Animation action bound to a GameScreen through the base constructor. Its reset opens the ranking
 * scene from the map screen's self.
 */
package app.cheat;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ResetMoveAction extends AnimationBase {
    public final MapScreen scene;

    public ResetMoveAction(MapScreen scene, GameScreen self) {
        super(self);
        this.scene = scene;
    }

    @Override
    public void reset() {
        MapScreen screen = this.scene;
        screen.openRankingScene(screen.self);
    }
}
