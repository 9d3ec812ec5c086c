/*
 * Opens the nickname editor from the name card. It blanks the name label and shows the dim overlay
 * with the name box and tip text. It then posts ShowNameEdit to the activity handler, so the
 * editor opens later on that handler's thread rather than inside this click.
 */
package app.name;

import android.graphics.Color;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class NameTipAction extends AnimationBase {
    public final SettingScene scene;

    public NameTipAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        NameController localNameController = scene.controller;
        localNameController.nameLabel.setText("", 30, Color.parseColor("#b75411"));
        localNameController.settingScreen.setOverlayVisible(true);
        localNameController.activity.handler.post(new ShowNameEdit(localNameController));
    }
}
