/*
 * Shows a long Toast centered on screen with the "text" entry of the inherited extras map, using
 * the activity field's inner activity as the context.
 */
package app.stats;

import android.view.Gravity;
import android.widget.Toast;

import zennodex.mobile.eldorado.MainActivity;

import app.anim.base.Task2;

public class ToastRunnable extends Task2{
    public final MainActivity activity;
    public ToastRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String msg = (String)extras.get("text");
        Toast toast = Toast.makeText(activity.activity, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
