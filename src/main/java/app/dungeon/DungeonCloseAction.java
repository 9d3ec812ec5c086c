/*
 * Action bound to a dungeon screen whose reset hook reloads that screen through reloadScene. The
 * game screen argument goes only to the base class.
 */
package app.dungeon;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class DungeonCloseAction extends AnimationBase {

	public final DungeonScreen scene;

	public DungeonCloseAction(DungeonScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.scene = screen;
    }

	@Override
    public void reset() {
		scene.reloadScene();
    }
}
