/*
 * Animates the stamp over 400 ms, sliding X from 6 to 1 and spinning from -180 to 360 degrees.
 */
package app.event;

import app.anim.engine.Animation;

public class StampAnimationConfig extends Animation{

        public StampAnimationConfig(RewardStampView view) {
    }
    @Override
    public void apply() {
            duration = 400;
            fromTranslateX = 6f;
            toTranslateX = 1f;
            fromRotation = -180;
            toRotation = 360;
        }
    }
