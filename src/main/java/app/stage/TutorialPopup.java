package app.stage;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;

/**
 * OK action of the auto-play tip. It records firstVisitKey as shown after the base reset.
 */
public  class TutorialPopup  extends ButtonAction {
    public TutorialPopup(StageMapScreen mapScreen, MainController c) {
        super(c);
    }
        @Override
        public void reset() {
            super.reset();
            scene.dialogController.markShown(GameConfig.firstVisitKey);
            // 팝업 확인 후 플래그 저장
        }
    }
