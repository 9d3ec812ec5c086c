// Stand-in for RootBeer's com.scottyab.rootbeer.util.QLog (RootBeer ships as an AAR only): its log calls.
package com.scottyab.rootbeer.util;

import android.util.Log;

public final class QLog {
    public static final String TAG = "RootBeer";

    private QLog() {
    }

    public static void i(Object obj) {
        Log.i(TAG, String.valueOf(obj));
    }

    public static void e(Object obj) {
        Log.e(TAG, String.valueOf(obj));
    }
}
