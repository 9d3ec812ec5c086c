/*
 * On each reset, focuses the battle on the bottom bar's missile button whenever that button is not
 * cooling down.
 */
package f.a.c.f.u.autobattle;

import app.anim.base.AnimationBase;

public class AutoBattleUpdater extends AnimationBase {
    public final AutoBattleState state;

    public AutoBattleUpdater(AutoBattleState state) {
        this.state = state;
    }

    @Override
    public void reset() {
        if (!this.state.stage.missileButton.coolingDown) {
            this.state.battle.focusView(this.state.stage.missileButton);
        }
    }
}
