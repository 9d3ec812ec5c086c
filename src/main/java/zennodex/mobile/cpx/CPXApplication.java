package zennodex.mobile.cpx;

import android.app.Application;

import g.f.a.b;

public class CPXApplication extends Application {
    public b appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
