/*
 * Handles a tap on the auto-play card of the settings scene. If the user already has auto-play
 * enabled, it flips the stored auto-play flag, sets the card's switch from the stored value and
 * records the new value as an event. Otherwise it first tries a reward ad, and only if that call
 * returns false does it open a purchase dialog.
 */
package app.name;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.battle.ui.GameScreen;

public class AutoPlayToggleAction extends AnimationBase {
    public final SettingScene scene;

    public AutoPlayToggleAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        SettingScene localSettingScene = scene;
        MainController context = localSettingScene.gameContext;
        if (context.userController.autoPlayEnabled) {
            // The new flag is the opposite of the stored one. "0" gives "1", and any other value,
            // such as "1", gives "0".
            String str = "0";
            if (GameData.instance.wallet.autoPlaySetting.equals("0")) str = "1";

            scene.dataStore.setAutoPlayFlag(str);

            // The switch is set from the wallet value read after setAutoPlayFlag, not from str, so
            // it shows whatever the store ended up holding.
            String setting = GameData.instance.wallet.autoPlaySetting;
            if (setting.equals("0")) {
                scene.autoPlayButton.setOn(false);
            } else {
                scene.autoPlayButton.setOn(true);
            }
            try {
                String str2 = "Auto:" + GameData.instance.wallet.autoPlaySetting;
                scene.dataStore.recordEvent(str2);
            } catch (ContextualException localContextualException) {
                scene.engine.showNetworkError(true, localContextualException.getMessage());
            }
        } else {
            boolean isReady = context.tryShowRewardAd(GameConfig.autoDesign, true);
            if (!isReady) {
                // The dialog is kept on scene.purchasePopup. Its OK button runs NameChangeScreen
                // and its secondary action runs NameInputScreen, both built around this scene.
                scene.purchasePopup = new AutoPlayDialog(238.0F, 25.0F, 804, 667, scene.gameContext);
                NameChangeScreen localNameChanger = new NameChangeScreen(scene, scene.gameContext);
                scene.purchasePopup.okButton.setClickAction(localNameChanger);

                NameInputScreen n2 = new NameInputScreen(scene, scene.gameContext);
                scene.purchasePopup.setAction(n2);
                scene.engine.popPopup(scene.purchasePopup);
            }
        }
    }
}
