/*
 * Preset turning a sprite to 360 degrees over six seconds, with type 2.
 */
package app.shop.pack.anim;

import app.anim.engine.Animation;

public class SpinTween extends Animation {

    public SpinTween(ResultPopup outer) {
    }

    @Override
    public void apply() {
        toRotation = 360f;
        duration = 6000L;
        type = 2;
    }
}
