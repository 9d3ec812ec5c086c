/*
 * Spin used on today's check icon: over 400 ms it rotates from -180° to 360° while its x offset
 * goes from 6 to 1.
 */
package app.attendance;

import app.anim.engine.Animation;

public class SpinTween extends Animation {

	public SpinTween(DayBox thisContext) {
		super();
	}

	@Override
	public void apply() {
		duration = 400;
		fromTranslateX = 6f;
		toTranslateX = 1f;
		fromRotation = -180f;
		toRotation = 360f;
	}
}
