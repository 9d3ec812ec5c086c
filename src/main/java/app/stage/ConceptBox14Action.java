/*
 * Click action for the map 14 concept box; it opens the concept popup for the screen's
 * conceptMapNum.
 */
package app.stage;

import app.anim.base.AnimationBase;

public class ConceptBox14Action extends AnimationBase {
    public final StageMapScreen mapScreen;

    public ConceptBox14Action(StageMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        mapScreen.showConceptPop(mapScreen.conceptMapNum);
    }
}
