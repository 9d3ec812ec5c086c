/*
 * Plain holder of three FloatPoints and two IntPoints. Each constructor argument is stored by
 * reference in the field at the same position.
 */
package app.cheat;

import f.b.util.FloatPoint;
import f.b.util.IntPoint;

public class PointGroup {
    public FloatPoint body;
    public FloatPoint platform;
    public IntPoint reserved;
    public FloatPoint restart;
    public IntPoint restartPoint;

    public PointGroup(FloatPoint restartPiece, FloatPoint nextPiece, IntPoint otherPoint, FloatPoint pos, IntPoint leftPiece) {
        this.body = restartPiece;
        this.platform = nextPiece;
        this.reserved = otherPoint;
        this.restart = pos;
        this.restartPoint = leftPiece;
    }
}
