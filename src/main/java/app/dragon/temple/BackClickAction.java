/*
 * Click action that holds the persuade screen and, when its reset hook runs, reloads that screen's
 * scene.
 */
package app.dragon.temple;

import app.anim.base.AnimationBase;

public class BackClickAction extends AnimationBase {
    public final PersuadeScreen screen;

    public BackClickAction(PersuadeScreen persuadeScreen) {
        this.screen = persuadeScreen;
    }

    @Override // app.anim.base.AnimationBase
    public void reset() {
        this.screen.reloadScene();
    }
}
