/*
 * Timed animation whose reset sets the guide's pageIndex to 10, whatever page it was on before.
 */
package ui.fieldguide;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class FieldGuideSetPageAction extends TimedAnimation {

    public final FieldGuide guide;

    public FieldGuideSetPageAction(FieldGuide guide, GameScreen gameScreen) {
        super(gameScreen);
        this.guide = guide;
    }

    @Override
    public void reset() {
        this.guide.pageIndex = 10;
    }
}
