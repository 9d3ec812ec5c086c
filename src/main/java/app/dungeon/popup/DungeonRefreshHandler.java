/*
 * Animation step that, on reset, removes the stage result scene's macro panel and does nothing
 * else.
 */
package app.dungeon.popup;

import app.anim.base.AnimationBase;

public class DungeonRefreshHandler extends AnimationBase {
    public final StageResultScene screen;
    public DungeonRefreshHandler(StageResultScene stageResultScene) {
        screen = stageResultScene;
    }

    @Override
    public void reset() {
        screen.removeMacroPanel();
    }
}
