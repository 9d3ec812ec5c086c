/*
 * Base for popup button actions: it binds to the controller's current scene when built, and its
 * default run resets the controller's input.
 */
package app.ui.menu.popup;

import app.anim.base.AnimationBase;
import app.controller.MainController;

public abstract class ButtonAction extends AnimationBase {

    public MainController scene;


    public ButtonAction(MainController scene) {
        super(scene.inputController.currentScene);
        this.scene = scene;
    }

    @Override
    public void reset() {
        scene.inputController.resetInput();
    }
}
