/*
 * Runs the reward-ad flow. If the server-side ad count is still below GameConfig.maxAdCount, it
 * asks the ad controller to show a reward ad and passes it an inner action whose reset grants the
 * reward. Otherwise it only shows a message that names the limit. A ContextualException from the
 * count check or from the reward step is printed and swallowed, so the user sees no error message.
 */
package app.game.ui;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;

public class AdRewardAction extends AnimationBase {

    public final MainScene scene;

    public AdRewardAction(MainScene screen, int touchIndex) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        // Reward callback handed to showRewardAd. The granting happens in this action's reset, not
        // in the outer reset.
        AnimationBase action = new AnimationBase() {
            @Override
            public void reset() {
                try {
                    // The reward is granted only while getItemCount(7) is at least 1, which is the
                    // same 7 passed to showRewardAd below; otherwise the callback does nothing.
                    if (scene.dataStore.getItemCount(7) >= 1) {
                        scene.adRubyView.visible = false;
                        // Stores 10 and logs the same 10, so the stored amount, the log entry and
                        // the message text below all agree.
                        GameData.instance.storeStock(10L);
                        scene.dataStore.logReward("광고 보상", 10L);
                        String text = scene.resources.getString(R.string.ad_reward_ruby);
                        text = text.replace("$n", "10");
                        scene.engine.sceneHolder.showMessage(text);
                    }
                }
                catch (ContextualException e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            // The check is strictly less-than: with maxAdCount 5, counts 0 through 4 show an ad
            // and a count of 5 shows the limit message.
            if (scene.gameContext.serverController.getAdCount() < GameConfig.maxAdCount) {
                scene.gameContext.adController.showRewardAd(action, null, 7);
            }
            else {
                String text = scene.resources.getString(R.string.pass_ad_no_longer_ad);
                text = text.replace("$n", "" + GameConfig.maxAdCount);
                scene.engine.sceneHolder.showMessage(text);
            }
        } catch (ContextualException e1) {
            e1.printStackTrace();
        }
    }

}
