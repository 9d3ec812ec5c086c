/*
 * A pace rule that hands its horizontal step to a SpeedLimiter and takes its vertical offset from
 * a parabola set by the unit's TowerStats.
 */
package app.race.pace;

import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;

public class CurvePace extends PaceRule {

    public SpeedLimiter speedLimit;

    public CurvePace(EnemySprite chaser) {
        super(chaser);
        speedLimit = new SpeedLimiter(chaser);
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        return speedLimit.step(target, chaser);
    }

    @Override
    public float offsetAt(int frameIndex) {
        float slope = params.trackSlope;
        float range = params.trackTopFrame;
        float top = params.trackMaxHeight;
        // Example: slope -0.5, top frame 10 and max height 50 give 50 at frame 10 and -0.5 * 16 +
        // 50 = 42 at frame 6.
        float deltaFrame = frameIndex - range;
        // (trackTopFrame, trackMaxHeight)를 꼭짓점으로 하는 포물선
        return slope * deltaFrame * deltaFrame + top;
    }
}
