/*
 * Mutable pair of int coordinates; the no-argument constructor leaves both zero.
 */
package f.b.util;

public class IntPoint {
    public int x, y;
    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public IntPoint() {

    }
}
