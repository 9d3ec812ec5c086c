package transition;

import android.view.View;

/**
 * View calls whose form depends on the API level; TransitionUtils picks one implementation.
 */
public abstract class TransitionImpl {
    public abstract float getTranslationAlpha(View view);

    public abstract void setTranslationAlpha(View view, float alpha);

    public abstract void setLeftTopRightBottom(View view, int left, int top, int right, int bottom);
}
