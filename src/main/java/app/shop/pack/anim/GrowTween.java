/*
 * Animation preset whose apply() sets a translateX tween from 0.1 to 1.1 lasting 400 ms.
 */
package app.shop.pack.anim;

import app.anim.engine.Animation;

public class GrowTween extends Animation {

    public GrowTween(ResultPopup outer) {
    }

    @Override
    public void apply() {
        fromTranslateX = 0.1f;
        toTranslateX = 1.1f;
        duration = 400L;
    }
}
