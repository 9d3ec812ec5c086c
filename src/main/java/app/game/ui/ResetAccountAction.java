/*
 * Logs the account out and returns to the shop view. It clears the selected slot, the server info
 * and any active popup, rebuilds every view, and then moves to shopView with the stored email. A
 * RuntimeException at any step is printed and stops the remaining steps.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.error.ContextualException;

public class ResetAccountAction extends AnimationBase {

    public final MainScene scene;

    public ResetAccountAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        try {
            // 슬롯 번호 리셋
            scene.dataStore.selectedSlot = -1;
            // 백엔드를 초기화해서
            scene.gameContext.userController.serverInfo = null;
            // Cleared before initViews so no popup from before the reset stays active.
            scene.engine.activePopupScene = null;
            // 프론트엔드를 재구축
            scene.engine.initViews();
            // 로그인 화면으로 이동
            String email = scene.gameContext.userController.email;
            // The email still held by userController is passed on so the next scene can show it.
            scene.engine.stateData.data.put("email", email);
            // Uses the current scene as the origin unless the current scene is the engine itself;
            // in that case it passes null.
            scene.engine.transitionScene(scene.engine.currentScene != scene.engine ? scene.engine.currentScene : null, scene.engine.shopView, scene.engine.stateData);
        }
        catch (RuntimeException innerError) {
            innerError.printStackTrace();
        }
    }

}
