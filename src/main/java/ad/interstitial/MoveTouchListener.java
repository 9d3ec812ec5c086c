/*
 * Consumes only move events, so the view can't be dragged or scrolled while taps still pass
 * through.
 */
package ad.interstitial;

import android.view.MotionEvent;
import android.view.View;

public class MoveTouchListener implements View. OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
