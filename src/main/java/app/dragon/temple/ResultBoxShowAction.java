/*
 * On apply, shows the result box and sets duration 400, sliding X from 50 below its widthUnits up
 * to widthUnits, e.g. 250 to 300 for 300, with translate X going from 0.5 to 1.
 */
package app.dragon.temple;

import app.anim.engine.Animation;

public class ResultBoxShowAction extends Animation {

    public final PersuadeScreen engine;

    public ResultBoxShowAction(PersuadeScreen screen) {
        super();
        this.engine = screen;
    }

    @Override
    public void apply() {
        engine.resultBox.setVisible(true);
        duration = 400;
        fromTranslateX = 0.5f;
        toTranslateX = 1f;
        fromX = engine.resultBox.widthUnits - 50;
        toX = engine.resultBox.widthUnits;
    }
}
