/*
 * A pace rule that returns no movement. Instead it sets the owner's width scale in step() and
 * height scale in offsetAt(), reading from two eight-entry tables built from the owner's
 * widthUnits and heightUnits.
 */
package app.race.pace;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;
import app.game.tower.special.FireDefenseTower;

public class LanePositions extends PaceRule {
    public float[] upperLanes; // from heightUnits
    public float[] lowerLanes; // from widthUnits
    public float topY = 0;
    public float bottomX = 0;

    public LanePositions(EnemySprite unit) {
        super(unit);
        BattleUnit owner = unit.owner;
        if (!(owner instanceof AllyUnit)) {
            owner = unit.owner;
            if ((owner instanceof FireDefenseTower)) ;
        }
        bottomX = unit.owner.widthUnits;
        topY = unit.owner.heightUnits;
        upperLanes = new float[8];
        // Example: heightUnits 200 gives the entries 170, 80, 90, 100, 140, 200, 200, 200.
        upperLanes[0] = (topY - (float) 30);
        upperLanes[1] = (topY - (float) 120);
        upperLanes[2] = (topY - (float) 110);
        upperLanes[3] = (topY - (float) 100);
        upperLanes[4] = (topY - (float) 60);
        upperLanes[5] = topY;
        upperLanes[6] = topY;
        upperLanes[7] = topY;
        lowerLanes = new float[8];
        // Example: widthUnits 200 gives the entries 170, 140, 130, 120, 120, 120, 120, 200.
        lowerLanes[0] = (bottomX - (float) 30);
        lowerLanes[1] = (bottomX - 60);
        lowerLanes[2] = (bottomX - 70);
        lowerLanes[3] = (bottomX - 80);
        lowerLanes[4] = (bottomX - 80);
        lowerLanes[5] = (bottomX - 80);
        lowerLanes[6] = (bottomX - 80);
        lowerLanes[7] = bottomX;
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        // frameIndex must be in 0..7, or the array read throws. This method scales the owner of
        // the chaser argument.
        float width = lowerLanes[chaser.frameIndex];

        chaser.owner.setWidthScale(width);
        return 0;
    }

    @Override
    public float offsetAt(int frameIndex) {
        float height = upperLanes[frameIndex];

        // The height scale goes to the owner of the unit given to the constructor.
        race.owner.setHeightScale(height);
        return 0;
    }
}
