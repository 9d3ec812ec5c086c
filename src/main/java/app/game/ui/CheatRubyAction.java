/*
 * Grants the test reward through the main scene and then sends a cheat log entry; a
 * ContextualException is printed only.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.error.ContextualException;

public class CheatRubyAction extends AnimationBase {

    public final MainScene scene;

    public CheatRubyAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        try {
            // If this throws, the cheat log below is skipped.
            scene.engine.mainScene.giveTestReward();
            scene.dataStore.sendCheatLog("치트키:재화 증가");
        }
        catch (ContextualException e1) {
            e1.printStackTrace();
        }
    }

}
