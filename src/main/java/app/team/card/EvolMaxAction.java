/*
 * When run, shows the team_evol_max notice through the team menu's scene and changes no other
 * state.
 */
package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import zennodex.mobile.eldorado.R;

public class EvolMaxAction extends AnimationBase {
    public final TeamMenuView menu;

    public EvolMaxAction(TeamMenuView menu, GameScreen gameScreen) {
        super(gameScreen);
        this.menu = menu;
    }

    @Override
    public void reset() {
        menu.scene.showNotice(R.string.team_evol_max);
    }
}
