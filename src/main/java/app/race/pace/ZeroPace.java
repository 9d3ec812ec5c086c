/*
 * A pace rule that never moves: step() and offsetAt() both return 0, and step() also stores 0 in
 * zeroValue.
 */
package app.race.pace;

import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;

public class ZeroPace extends PaceRule {
    /**
     * Stays null until step() is first called.
     */
    public Float zeroValue;

    public ZeroPace(EnemySprite chaser) {
        super(chaser);
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        zeroValue = 0f;
        return 0;
    }

    @Override
    public float offsetAt(int frameIndex) {
        return 0;
    }
}
