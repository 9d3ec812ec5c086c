package app.stage;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;

/**
 * OK action of the auto-play dialog: after the base reset it starts the auto-play pass's purchase.
 */
public  class TutorialPopup  extends ButtonAction {
    public TutorialPopup(StageMapScreen mapScreen, MainController c) {
        super(c);
    }
        @Override
        public void reset() {
            super.reset();
            scene.dialogController.launchBillingFlow(GameConfig.autoDesign);
            // 팝업 확인 후 플래그 저장
        }
    }
