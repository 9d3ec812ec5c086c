package app.game.ui;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;

/**
 * Refreshes the ad count from the data store and writes the count text into adCountBox. A
 * ContextualException is printed, and the label then stays as it was.
 */
public class UpdateAdCountAction extends AnimationBase {

    public final MainScene scene;

    public UpdateAdCountAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        try {
            scene.dataStore.refreshAdCount();
            // 갱신된 횟수를 화면에 반영
            String adText = scene.resources.getString(R.string.main_ad_cnt);
            // $n is filled with 0 and $max with GameConfig.maxAdCount.
            adText = adText.replace("$n", "0");
            adText = adText.replace("$max", "" + GameConfig.maxAdCount);
            scene.adCountBox.setTextFitted(adText, 17, true);
        }
        catch (ContextualException e1) {
            e1.printStackTrace();
        }
    }

}
