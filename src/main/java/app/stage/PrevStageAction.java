/*
 * Test-server action on the stage title; each tap calls dataStore.prevStage() on the screen.
 */
package app.stage;

import app.anim.base.AnimationBase;

public class PrevStageAction extends AnimationBase {
    public final StageMapScreen mapScreen;

    public PrevStageAction(StageMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        mapScreen.dataStore.prevStage();
    }
}
