/*
 * A pace rule with SpeedLimiter horizontal steps and a vertical offset that moves linearly from 0
 * to -(507 - bottom) over the configured duration.
 */
package app.race.pace;

import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;

public class LinearPace extends PaceRule {
    public SpeedLimiter curve;
    public float slope;

    public LinearPace(EnemySprite unit) {
        super(unit);
        slope = (507.0F - unit.bottom);
        curve = new SpeedLimiter(unit);
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        return curve.step(target, chaser);
    }

    @Override
    public float offsetAt(int frameIndex) {
        // Example: bottom 407 gives slope 100, and with duration 11, frame 5 gives -50. The
        // duration must be above 1, or the float division gives infinity or NaN.
        return -(slope * (float) frameIndex / (float) (params.duration - 1));
    }
}
