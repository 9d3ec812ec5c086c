/*
 * Click action for the map 15 concept box; it opens the concept popup for the screen's
 * conceptMapNum.
 */
package app.stage;

import app.anim.base.AnimationBase;

public class ConceptBox15Action extends AnimationBase {
    public final StageMapScreen mapScreen;

    public ConceptBox15Action(StageMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        mapScreen.showConceptPop(mapScreen.conceptMapNum);
    }
}
