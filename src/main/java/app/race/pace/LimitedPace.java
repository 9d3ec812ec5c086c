package app.race.pace;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;
import app.game.tower.special.FireDefenseTower;

public class LimitedPace extends PaceRule {
    public LimitedPace(EnemySprite chaser) {
        super(chaser);
        BattleUnit owner = chaser.owner;
        if (!(owner instanceof AllyUnit)) {
            owner = chaser.owner;
            if ((owner instanceof FireDefenseTower)) ;
        }
    }

    @Override
    public float offsetAt(int frameIndex) {
        // Example: gravity 2 at frame 5 gives v = 50. With base 400 and height 80 the sum is 530,
        // which passes 507, so the offset is -(507 - 80 - 400) = -27 instead of -50.
        float v = frameIndex * frameIndex * race.config.gravity;
        float base = race.baseY;
        int height = race.heightPx;
        // 바닥(507)을 넘어가면 바닥까지만 이동
        return -(base + v + height > 507.0F ? 507.0F - height - base : v);
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        return 0;
    }
}
