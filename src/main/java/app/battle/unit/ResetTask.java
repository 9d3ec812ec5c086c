/*
 * When the animation resets, stops the unit's spawn cycle by zeroing its timer and limit, and
 * hides the speed-down icon when there is one. It also raises a negative added damage cap to zero.
 */
package app.battle.unit;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ResetTask extends AnimationBase {

    public final BattleUnit screen;

    public ResetTask(BattleUnit screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        screen.spawnTimer = 0;
        screen.spawnLimit = 0;
        screen.spawning = false;

        if (screen.speedDownIcon != null)
            screen.speedDownIcon.setVisible(false);

        // Positive caps are kept as they are.
        if (screen.addedDamageMax < 0)
            screen.addedDamageMax = 0;

        screen.spawning = false;
    }
}
