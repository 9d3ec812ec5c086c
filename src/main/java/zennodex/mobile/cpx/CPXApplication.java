/*
 * Application subclass whose startup only runs the base onCreate and which exposes a public
 * CPXResearch field.
 */
package zennodex.mobile.cpx;

import android.app.Application;

import com.makeopinion.cpxresearchlib.CPXResearch;

public class CPXApplication extends Application {
    public CPXResearch appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
