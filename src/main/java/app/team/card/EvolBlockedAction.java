/*
 * When run, asks the team menu's scene to show the item_char_cant_evolution notice; it changes no
 * other state.
 */
package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import zennodex.mobile.eldorado.R;

public class EvolBlockedAction extends AnimationBase {
    public final TeamMenuView menu;

    public EvolBlockedAction(TeamMenuView menu, GameScreen gameScreen) {
        super(gameScreen);
        this.menu = menu;
    }

    @Override
    public void reset() {
        menu.scene.showNotice(R.string.item_char_cant_evolution);
    }
}
