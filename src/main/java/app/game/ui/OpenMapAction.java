/*
 * Opens the map scene at the player's highest rank. The rank is computed from the game data and
 * stored under "mapNum" in the scene's shared state data.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.data.GameData;
import app.stats.StatCalculator;
import app.battle.ui.GameScreen;

public class OpenMapAction extends AnimationBase {

    public final MainScene scene;

    public OpenMapAction(MainScene screen, GameScreen parent) {
        super(parent);

        scene = screen;
    }

    @Override
    public void reset() {
        int maxRank = StatCalculator.getMaxRank(GameData.instance);
        // Overwrites any earlier "mapNum" in the same stateData map that is passed on.
        scene.stateData.data.put("mapNum", maxRank);
        scene.engine.transitionScene(scene.self, scene.engine.mainView, scene.stateData);
    }

}
