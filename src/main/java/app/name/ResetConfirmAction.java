/*
 * Asks for confirmation before wiping game data. Only users for whom isNotLoggedIn is true get the
 * popup, whose OK button runs ResetDataAction and whose other action runs ResetCancelAction;
 * everyone else sees a notice instead.
 */
package app.name;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.scene.sprite.PopupView;
import app.battle.ui.GameScreen;

public class ResetConfirmAction extends AnimationBase {
    public final SettingScene scene;

    public ResetConfirmAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        if (scene.gameContext.isNotLoggedIn()) {
            // A 563 by 350 popup at 359,185 is centred on the 1280 by 720 screen: 359 + 563/2 ≈
            // 640 and 185 + 350/2 = 360.
            scene.resetPopup = new PopupView(359.0F, 185.0F, 563, 350, scene.gameContext);
            scene.resetPopup.buildLayout(true);
            PopupView localPopupView;
            String str = scene.resetPopup.resources.getString(R.string.setting_reset_body);
            scene.resetPopup.setCaption(str, 23);
            scene.resetPopup.captionText.setY(75.0F);
            localPopupView = scene.resetPopup;
            ResetDataAction localResetDataAction = new ResetDataAction(scene, scene.gameContext);
            localPopupView.okButton.setClickAction(localResetDataAction);
            scene.resetPopup.setAction(new ResetCancelAction(scene, scene.gameContext));
            scene.engine.popPopup(scene.resetPopup);
        } else {
            scene.engine.showNotice(R.string.reset_impossible_mobile);
        }
    }
}
