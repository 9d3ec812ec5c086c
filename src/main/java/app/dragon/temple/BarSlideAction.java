/*
 * On each dispatch, sets the width scale of the screen's dragon sprite to -67; RestoreButtonAction
 * uses it as the ShiftInTween interpolator.
 */
package app.dragon.temple;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class BarSlideAction extends AnimationSink {

    public final PersuadeScreen engine;

    public BarSlideAction(PersuadeScreen screen) {
        engine = screen;
    }

    @Override
    public void dispatch(final Animation animation) {
        engine.dragonSprite.setWidthScale(-67f);

    }
}
