package app.game.field.hud;

import app.anim.base.AnimationBase;

/**
 * Click action for the auto play bar. A tap there runs a handler that changes nothing.
 */
public class AutoBoxListener extends AnimationBase {

    public AutoBoxListener(FieldScreen field) {
        super();
    }

    // Takes the touch on the auto play bar and does nothing with it
    @Override
    public void reset() {}
}
