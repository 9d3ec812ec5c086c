/*
 * A pace rule that steps by a constant config.speedX, positive when the chaser's owner is an
 * AllyUnit and negated otherwise, with a vertical offset of 0.
 */
package app.race.pace;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;

public class DirectionPace extends PaceRule {
    public DirectionPace(EnemySprite chaser) {
        super(chaser);
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        BattleUnit owner = chaser.owner;

        if ((owner instanceof AllyUnit)) {
            return chaser.config.speedX;
        } else {
            return -chaser.config.speedX;
        }
    }

    @Override
    public float offsetAt(int frameIndex) {
        return 0;
    }
}
