/*
 * On reset, returns the persuade screen to its waiting state. It rewinds an open talk box, hides
 * the result items and OK button, and switches the dragon sprite to the wait sequence. At most
 * once while isMoving stays false, it also attaches zoom and shift tweens to the background and
 * the dragon sprite.
 */
package app.dragon.temple;

import app.anim.base.AnimationBase;
import app.anim.engine.Animation;

public class RestoreButtonAction extends AnimationBase {

    public final PersuadeScreen engine;

    public RestoreButtonAction(PersuadeScreen screen) {
        super();
        this.engine = screen;
    }

    @Override
    public void reset() {

        DragonTalkBox talkBox = engine.textBox;
        // startRewind clears textActive, so repeated resets rewind the box only once.
        if (talkBox.textActive) {
            talkBox.startRewind();
        }
        for (int c = 0; c < engine.resultItems.size(); c++) {
            engine.resultItems.get(c).setVisible(false);
        }
        engine.okButton.setVisible(false);
        engine.dragonSprite.setResult("wait");
        // isMoving makes the zoom and shift animations attach only once per screen.
        if (!engine.isMoving) {
            engine.moveState = "restore";
            engine.isMoving = true;
            final Animation animation = new ZoomInTween(engine);
            // The background zoom is paired with ResetViewAction and the dragon shift with
            // BarSlideAction, which sets the dragon's width scale to -67.
            animation.interpolator = new ResetViewAction(engine);
            animation.active = false;
            animation.linear = false;
            engine.background.attachAnimator(animation);
            engine.background.setEnabled(true);

            final Animation animation2 = new ShiftInTween(engine);
            animation2.interpolator = new BarSlideAction(engine);
            animation2.active = false;
            animation2.linear = false;
            engine.dragonSprite.attachAnimator(animation2);
            engine.dragonSprite.setEnabled(true);
        }
    }

}
