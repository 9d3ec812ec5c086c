package transition;

import android.view.View;

/**
 * Below API 22: the transition alpha is the view's alpha, and the bounds are set one edge at a time.
 */
public class TransitionImplBase extends TransitionImpl {
    @Override
    public float getTranslationAlpha(View view) {
        return view.getAlpha();
    }

    @Override
    public void setTranslationAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
