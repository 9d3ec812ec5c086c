/*
 * Reloads the whole PvP ranking scene when run; the root view only goes to the animation base.
 */
package app.pvp.ranking;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class RefreshAction extends AnimationBase {

    public final PvpRankingScene pvp;

    public RefreshAction(PvpRankingScene scene, GameScreen rootView) {
        super(rootView);
        this.pvp = scene;
    }

    @Override
    public void reset() {
        pvp.reloadScene();
    }
}
