/*
 * Toggles the HP setting from the settings scene. The wallet value "1" becomes "2" with the switch
 * off, and any other value becomes "1" with the switch on. The result is recorded as an "HP:"
 * event, and a ContextualException is shown as a network error.
 */
package app.name;

import app.anim.base.AnimationBase;
import app.data.GameData;
import app.error.ContextualException;
import app.battle.ui.GameScreen;

public class HpToggleAction extends AnimationBase {
    public final SettingScene scene;

    public HpToggleAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        if (GameData.instance.wallet.hpSetting.equals("1")) {
            GameData.instance.wallet.hpSetting = "2";
            scene.hpButton.setOn(false);
        } else {
            GameData.instance.wallet.hpSetting = "1";
            scene.hpButton.setOn(true);
        }
        try {
            String str = "HP:" + GameData.instance.wallet.hpSetting;
            scene.dataStore.recordEvent(str);
        } catch (ContextualException localContextualException) {
            scene.engine.showNetworkError(true, localContextualException.getMessage());
        }
    }
}
