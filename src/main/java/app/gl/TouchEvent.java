package app.gl;

/**
 * One touch as handed from the GL surface view to the scenes: the MotionEvent action, the position
 * in screen pixels and the pointer id. Two events are equal when their pointer ids are (the view's
 * list of pointers down relies on it).
 */
public class TouchEvent {
    public int action;
    public float x;
    public float y;
    public int pointerId;

    public TouchEvent(int action, float x, float y, int pointerId) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TouchEvent && ((TouchEvent) o).pointerId == pointerId;
    }

    @Override
    public int hashCode() {
        return pointerId;
    }
}
