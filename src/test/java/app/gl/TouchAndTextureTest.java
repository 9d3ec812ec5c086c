package app.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.login.SignedInGame;
import zennodex.mobile.eldorado.GameSession;
import zennodex.rgui.gl.MainGLSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The surface view's pointer tracking (TouchEvent) and the texture registry the start fills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class TouchAndTextureTest {
    private SignedInGame game;

    @Before
    public void startGame() throws Exception {
        game = new SignedInGame().startGame();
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
        assertTrue(view.activeTouches.contains(new TouchEvent(MotionEvent.ACTION_MOVE, 99, 99, 0)));
        assertFalse(view.activeTouches.contains(new TouchEvent(MotionEvent.ACTION_DOWN, 10, 10, 1)));
    }

    @Test
    public void everyListedTextureIsAnAssetAndKeepsItsName() throws Exception {
        Map<String, HashMap<String, String[]>> lists = new HashMap<>();
        lists.put("menu", DataTable.menuTable);
        lists.put("char", DataTable.charTable);
        lists.put("weapon", DataTable.weaponTable);
        lists.put("effect", DataTable.effectTable);
        for (Map.Entry<String, HashMap<String, String[]>> list : lists.entrySet()) {
            assertFalse(list.getKey() + "_files.dat read", list.getValue().isEmpty());
            for (Map.Entry<String, String[]> folder : list.getValue().entrySet()) {
                String dir = DataTable.tableIndex.get(folder.getKey());
                assertEquals("image/" + list.getKey() + "/" + folder.getKey(), dir);
                for (String file : folder.getValue()) {
                    try (InputStream in = game.activity.getAssets().open(dir + "/" + file)) {
                        assertTrue(in.read() >= 0);
                    }
                }
            }
        }
        // The shared sets loaded at start: a texture name each, kept when a set is loaded again.
        String shared = DataTable.textureFiles.get(0);
        HashSet<Integer> names = new HashSet<>();
        for (String file : DataTable.menuTable.get(shared)) names.add(DataTable.textureIds.get(file));
        assertEquals(DataTable.menuTable.get(shared).length, names.size());
        DataTable.load(shared);
        for (String file : DataTable.menuTable.get(shared)) assertTrue(names.contains(DataTable.textureIds.get(file)));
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
