/*
 * Re-shows the menu's queued notice popups from the settings scene, or shows a notice saying there
 * are none when the list is empty.
 */
package app.name;

import zennodex.mobile.eldorado.R;

import app.controller.notice.NoticeInfo;
import app.anim.base.AnimationBase;
import app.scene.sprite.NoticePopup;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class ClearNoticesAction extends AnimationBase {
    public final SettingScene scene;

    public ClearNoticesAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        GameScreen gameScreen = scene;
        MenuScene menuScene = gameScreen.engine;
        if (menuScene.listeners.isEmpty()) {
            menuScene.showNotice(R.string.setting_empty_notice);
        } else {
            // Each popup is numbered against the full list, starting at 1; with three popups they
            // get index 1, 2 and 3 of total 3. Each one's box is hidden and its period text shown
            // before it goes to the popup scene.
            for (int i = 0; i < menuScene.listeners.size(); ++i) {
                NoticePopup localNoticePopup = menuScene.listeners.get(i);
                menuScene.mainScene.noticeSkipCount = 0;
                NoticeInfo notice = localNoticePopup.notice;
                notice.total = menuScene.listeners.size();
                notice.index = i + 1;
                localNoticePopup.noticeBox.setVisible(false);
                localNoticePopup.periodText.visible = true;
                menuScene.popupScene.addPopup(localNoticePopup);
            }
            // Runs only after every popup has been handed to the popup scene.
            menuScene.clearPopups();
        }
    }
}
