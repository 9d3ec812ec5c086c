/*
 * Timed animation whose reset advances the guide's pageLoader by one spawn; pageLoader exists only
 * after buildPages.
 */
package ui.fieldguide;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class FieldGuideOpenAction extends TimedAnimation {

    public final FieldGuide guide;

    public FieldGuideOpenAction(FieldGuide guide, GameScreen gameScreen) {
        super(gameScreen);
        this.guide = guide;
    }

    @Override
    public void reset() {
        this.guide.pageLoader.spawnNext();
    }
}
