/*
 * A pace rule that steps toward the target by the remaining x distance divided by the remaining
 * frames, so the chaser would arrive on the last frame. Unless the owner is a fixed ally, the step
 * is limited to one direction.
 */
package app.race.pace;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterManager;
import app.game.tower.data.EnemySprite;
import app.game.tower.special.FireDefenseTower;

public class SpeedLimiter extends PaceRule {

    public boolean reversed;

    public SpeedLimiter(EnemySprite unit) {
        super(unit);
        BattleUnit owner = unit.owner;
        if (!(owner instanceof AllyUnit)) {
            owner = unit.owner;
            if (!(owner instanceof FireDefenseTower)) {
                reversed = false;
                return;
            }
        }

        // Reached for an AllyUnit or FireDefenseTower owner; every other owner returns early with
        // reversed false.
        reversed = true;
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        float diff = (target.screenX - chaser.drawX);
        // Example: target screenX 400, drawX 300, 10 frames and frameIndex 6 give 100 / 4 = 25.
        // frameIndex must stay below frames.length to avoid dividing by 0.
        diff /= (float) (chaser.frames.length - chaser.frameIndex);

        // The else belongs to if (reversed). A reversed rule allows only steps of 0 or more, and
        // any other rule only steps of 0 or less.
        if (!(CharacterManager.isFixedAlly(chaser.owner.unitData.fileName)))
            if (reversed) {
                if (diff < 0) diff = 0;
            } else if (diff > 0) diff = 0;

        return diff;
    }

    @Override
    public float offsetAt(int frameIndex) {
        return 0;
    }

}
