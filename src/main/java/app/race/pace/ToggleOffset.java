/*
 * A pace rule whose first step returns the full x distance from the chaser to the target and whose
 * later steps return 0, so the chaser jumps once.
 */
package app.race.pace;

import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;

public class ToggleOffset extends PaceRule {

    public Float value;

    public ToggleOffset(EnemySprite chaser) {
        super(chaser);
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        // A null value marks the first call; after it, value stays 0.
        if (value == null) {
            value = (float) target.screenX - chaser.drawX;
        } else
            value = 0f;
        return value;
    }

    @Override
    public float offsetAt(int frameIndex) {
        return 0;
    }
}
