package app.game.ui;

import app.anim.base.AnimationBase;

/**
 * Disconnects the current account without leaving the scene. It clears the server info and the
 * active popup, rebuilds the views, and puts the remembered email into the rebuilt shop view.
 */
public class UnlinkAccountAction extends AnimationBase {

    public final MainScene scene;

    public UnlinkAccountAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        // 현재 백엔드 단절
        scene.gameContext.userController.serverInfo = null;
        scene.engine.activePopupScene = null;
        // 프론트엔드를 재구축
        scene.engine.initViews();
        // Must follow initViews, or the email would be set on the shop view that initViews
        // replaces.
        scene.engine.shopView.setEmail(scene.gameContext.userController.email);
    }

}
