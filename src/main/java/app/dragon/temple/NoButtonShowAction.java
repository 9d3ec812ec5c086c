/*
 * On apply, shows the screen's team button and sets duration 400, alpha going from 0 to 1 and Y
 * from 18 to 48.
 */
package app.dragon.temple;

import app.anim.engine.Animation;

public class NoButtonShowAction extends Animation {

    public final PersuadeScreen engine;

    public NoButtonShowAction(PersuadeScreen screen) {
        super();
        this.engine = screen;
    }

    @Override
    public void apply() {
        engine.teamButton.setVisible(true);
        duration = 400;
        startAlpha = 0f;
        endAlpha = 1f;
        fromY = 18f;
        toY = 48f;
    }
}
