/*
 * Debug tap action that clears the stage's toggleRequested flag and flips the battle's auto play
 * on or off.
 */
package app.game.field.hud;

import app.anim.base.AnimationBase;

public class ToggleListener extends AnimationBase {
    public final FieldScreen screen;

    public ToggleListener(FieldScreen field) {
        super();
        this.screen = field;
    }

    @Override
    public void reset() {
        screen.scene3.toggleRequested = false;
        screen.game.game.autoPlayController.enabled ^= true;
    }
}
