/*
 * Timed animation whose reset advances pageLoader and keeps the returned unit in the guide's
 * renderState; buildPages must run first.
 */
package ui.fieldguide;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class FieldGuideStateAction extends TimedAnimation {

    public final FieldGuide guide;

    public FieldGuideStateAction(FieldGuide guide, GameScreen gameScreen) {
        super(gameScreen);
        this.guide = guide;
    }

    @Override
    public void reset() {
        FieldGuide fieldGuide = this.guide;
        fieldGuide.renderState = fieldGuide.pageLoader.spawnNext();
    }
}
