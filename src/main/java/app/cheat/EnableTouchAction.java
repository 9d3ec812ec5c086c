/*
 * Animation action whose reset calls moveToNext(true) on the map screen it was built with.
 */
package app.cheat;

import app.anim.base.AnimationBase;

public class EnableTouchAction extends AnimationBase {
    public final MapScreen scene;

    public EnableTouchAction(MapScreen scene) {
        this.scene = scene;
    }

    @Override
    public void reset() {
        this.scene.moveToNext(true);
    }
}
