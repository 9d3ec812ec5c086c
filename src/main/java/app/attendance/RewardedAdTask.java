/*
 * Click action for the attendance confirm button; reset() grants today's reward the first time and
 * only logs on later runs.
 */
package app.attendance;

import android.util.Log;
import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.error.ContextualException;

public class RewardedAdTask extends AnimationBase {
	public final AttendanceMenu menu;

	public RewardedAdTask(AttendanceMenu menuparam, GameScreen screen) {
		super(screen);
		menu = menuparam;
	}

	@Override
	public void reset() {
		try
		{
			if(menu.rewarded)
				Log.e("Menu", "attend bRewarded");
			else {
				// The flag is set before granting, so even a failed grant blocks a second attempt.
				menu.rewarded = true;
				menu.grantReward(menu.todayReward);
			}
		}
		catch (ContextualException error)
		{
			menu.engine.showError(true,error.getMessage());
		}
	}
}
