/*
 * On apply, shows the screen's OK button and sets duration 400 with alpha rising from 0 to 1.
 */
package app.dragon.temple;

import app.anim.engine.Animation;

public class OkButtonShowAction extends Animation {

    public final PersuadeScreen engine;

    public OkButtonShowAction(PersuadeScreen screen) {
        super();
        this.engine = screen;
    }

    @Override
    public void apply() {
        engine.okButton.setVisible(true);
        duration = 400;
        startAlpha = 0f;
        endAlpha = 1f;
    }
}
