/*
 * When the animation resets, clears the unit's added speed cap and applies a shield-sized hit to
 * it. The shield is a percentage of max HP, scaled down when a player unit carries the status that
 * CharacterManager checks.
 */
package app.battle.unit;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ComputeTask extends AnimationBase {

    public final BattleUnit screen;

    public ComputeTask(BattleUnit screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        screen.addedSpeedMax = 0;
        double hpShield = (screen.bonusDefense / 100f);
        // With maxHp 1000 and bonusDefense 50, hpShield is 0.5 and the shield is 500; the long
        // cast drops any fraction.
        long shield = (long) (screen.maxHp * hpShield);

        // the first unit with the status lowers the shield by its rate
        boolean isShock = false;
        long calc = 0;
        // Only playerUnits are scanned. If none match, calc stays 0 but is never used, and the
        // shield goes through unchanged.
        for (int i = 0; i < screen.battle.playerUnits.size(); i++) {
            BattleUnit unit = screen.battle.playerUnits.get(i);

            if (CharacterManager.hasStatus(unit.unitData)) {
                isShock = true;
                calc = 100 - unit.unitData.burnDamageDecrease;
                break;
            }
        }
        // With burnDamageDecrease 40, calc is 60 and a 500 shield drops to 300.
        if (isShock) {
            shield = (long) ((calc / 100f) * shield);
        }

        // The shield is delivered as a hit through applyHit, with false for every flag and null
        // for the object argument.
        screen.applyHit(shield, false, false, false, null, false);
    }
}
