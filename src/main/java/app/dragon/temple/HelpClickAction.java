/*
 * Click action whose reset hook hands the stored persuade screen's helpScreen menu to that
 * screen's engine by calling popPopup.
 */
package app.dragon.temple;

import app.anim.base.AnimationBase;

public class HelpClickAction extends AnimationBase {
    public final PersuadeScreen screen;

    public HelpClickAction(PersuadeScreen persuadeScreen) {
        this.screen = persuadeScreen;
    }

    @Override // app.anim.base.AnimationBase
    public void reset() {
        PersuadeScreen persuadeScreen = this.screen;
        persuadeScreen.engine.popPopup(persuadeScreen.helpScreen);
    }
}
