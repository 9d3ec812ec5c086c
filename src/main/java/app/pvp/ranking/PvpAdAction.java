/*
 * Lets the player watch a rewarded video to refill PvP entry tickets, which are kept in the
 * wallet's extraValue, once none are left. reset refuses while any ticket remains. It then plays
 * the video only while the server's ad count is below adShowTotal, passing the ad controller a
 * reward action to run. Past that limit it shows a notice naming the limit instead.
 */
package app.pvp.ranking;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.util.StringHelper;

public class PvpAdAction extends AnimationBase {

    public final PvpRankingScene pvp;

    public PvpAdAction(PvpRankingScene scene) {
        this.pvp = scene;
    }

    @Override
    public void reset() {
        try {
            if (GameData.instance.wallet.extraValue > 0) { // 남은 입장권이 있는 경우
                pvp.engine.showNotice(R.string.pvp_cnt_not_zero);
                return;
            }

            AnimationBase giveReward = new AnimationBase() {
                @Override
                public void reset() {
                    // Sets the tickets to exactly pvpDailyCnt rather than adding to them, then
                    // updates the free-count display and hides the ad button.
                    GameData.instance.wallet.extraValue = GameConfig.pvpDailyCnt;
                    pvp.updateFreeCount(GameData.instance.wallet.extraValue);
                    pvp.adRewardButton.setVisible(false);
                    String read_string = pvp.resources.getString(R.string.pvp_ad_get_complete);
                    String toast = StringHelper.replaceWithAppendedInt(
                            StringHelper.newBuilderFrom(""), GameConfig.pvpDailyCnt, read_string, "$n");
                    pvp.engine.showNoticeText(toast);
                }
            };
            if (pvp.gameContext.serverController.getAdCount() < GameConfig.adShowTotal) {
                pvp.gameContext.adController.loadRewardVideo(giveReward, null, 1);
            } else {
                String fmt = pvp.resources.getString(R.string.pass_ad_no_longer_ad);
                String toast = fmt.replace("$n", GameConfig.adShowTotal + "");
                pvp.engine.showNoticeText(toast);
            }

        } catch (ContextualException e) {
            pvp.activity.showMessage(R.string.str_network_error_body);
        }
    }
}
