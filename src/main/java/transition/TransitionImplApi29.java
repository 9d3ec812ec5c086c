package transition;

import android.view.View;

/**
 * API 29 and up: View's own transition alpha and setLeftTopRightBottom.
 */
public class TransitionImplApi29 extends TransitionImplApi23 {
    @Override
    public float getTranslationAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setTranslationAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        // Public from API 29, so the reflective lookup the superclass does is skipped.
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
