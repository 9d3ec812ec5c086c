/*
 * Animation sink that, on every dispatch(), attaches a new 150 ms animation to the popup's inner
 * glow; ResultStartListener sets it as the PulseTween interpolator.
 */
package app.shop.pack.anim;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class PopInListener extends AnimationSink {

    public final ResultPopup resultPopup;

    public PopInListener(ResultPopup outer) {
        resultPopup = outer;
    }

    @Override
    public void dispatch(Animation anim) {
        Animation tumbleAnim = new Animation() {
            @Override
            public void apply() {
                fromTranslateX = 1.2f;
                // Start and end are both 1.2, so only the alpha changes, ending at 0.7.
                toTranslateX = 1.2f;
                duration = 150L;
                endAlpha = 0.7f;
            }
        };
        resultPopup.glowInner.attachAnimator(tumbleAnim);
    }
}
