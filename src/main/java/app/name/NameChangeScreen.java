package app.name;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;

public class NameChangeScreen extends ButtonAction {

    public NameChangeScreen(final SettingScene context, MainController scene) {
        super(scene);
    }

    @Override
    public void reset() {
        super.reset();
        // After the base reset, this starts the purchase of the auto-play pass (GameConfig.autoDesign).
        this.scene.dialogController.launchBillingFlow(GameConfig.autoDesign);
    }
}
