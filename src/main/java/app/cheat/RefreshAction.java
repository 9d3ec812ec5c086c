/*
 * Animation action whose reset calls moveToPrevious on its map screen; it is built without a
 * GameScreen.
 */
package app.cheat;

import app.anim.base.AnimationBase;

public class RefreshAction extends AnimationBase {
    public final MapScreen scene;

    public RefreshAction(MapScreen scene) {
        this.scene = scene;
    }

    @Override
    public void reset() {
        this.scene.moveToPrevious();
    }
}
