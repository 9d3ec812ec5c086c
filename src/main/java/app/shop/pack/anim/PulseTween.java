/*
 * Preset for a 1.2 s tween of translateX from 0.8 to 1.2 as alpha fades from 0.7 to 0, with type
 * 2.
 */
package app.shop.pack.anim;

import app.anim.engine.Animation;

public class PulseTween extends Animation {

    public PulseTween(ResultPopup outer) {
    }

    @Override
    public void apply() {
        fromTranslateX = 0.8f;
        toTranslateX = 1.2f;
        duration = 1200L;
        startAlpha = 0.7f;
        endAlpha = 0.0f;
        type = 2;
    }
}
