package app.game.ui;

import app.anim.base.AnimationBase;
import app.popup.exit.ExitPopup;
import app.scene.sprite.Sprite;
import f.b.util.NumberUtil;

/**
 * The lobby's exit confirmation: the back key asks the scene (onBackPressed), which shows the
 * exit popup with its own action on the yes button.
 */
public class ExitDialog {
    public final MainScene scene;

    public ExitDialog(MainScene scene) {
        this.scene = scene;
    }

    public void handleBack() {
        scene.onBackPressed();
    }

    public void show(AnimationBase onConfirm) {
        ExitPopup popup = new ExitPopup(NumberUtil.centerX(600), 165.0F, 600, 390, scene.gameContext);
        // the third button (yes) runs the scene's exit
        ((Sprite) popup.buttons.get(2)).setClickAction(onConfirm);
        scene.engine.popPopup(popup);
    }
}
