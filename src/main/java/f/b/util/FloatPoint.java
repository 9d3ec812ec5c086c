/*
 * Mutable pair of float coordinates.
 */
package f.b.util;

public class FloatPoint {
    public float x, y;
    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
