package transition;

import android.graphics.Path;

/**
 * The path motion of a transition: the path a view moves along from its start to its end point.
 */
public abstract class CompletionCallback {

    /** A straight line from start to end. */
    public static final CompletionCallback STRAIGHT_PATH_MOTION = new CompletionCallback() {
        @Override
        public Path getPath(float startX, float startY, float endX, float endY) {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            return path;
        }
    };

    public abstract Path getPath(float startX, float startY, float endX, float endY);
}
