/*
 * Click action for the auto-play button once auto-play is enabled; it writes the flipped setting,
 * then repaints the ON/OFF label by reading the wallet setting again.
 */
package app.stage;

import app.anim.base.AnimationBase;
import app.data.GameData;

public class AutoPlayToggleAction extends AnimationBase {
    public final StageMapScreen mapScreen;

    public AutoPlayToggleAction(StageMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        // Only "0" becomes "1"; any other value, including "1", becomes "0".
        mapScreen.dataStore.setFlag(GameData.instance.wallet.autoPlaySetting.equals("0") ? "1" : "0");
        mapScreen.autoPlayLabel.setTextColorName(GameData.instance.wallet.autoPlaySetting.equals("1") ? "#ba0000" : "#000000");
        mapScreen.autoPlayLabel.setTextFitted(GameData.instance.wallet.autoPlaySetting.equals("1") ? "ON" : "OFF", 20, true);
    }
}
