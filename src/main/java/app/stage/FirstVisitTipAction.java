/*
 * Click action for the auto-play button while auto-play is not enabled. It first asks gameContext
 * to try a reward ad for GameConfig.autoDesign. Only when that returns false does it build an
 * AutoPlayDialog, store it in mapScreen.tutorialPopup and show it. The dialog's OK button runs
 * TutorialPopup, which starts the purchase flow for the same design.
 */
package app.stage;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.name.AutoPlayDialog;

// 자동 플레이 설명 버튼 처리
public class FirstVisitTipAction extends AnimationBase {
    public final StageMapScreen mapScreen;

    public FirstVisitTipAction(StageMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        // 아직 봤는지 체크
        if (!mapScreen.gameContext.tryShowRewardAd(GameConfig.autoDesign, true)) {

            // The dialog must be stored on the screen before its OK button and listener are wired,
            // because both are set through mapScreen.tutorialPopup.
            mapScreen.tutorialPopup = new AutoPlayDialog(238, 25, 804, 667, mapScreen.gameContext);
            TutorialPopup popupAction = new TutorialPopup(mapScreen, mapScreen.gameContext);
            mapScreen.tutorialPopup.okButton.setClickAction(popupAction);
            mapScreen.tutorialPopup.setAction(new TutorialPopupListener(mapScreen, mapScreen.gameContext));
            mapScreen.engine.popPopup(mapScreen.tutorialPopup);
        }
    }
}
