/*
 * Action whose reset hook reads the ticket count from the dungeon screen's data store and passes
 * it to showTicketCount for display.
 */
package app.dungeon;

import app.anim.base.AnimationBase;
import app.error.ContextualException;

public class DungeonDataLoader extends AnimationBase {

    public final DungeonScreen scene;

    public DungeonDataLoader(DungeonScreen screen) {
        super();
        this.scene = screen;
    }

    @Override
    public void reset() {
        try {
            int tickets = scene.dataStore.getTicketCount();
            scene.showTicketCount(tickets);
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
