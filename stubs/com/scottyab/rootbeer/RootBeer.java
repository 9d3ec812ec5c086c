// Stand-in for RootBeer's com.scottyab.rootbeer.RootBeer (RootBeer ships as an AAR only): the two checks the
// code calls, done as RootBeer does them (installed packages; su binaries on the known and PATH directories).
package com.scottyab.rootbeer;

import android.content.Context;
import android.content.pm.PackageManager;

import com.scottyab.rootbeer.util.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RootBeer {
    private final Context mContext;

    public RootBeer(Context context) {
        mContext = context;
    }

    public boolean isAnyPackageFromListInstalled(List<String> packages) {
        boolean result = false;
        PackageManager pm = mContext.getPackageManager();
        for (String packageName : packages) {
            try {
                pm.getPackageInfo(packageName, 0);
                QLog.e(packageName + " ROOT management app detected!");
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return result;
    }

    public boolean checkForBinary(String filename) {
        boolean result = false;
        for (String path : getPaths()) {
            if (new File(path, filename).exists()) {
                QLog.i(path + filename + " binary detected!");
                result = true;
            }
        }
        return result;
    }

    /**
     * RootBeer builds this list in Const.getPaths; this stub builds it here instead, from
     * Const.suPaths followed by each PATH entry, in the same way.
     */
    private static String[] getPaths() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(Const.suPaths));
        String sysPaths = System.getenv("PATH");
        if (sysPaths != null && !sysPaths.isEmpty()) {
            for (String path : sysPaths.split(":")) {
                if (!path.endsWith("/")) path = path + '/';
                if (!paths.contains(path)) paths.add(path);
            }
        }
        return paths.toArray(new String[0]);
    }
}
