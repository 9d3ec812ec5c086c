package app.battle.ui;

import android.os.Process;

/**
 * Ends the app at once, as the network-error popup does after writing network_finish.dat.
 */
public class AppExit {
    public static void finish() {
        Process.killProcess(Process.myPid());
    }
}
