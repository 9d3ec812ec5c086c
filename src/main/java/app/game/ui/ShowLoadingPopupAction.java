/*
 * Loads the event info, then creates the full-screen seven-event scene, stores it on the scene and
 * pushes it as a popup.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.event.SevenEventScene;

/**
 * Reads the stamp event ("GET"), then opens the seven-event popup.
 */
public class ShowLoadingPopupAction extends AnimationBase {

    public final MainScene scene;

    public ShowLoadingPopupAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        scene.dataStore.loadEventInfo("GET");

        // Covers the whole 1280 by 720 screen; the reference is kept in scene.dragonIcon.
        scene.dragonIcon = new SevenEventScene(0, 0, 1280, 720, scene.gameContext);
        scene.engine.popPopup(scene.dragonIcon);
    }

}
