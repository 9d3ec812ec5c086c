package transition;

import android.view.View;

import java.lang.reflect.Method;

/**
 * API 22 and up: the bounds are set in one call through View's hidden setLeftTopRightBottom, when it
 * can be reached; otherwise edge by edge.
 */
public class TransitionImplApi22 extends TransitionImplBase {
    private static Method setLeftTopRightBottomMethod;
    private static boolean methodFetched;

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (!methodFetched) {
            try {
                setLeftTopRightBottomMethod = View.class.getDeclaredMethod("setLeftTopRightBottom", int.class, int.class, int.class, int.class);
                setLeftTopRightBottomMethod.setAccessible(true);
            } catch (Exception e) {
                setLeftTopRightBottomMethod = null;
            }
            methodFetched = true;
        }
        if (setLeftTopRightBottomMethod != null) {
            try {
                setLeftTopRightBottomMethod.invoke(view, left, top, right, bottom);
                return;
            } catch (Exception e) {
                // fall back to setting each edge
            }
        }
        super.setLeftTopRightBottom(view, left, top, right, bottom);
    }
}
