/*
 * Animation step that, on reset, detaches the scene's auto-play overlay and nulls the field, so
 * the scene no longer holds it.
 */
package app.dungeon.popup;

import app.anim.base.AnimationBase;

public class PendingSelectionHandler extends AnimationBase {
    public final StageResultScene screen;

    public PendingSelectionHandler(StageResultScene sender) {
        super();
        screen = sender;
    }

    @Override
    public void reset() {
        screen.removeView(screen.autoPlayOverlay);
        screen.autoPlayOverlay = null;
    }
}
