/*
 * Asks the data store to reconnect; a ContextualException is printed and otherwise ignored.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.error.ContextualException;

public class ReconnectAction extends AnimationBase {

    public final MainScene scene;

    public ReconnectAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        try {
            scene.dataStore.reconnect();
        }
        catch (ContextualException e1) {
            e1.printStackTrace();
        }
    }

}
