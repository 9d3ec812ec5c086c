// Stand-in for RootBeer's com.scottyab.rootbeer.RootBeerNative (RootBeer ships as an AAR only, with its
// native library libtoolChecker). As in RootBeer, it loads that library when the class loads; this build ships
// no such library, so libraryLoaded stays false, as on a device without it, and the native check is not run.
package com.scottyab.rootbeer;

import com.scottyab.rootbeer.util.QLog;

public class RootBeerNative {
    public static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("toolChecker");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            QLog.e(e);
        }
    }


    public native int checkForRoot(Object[] pathArray);

    public native int setLogDebugMessages(boolean logDebugMessages);
}
