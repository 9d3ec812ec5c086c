/*
 * Animation sink that, on dispatch, attaches to the result frame a 100 ms animation easing
 * translateX from 1.1 to 1.0. That animation's apply() also starts the glow effects: the outer
 * glow gets a SpinTween, and the inner glow gets a PulseTween with a PopInListener interpolator.
 * Both glows are enabled and shown, and the inner glow is pivoted at its centre.
 */
package app.shop.pack.anim;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class ResultStartListener extends AnimationSink {

    public final ResultPopup resultPopup;

    public ResultStartListener(ResultPopup outer) {
        resultPopup = outer;
    }

    @Override
    public void dispatch(Animation animation) {
        Animation settleAnim = new Animation() {
            @Override
            public void apply() {
                fromTranslateX = 1.1f;
                toTranslateX = 1.0f;
                duration = 100L;

                // These attachments happen inside apply(), not in dispatch, so the glows start
                // only once the settle animation is applied.
                SpinTween spinTween = new SpinTween(resultPopup);
                resultPopup.glowOuter.attachAnimator(spinTween);
                resultPopup.glowOuter.setEnabled(true);
                resultPopup.glowOuter.setVisible(true);

                PulseTween pulseTween = new PulseTween(resultPopup);
                pulseTween.interpolator = new PopInListener(resultPopup);
                resultPopup.glowInner.attachAnimator(pulseTween);
                resultPopup.glowInner.setEnabled(true);
                resultPopup.glowInner.setVisible(true);
                resultPopup.glowInner.setPivot(resultPopup.glowInner.pivotCenterX, resultPopup.glowInner.pivotCenterY);
            }
        };
        resultPopup.resultFrame.attachAnimator(settleAnim);
    }
}
