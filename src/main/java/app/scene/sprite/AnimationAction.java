/*
 * When reset, takes the Animation stored under the "animation" parameter and, if it has an
 * interpolator sink, hands the animation to that sink's dispatch.
 */
package app.scene.sprite;

import app.battle.ui.GameScreen;
import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class AnimationAction extends AnimationBase {

	@Override
	public void reset() {
		Animation animation = (Animation)this.params.get("animation");
		AnimationSink sink = animation.interpolator;
		if(sink != null){
			sink.dispatch(animation);
		}
	}

	public AnimationAction(Sprite owner, GameScreen screen) {
		super(screen);
	}
}
