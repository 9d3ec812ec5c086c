/*
 * Timed animation whose reset override takes the next spawn from the guide's SequenceSpawner; it
 * needs buildPages to have set pageLoader.
 */
package ui.fieldguide;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class FieldGuideCloseAction extends TimedAnimation {

    public final FieldGuide guide;

    public FieldGuideCloseAction(FieldGuide guide, GameScreen gameScreen) {
        super(gameScreen);
        this.guide = guide;
    }

    @Override
    public void reset() {
        this.guide.pageLoader.spawnNext();
    }
}
