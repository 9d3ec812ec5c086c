/*
 * Animation action bound to a GameScreen through the base constructor. Its reset opens the boss
 * scene from the map screen's self.
 */
package app.cheat;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ShowMapAction extends AnimationBase {
    public final MapScreen scene;

    public ShowMapAction(MapScreen scene, GameScreen self) {
        super(self);
        this.scene = scene;
    }

    @Override
    public void reset() {
        MapScreen screen = this.scene;
        screen.openBossScene(screen.self);
    }
}
