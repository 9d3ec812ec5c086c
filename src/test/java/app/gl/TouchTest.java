package app.gl;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import zennodex.mobile.eldorado.GameSession;
import zennodex.rgui.gl.MainGLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The surface view's pointer tracking: each finger found by its pointer id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class TouchTest {
    private GameSession game;

    @Before
    public void startGame() throws Exception {
        game = new GameSession().startGame();
    }

    @After
    public void stopGame() {
        game.stop();
    }

    @Test
    public void pointersAreTrackedByTheirIds() {
        MainGLSurfaceView view = game.activity.glSurfaceView;
        view.activeTouches.clear();
        view.dispatchMultiTouch(pointers(MotionEvent.ACTION_DOWN, 0, 10, 10), new TouchEvent(MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The first finger moved, a second went down: only the new pointer is added.
        MotionEvent second = pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 20, 500);
        view.dispatchMultiTouch(second, new TouchEvent(second.getAction(), 20, 20, 0));
        assertEquals(2, view.activeTouches.size());
        // The second finger lifts somewhere else: it is still found by its id and dropped.
        MotionEvent lift = pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 33, 700);
        view.dispatchMultiTouch(lift, new TouchEvent(lift.getAction(), 33, 33, 0));
        assertEquals(1, view.activeTouches.size());
        assertEquals(0, view.activeTouches.get(0).pointerId);
    }

    /** A two-finger MotionEvent: pointer 0 at (10, 10) and pointer 1 (when index is 1) at (x, y). */
    private static MotionEvent pointers(int action, int index, float x, float y) {
        int count = index + 1;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 10 : x;
            coords[i].y = i == 0 ? 10 : y;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
