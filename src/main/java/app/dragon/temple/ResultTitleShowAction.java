/*
 * On apply, shows the result title and sets duration 400 with translate X growing from 0.3 to 1.
 */
package app.dragon.temple;

import app.anim.engine.Animation;

public class ResultTitleShowAction extends Animation {

    public final PersuadeScreen engine;

    public ResultTitleShowAction(PersuadeScreen screen) {
        super();
        this.engine = screen;
    }

    @Override
    public void apply() {
        engine.resultTitle.setVisible(true);
        duration = 400;
        fromTranslateX = 0.3f;
        toTranslateX = 1f;
    }
}
