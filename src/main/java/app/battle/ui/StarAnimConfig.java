/*
 * Animation that, when applied, sets a fade from alpha 0.1 to 1.2 over 800 milliseconds.
 */
package app.battle.ui;

import app.anim.engine.Animation;

public class StarAnimConfig extends Animation {
    public StarAnimConfig(CharLevelUpPanel charLevelUpPanel) {
    }

    @Override
    public void apply() {
        this.fromAlpha = 0.1f;
        this.toAlpha = 1.2f;
        this.duration = 800L;
    }
}
