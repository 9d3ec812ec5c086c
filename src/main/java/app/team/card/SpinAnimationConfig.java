/*
 * Animation settings for one full spin: apply sets rotation from 0 to 360 with duration 5000 and
 * type 2.
 */
package app.team.card;

import app.anim.engine.Animation;

    // 회전 애니메이션 설정
    public class SpinAnimationConfig extends Animation {

        public SpinAnimationConfig(TeamScreen screen) {
        }

        @Override
        public void apply() {
            fromRotation = 0;
            toRotation = 360;
            duration = 5000;
            type = 2;
        }
    }
